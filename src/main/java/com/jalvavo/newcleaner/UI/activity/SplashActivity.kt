/*
 * Runs the launch screen, which follows one of two paths depending on whether a consent timestamp
 * is stored. On the first run it shows a terms and privacy notice whose checkbox enables a
 * continue button, and pressing that button stores the timestamp. On later runs it starts loading
 * a splash ad and a Handler ticks every second, trying to show the ad once enough ticks have
 * passed. If no ad is shown before the retry limit, the screen opens one pending feature guide or
 * the main screen. The tick counter, the paused flag and the ad listener are shared across these
 * callbacks, and onDestroy clears the pending ticks and the listener.
 */
package com.jalvavo.newcleaner.UI.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.CardView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.format.DateUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.applock.common.PasswordManager
import com.jalvavo.newcleaner.util.LinkMovementHelper
import com.jalvavo.newcleaner.prefs.SharedPrefs
import com.jalvavo.newcleaner.notifyclean.util.NotifyPermission
import com.jalvavo.newcleaner.notifyclean.util.NotifyUtils
import com.jalvavo.newcleaner.notifyclean.modle.NotifyCleanPrefs
import com.jalvavo.newcleaner.notification.NotificationActions
import com.jalvavo.newcleaner.boost.helper.BoostStateHelper
import com.jalvavo.newcleaner.applock.module.checker.AppLockChecker
import com.jalvavo.newcleaner.adsdk.AdManager
import com.jalvavo.newcleaner.remoteconfig.UltraRemoteConfigHelper
import com.jalvavo.basemodule.analytics.EventTracker
import com.jalvavo.basemodule.log.Logger
import com.ultralad.config.AdConfigHolder

class SplashActivity : BaseActivity(), View.OnClickListener {
    lateinit var secondBottomLayout: RelativeLayout
    lateinit var firstBottomLayout: RelativeLayout
    lateinit var splashHeadLayout: LinearLayout
    lateinit var adView: CardView
    lateinit var appName: TextView
    lateinit var button: Button
    lateinit var privacyPolicyText: TextView


    lateinit var appicon: ImageView
    lateinit var headName: TextView

    /**
     * Interval between handler ticks, in milliseconds.
     */
    val splashDelay = 1000

    /**
     * Message codes the handler tells apart; the two values only need to differ.
     */
    val adTimeoutWhat = 800

    /**
     * Number of ticks already handled; it decides when showing the ad is first tried and when
     * waiting stops.
     */
    var counter = 0

    val finishWhat = 801

    var headHeight = 0

    /**
     * Set by onPause and by back presses and never cleared in this class, so once the screen has
     * been left, showSplashAdIfReady stops trying to show the ad.
     */
    var isPaused = false

    /**
     * Tick limits used when the splash ad is enabled and when it is disabled.
     */
    val maxRetryCount = 5

    val minRetryCount = 2

    // Keys under which each feature guide is remembered as shown
    val guideAutoBoost = "autoBoost"

    val guideSmartLock = "smartLock"

    val guideNotiCleaner = "notiCleaner"

    val guideAppLock = "appLock"

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == adTimeoutWhat) {
                // Because of short-circuiting, the ad is tried only from the third tick on. With
                // the ad enabled and never ready, ticks land at 1 s (counter 0→1), 2 s (1→2), then
                // 3 to 5 s (2→5 while trying), and at 6 s counter 5 reaches the limit and the next
                // screen opens. With the ad disabled the limit is 2, so the next screen opens at
                // about 3 s.
                if (counter >= 2 && showSplashAdIfReady()) {
                    // The splash ad is showing.
                } else {
                    if (counter >= resolveRetryCount())
                        showNextScreen()
                    else {
                        counter++
                        sendEmptyMessageDelayed(adTimeoutWhat, splashDelay.toLong())
                    }
                }
            } else if (msg.what == finishWhat) {
                finish()
            }
        }

        // The tick limit is read again on every tick, so a change to the ad config takes effect
        // during waiting.
        fun resolveRetryCount(): Int {
            return if (AdConfigHolder.getInstance(applicationContext).isSplashAdEnabled()) maxRetryCount else minRetryCount
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        UltraRemoteConfigHelper.init(this)
        secondBottomLayout = findViewById<RelativeLayout>(R.id.splash_second_entry_bottom_layout)
        firstBottomLayout = findViewById<RelativeLayout>(R.id.splash_frist_entry_bottom_layout)
        adView = findViewById<CardView>(R.id.splash_ad_view)
        button = findViewById<Button>(R.id.splash_botton)
        privacyPolicyText = findViewById<TextView>(R.id.splash_policy_tips)
        splashHeadLayout = findViewById<LinearLayout>(R.id.splash_app_head)
        appicon = findViewById<ImageView>(R.id.splash_app_icon)
        headName = findViewById<TextView>(R.id.splash_head_name)
        button.setOnClickListener(this)
        headHeight = resources.getDimension(R.dimen.dp_70).toInt()

        appName = findViewById<TextView>(R.id.splash_app_name)
        // The font is loaded from the app's assets; a missing file would throw here during
        // onCreate.
        appName.typeface = Typeface.createFromAsset(assets, "Cyrillic.ttf")
        splashHeadLayout.visibility = View.VISIBLE


        findViewById<LinearLayout>(R.id.checkbox_parent).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The whole row toggles the checkbox, so tapping its label also ticks it.
                findViewById<AppCompatCheckBox>(R.id.policy_checkbox).isChecked = !findViewById<AppCompatCheckBox>(R.id.policy_checkbox).isChecked
            }
        })
        findViewById<AppCompatCheckBox>(R.id.policy_checkbox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The continue button can be used only while the consent box is checked.
                findViewById<AppCompatButton>(R.id.splash_botton).isEnabled = isChecked
            }

        })

        // The value is the time of the first press of the continue button, and the default of -1
        // means consent was never given. A positive value skips the consent UI and starts the ad
        // wait loop.
        val acceptTime = SharedPrefs.get("more_use_day", -1L) as Long
        if (acceptTime > 0) {
            firstBottomLayout.visibility = View.GONE
            secondBottomLayout.visibility = View.VISIBLE
            handler.sendEmptyMessageDelayed(adTimeoutWhat, splashDelay.toLong())
            loadSplashAd()
        } else {
            firstBottomLayout.visibility = View.VISIBLE
            secondBottomLayout.visibility = View.GONE
            setupPrivacyText()
        }

        EventTracker.logEvent("SplashShow")

    }

    override fun onResume() {
        super.onResume()
        NotificationActions.refresh(this)
    }

    override fun onClick(v: View?) {
        v?.run {
            if (v.id == R.id.splash_botton) {
                // finish() inside openMainActivity does not stop this method, so the timestamp is
                // still saved and committed after it.
                openMainActivity()
                SharedPrefs.put("more_use_day", System.currentTimeMillis())
                SharedPrefs.commit()
                NotificationActions.refresh(this@SplashActivity)
            }
        }
    }

    override fun onBackPressed() {
        isPaused = true
        val acceptTime = SharedPrefs.get("more_use_day", -1L) as Long
        // Before consent, back behaves as usual; after consent, it goes to the main screen instead
        // of leaving the app.
        if (acceptTime <= 0) {
            super.onBackPressed()
        } else {
            openMainActivity()
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }


    fun showNextScreen() {
        // When a guide is opened, showGuidesIfNeeded already finishes this screen, so the main
        // screen is opened only when no guide was opened.
        if (!showGuidesIfNeeded()) {
            openMainActivity()
        }
    }

    fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }


    fun loadSplashAd() {
        if (AdConfigHolder.getInstance(applicationContext).isSplashAdEnabled()) {
            // Loading is only started here; showSplashAdIfReady later shows the ad with the same
            // slot id, and the listener opens the main screen when the ad is closed.
            AdManager.loadAd(103, this::class.java.simpleName)
            AdManager.addListener(adListener)

        } else
            Logger.log("devtag", "splash in cloud close")
    }

    /**
     * Only the close event matters here; it moves on to the main screen after the ad has been
     * watched.
     */
    val adListener: AdManager.AdCallback = object : AdManager.AdCallback {
        override fun onAdClosed(i: Int) {
            openMainActivity()
        }

        override fun onAdShown(i: Int) {
        }

        override fun onAdClicked(i: Int) {
        }

    }

    fun showSplashAdIfReady(): Boolean {
        if (AdConfigHolder.getInstance(applicationContext).isSplashAdEnabled()) {
            // After the screen has been paused, no ad is shown and the handler keeps counting
            // toward its limit.
            if (isPaused) return false
            val adShown = AdManager.showAd(103, this::class.java.simpleName)
            if (adShown) {
                handler.sendEmptyMessageDelayed(finishWhat, 800)
                // This clears every pending message on the handler, so the tick loop stops once
                // the ad is showing and adListener takes over.
                handler.removeCallbacksAndMessages(null)
            }
            return adShown
        }
        return false
    }

    fun showGuidesIfNeeded(): Boolean {
        var guideOpened = false
        // At most one guide per 24 hours. They are checked in fixed priority: auto
        // boost, smart lock, notification cleaner, app lock.
        if (NotifyCleanPrefs.canShowGuide(this) && System.currentTimeMillis() - NotifyCleanPrefs.getLastGuideTime() >= DateUtils.DAY_IN_MILLIS) {
            // Each guide's flag is saved before its activity starts, so no guide is opened twice
            // even if the screen is started again.
            if (!BoostStateHelper.isAutoBoostEnabled() && !NotifyCleanPrefs.isGuideShown(this, guideAutoBoost)) {
                NotifyCleanPrefs.setGuideShown(this, guideAutoBoost)
                AutomaticallyBoostGuideActivity.start(this, true)
                BoostStateHelper.onGuideShown()
                guideOpened = true
            } else {
                val smartLockEnable = SharedPrefs.get("smart_lock_enable", false) as Boolean
                if (!smartLockEnable &&
                        !NotifyCleanPrefs.isGuideShown(this, guideSmartLock)) {
                    NotifyCleanPrefs.setGuideShown(this, guideSmartLock)
                    SmartLockGuideActivity.start(this, true)
                    // Only the smart lock guide stores this timestamp.
                    SharedPrefs.put("feature_guide_open_time", System.currentTimeMillis())
                    guideOpened = true
                } else if (NotifyPermission.isSupported() && !NotifyCleanPrefs.isGuideShown(this, guideNotiCleaner)
                        && !NotifyUtils.hasNotificationAccess(applicationContext)) {
                    NotifyCleanPrefs.setGuideShown(this, guideNotiCleaner)
                    NotifyGuideActivity.start(this, true)
                    guideOpened = true
                } else if (!NotifyCleanPrefs.isGuideShown(this, guideAppLock) &&
                        (!PasswordManager.getInstance(this).havePwd() || !AppLockChecker.isLockEnabled(this))
                        ) {
                    NotifyCleanPrefs.setGuideShown(this, guideAppLock)
                    AppLockGuideActivity.start(this, true)
                    guideOpened = true
                }
            }
        }
        if (guideOpened) {
            // Recording the time starts the 24-hour gap before the next guide, and finishing
            // leaves only the guide activity on screen.
            NotifyCleanPrefs.updateLastGuideTime()
            finish()
        }
        return guideOpened
    }


    override fun onDestroy() {
        // Removing pending ticks and the ad listener keeps late callbacks from opening the main
        // screen from a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        AdManager.removeListener(adListener)
        NotifyCleanPrefs.release(this)
        super.onDestroy()
    }

    fun setupPrivacyText() {
        val aboutPrivacy: String = resources.getString(R.string.about_privacy_policy)
        val aboutTerms: String = resources.getString(R.string.about_term_use)
        val tips: String = resources.getString(R.string.splash_policy_tips)
        // The tip text contains literal asterisk-wrapped placeholders, which are swapped for the
        // link labels. For example, "Agree to *%1$s* and *%2$s*" with "Terms" and "Privacy" gives
        // "Agree to Terms and Privacy".
        val finalTips: String = tips.replace("*%1\$s*", aboutTerms).replace("*%2\$s*", aboutPrivacy)
        val stringBuilder: SpannableStringBuilder = SpannableStringBuilder(finalTips)

        try {

            // indexOf finds the first match, so in the example above the terms span covers indices
            // 9 to 14. If a label is not found, the method returns before any text is set.
            val indexOfTerms: Int = finalTips.indexOf(aboutTerms)
            val indexOfTermsEnd = indexOfTerms.plus(aboutTerms.length)
            if (indexOfTerms < 0 || indexOfTermsEnd > stringBuilder.length) return
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(drawState: TextPaint) {
                    super.updateDrawState(drawState)
                    drawState.run {
                        color = resources.getColor(R.color.more_item_text_color)
                        isUnderlineText = true
                    }
                }

                override fun onClick(widget: View?) {
                    // The terms link passes false and the privacy link passes true; the target
                    // activity receives the same call otherwise.
                    PrivacyPolicyActivity.start(this@SplashActivity, false)
                }
            }, indexOfTerms, indexOfTermsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


            val privacyPol: Int = finalTips.indexOf(aboutPrivacy)
            val privacyPolEnd = privacyPol.plus(aboutPrivacy.length)
            if (privacyPol < 0 || privacyPolEnd > stringBuilder.length) return
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(drawState: TextPaint) {
                    super.updateDrawState(drawState)
                    drawState.run {
                        color = resources.getColor(R.color.more_item_text_color)
                        isUnderlineText = true
                    }
                }

                override fun onClick(widget: View?) {
                    PrivacyPolicyActivity.start(this@SplashActivity, true)
                }
            }, privacyPol, privacyPolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


            privacyPolicyText.text = stringBuilder
            // A link-aware movement method is needed for ClickableSpan taps to reach their
            // onClick.
            privacyPolicyText.movementMethod = LinkMovementHelper.getInstance()

        } catch (e: Exception) {
            // If building the spans throws, the plain combined text is shown without links.
            privacyPolicyText.text = finalTips
        }
    }

}
