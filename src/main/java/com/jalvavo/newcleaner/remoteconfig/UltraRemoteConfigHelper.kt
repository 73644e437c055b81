/*
 * Wraps one shared FirebaseRemoteConfig instance: init installs defaults from an XML resource,
 * then refreshes when the fetch time stored in KeyValue is more than two hours old. Both fetch
 * paths activate the fetched values on success, push the stored media source into AdSourceStore
 * and log a few thresholds. fetchConfig then runs a caller's callback, while refreshIfStale
 * instead records the fetch time. refreshIfStale also starts NotificationService on every call.
 * The typed getters read through to Firebase and return activated values, or defaults before any
 * activation.
 */
package com.jalvavo.newcleaner.remoteconfig

import android.content.Context
import android.content.Intent
import com.jalvavo.basemodule.log.AppLogger
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.adsdk.config.source.AdSourceStore
import com.jalvavo.newcleaner.applock.library.data.KeyValue
import com.jalvavo.newcleaner.prefs.SharedPrefs
import com.jalvavo.newcleaner.notification.NotificationActions
import com.jalvavo.newcleaner.notification.NotificationService
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class UltraRemoteConfigHelper {
    /**
     * Remote Config key names that are passed to the getters below; a key missing from both
     * fetched values and defaults yields Firebase's static default, such as 0 or an empty string.
     */
    object RemoteConfigKeys {

        val junkSizeKey = "thr_notify_junk_size_mb"

        val junkPercentageKey = "thr_notify_junk_percentage"

        val cpuTempKey = "thr_notify_cpu_temp_c"

        val memoryPercentageKey = "thr_notify_memory_percentage"

        val runningAppsKey = "thr_notify_running_apps"

        /**
         * These two keys and the junk size key are logged after each successful fetch.
         */
        val preResultsAfterKey = "adc_iad_pre_results_after"
        val postResultsAfterKey = "adc_iad_posts_results_after"

        val resultPageHeadClickKey = "result_page_head_click"
    }

    companion object {
        val logTag = "UltraRemoteConfigHelper"
        /**
         * 3600 * 1000 * 2 = 7,200,000 ms, which is two hours; toLong on the first operand makes
         * the whole product a Long.
         */
        val cacheExpirationMillis = 3600.toLong() * 1000 *2
        val firebaseConfig = FirebaseRemoteConfig.getInstance()

        /**
         * Sets the defaults, then refreshes when the last successful fetch is stale.
         */
        fun init(context: Context) {
            // Defaults are set first so the getters return usable values while the asynchronous
            // fetch is still pending.
            setConfigDefaults()
            refreshIfStale(context)
        }

        /**
         * Actions to set Remote Config values
         */
        fun setConfigDefaults() {
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build()
            firebaseConfig.setConfigSettings(configSettings)
            firebaseConfig.setDefaults(R.xml.remote_config_default)
        }

        /**
         * Fetches the config and runs [action] once the fetched values are activated
         */
        fun fetchConfig(cacheExpiration: Long, action: () -> Unit) {
            // Firebase takes cacheExpiration in seconds and fetches from the network only when its
            // cached values are older than that. The action runs only after a successful fetch and
            // activation; a failure is just logged.
            firebaseConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(object : OnCompleteListener<Void> {
                        override fun onComplete(task: Task<Void>) {
                            if (task.isSuccessful) {
                                // After config data is successfully fetched, it must be activated before newly fetched
                                // values are returned.
                                firebaseConfig.activateFetched()
                                // The media source is re-applied after every successful fetch,
                                // because the freshly activated values may change how
                                // AdSourceStore handles it.
                                val mediaSrc = SharedPrefs.get("agency_media_source", "") as String
                                AdSourceStore.updateMediaSource(mediaSrc, true)
                                AppLogger.withTag(logTag).info("Fetch Remote Config Succeeded")
                                AppLogger.withTag(logTag).debug("new size = %d", getLong(RemoteConfigKeys.junkSizeKey))
                                AppLogger.withTag(logTag).debug("NO_RESULT_PRE_IAD_COUNT size = %d", getLong(RemoteConfigKeys.preResultsAfterKey))
                                AppLogger.withTag(logTag).debug("NO_RESULT_POST_IAD_COUNT size = %d", getLong(RemoteConfigKeys.postResultsAfterKey))
                                action()
                            } else {
                                AppLogger.withTag(logTag).warn("Fetch Remote Config Failed")

                            }
                        }
                    })
        }

        /**
         * Refetches the config when the last successful fetch is older than [cacheExpirationMillis],
         * then starts the notification service.
         */
        fun refreshIfStale(context: Context) {
            try {
                val timeNow = System.currentTimeMillis()
                val kv = KeyValue.getIns(context)
                // Uses a strict comparison: with the last fetch at time T, a call at T + 7,200,001
                // ms refetches, but a call at exactly T + 7,200,000 does not.
                if(timeNow - kv.getRemoteConfigFetchTime() > cacheExpirationMillis){
                    // Passes an expiry of 0 so Firebase skips its own cache; staleness is decided
                    // only by the KeyValue timestamp.
                    firebaseConfig.fetch(0)
                            .addOnCompleteListener(object : OnCompleteListener<Void> {
                                override fun onComplete(task: Task<Void>) {
                                    if (task.isSuccessful) {
                                        // After config data is successfully fetched, it must be activated before newly fetched
                                        // values are returned.
                                        firebaseConfig.activateFetched()
                                        val mediaSrc = SharedPrefs.get("agency_media_source", "") as String
                                        AdSourceStore.updateMediaSource(mediaSrc, true)
                                        AppLogger.withTag(logTag).info("Fetch Remote Config Succeeded")
                                        AppLogger.withTag(logTag).debug("new size = %d", getLong(RemoteConfigKeys.junkSizeKey))
                                        AppLogger.withTag(logTag).debug("NO_RESULT_PRE_IAD_COUNT size = %d", getLong(RemoteConfigKeys.preResultsAfterKey))
                                        AppLogger.withTag(logTag).debug("NO_RESULT_POST_IAD_COUNT size = %d", getLong(RemoteConfigKeys.postResultsAfterKey))

                                        // The request's start time is stored only on success, so a
                                        // failed fetch is retried on the next call.
                                        kv.setRemoteConfigFetchTime(timeNow)
                                    } else {
                                        AppLogger.withTag(logTag).warn("Fetch Remote Config Failed")

                                    }
                                }
                            })
                }
                // Runs on every call, whether or not a fetch started, and without waiting for it,
                // so the service may still see the previously activated values.
                val intent = Intent(context,NotificationService::class.java)
                intent.putExtra(NotificationActions.actionExtraKey,NotificationActions.refreshAction)
                context.startService(intent)
            }catch (e:Exception){
                AppLogger.withTag(logTag).report(e)
            }

        }

        // getString
        fun getString(key: String): String {
            // All getters read whatever was last activated, falling back to the XML defaults.
            return firebaseConfig.getString(key)
        }

        // getBoolean
        fun getBoolean(key: String): Boolean {
            return firebaseConfig.getBoolean(key)
        }

        // getLong
        fun getLong(key: String): Long {
            return firebaseConfig.getLong(key)
        }

        // getDouble
        fun getDouble(key: String): Double {
            return firebaseConfig.getDouble(key)
        }

        // getByteArray
        fun getBytes(key: String): ByteArray {
            return firebaseConfig.getByteArray(key)
        }
    }
}
