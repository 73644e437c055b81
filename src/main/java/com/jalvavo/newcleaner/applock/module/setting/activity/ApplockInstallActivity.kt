/*
 * Shows a dialog about the package named in the "pkg" extra, with that package's icon and label, a
 * protect action and a "not show again" box, over an otherwise idle screen. Startup runs from
 * launch to onCreate to showInstallDialog. The activity lasts only as long as the dialog:
 * dismissal may save the install tip stamp, then finishes the activity.
 */
package com.jalvavo.newcleaner.applock.module.setting.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.jalvavo.basemodule.ui.DialogUtils
import com.jalvavo.newcleaner.MyApplication
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.applock.library.data.KeyValue
import com.jalvavo.newcleaner.applock.module.base.BaseApplockActivity
import com.jalvavo.newcleaner.applock.module.launch.activity.LaunchActivity
import com.jalvavo.newcleaner.virusengine.utils.VirusEngineUtils

class ApplockInstallActivity : BaseApplockActivity() {
    companion object {
        /**
         * The "not show again" box, shared by every instance. When it is true at dismiss time, the
         * current stamp is saved through setInstallTipStamp.
         */
        var notShowAgain = false

        /**
         * Puts the package name in the "pkg" extra. FLAG_ACTIVITY_NEW_TASK lets a caller that is
         * not an Activity start this screen, and with FLAG_ACTIVITY_MULTIPLE_TASK each launch can
         * open its own task.
         */
        fun launch(context: Context, pkgName: String) {
            var intent: Intent = Intent(context, ApplockInstallActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            intent.putExtra("pkg", pkgName)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flashlight_permission)
        showInstallDialog(intent.getStringExtra("pkg"))

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Fills the dialog from the package's info and wires its controls so that the activity ends
     * whenever the dialog does.
     */
    fun showInstallDialog(packageName: String) {
        val dialogView = layoutInflater.inflate(R.layout.activity_dialog_install, null)
        val builder = AlertDialog.Builder(this, R.style.MyAlertDialogStyleL)
        val ivIcon = dialogView.findViewById<ImageView>(R.id.iv_applock_install_icon)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_applock_install_tittle)
        val tvContent = dialogView.findViewById<TextView>(R.id.tv_applock_install_content)
        val cbNexttime = dialogView.findViewById<CheckBox>(R.id.cb_applock_install_show)
        val tvProtect = dialogView.findViewById<TextView>(R.id.tv_applock_install_protect)
        val tvRemove = dialogView.findViewById<TextView>(R.id.tv_virus_install_remove)
        // The remove control is hidden; only the protect action is offered.
        tvRemove.visibility = View.GONE


        var pm = packageManager
        var packageInfo: PackageInfo? = null
        // getPackageInfo throws when the package is not installed, so the screen closes without
        // showing anything.
        try {
            packageInfo = pm.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            finish()
            return
        }
        if (packageInfo == null) {
            finish()
            return
        }
        //get the icon
        val icon = pm.getApplicationIcon(packageInfo.applicationInfo)
        val label = packageInfo.applicationInfo.loadLabel(pm).toString()
        ivIcon.setImageDrawable(icon)
        tvTitle.text = getString(R.string.applock_install_title)
        tvContent.text = getString(R.string.dialog_applock_install_content, label)

        builder.setView(dialogView)
        val dialog = builder.create()
        // A touch outside dismisses the dialog, which runs the dismiss listener below and so
        // finishes the activity.
        dialog.setCanceledOnTouchOutside(true)


        // Ticking the box only sets the shared flag; nothing is stored until the dialog is
        // dismissed.
        cbNexttime.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            notShowAgain = isChecked
        })
        // Every dismissal of the dialog passes through here, so the stamp is saved at most once
        // per dialog and the activity finishes with it.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            if (notShowAgain) {
                KeyValue.getIns(MyApplication.getInstance()).setInstallTipStamp(VirusEngineUtils.getStamp())
            }
            finish()
        })
        // Opens LaunchActivity in a new task and closes this screen through the dialog's dismissal.
        tvProtect.setOnClickListener(View.OnClickListener {
            var intent = Intent(this, LaunchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            dialog.dismiss()
        })
        DialogUtils.prepareDialog(dialog)
        DialogUtils.showDialog(this, dialog)
    }

}
