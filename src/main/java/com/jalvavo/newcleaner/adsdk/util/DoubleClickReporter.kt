package com.jalvavo.newcleaner.adsdk.util

import android.content.Context
import android.util.Log
import com.jalvavo.basemodule.log.Logger
import com.jalvavo.newcleaner.MyApplication
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Sends the doubleclick activity ping at most once per install. A SharedPreferences flag, set only
 * after a response passes isSuccessful, stops later sends.
 */
object DoubleClickReporter {

    private fun isReported(): Boolean {
        return MyApplication.getInstance().getSharedPreferences("report_ad_doubleclick", Context.MODE_PRIVATE)
                .getBoolean("value", false)
    }

    private fun saveReportedFlag() {
        MyApplication.getInstance().getSharedPreferences("report_ad_doubleclick", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("value", true)
                .apply()
    }


    /**
     * Returns without a request once the flag is set. Calls made before the first response arrives
     * each send again, because the flag is written only in the callback.
     */
    fun report(dc_rdid: String, dc_lat: String) {
        if (isReported()) {
            if (Logger.isDebug) {
                Log.e("---->>", "已经上报过doubleclick了 :  $dc_rdid")
            }
            return
        }
        sendReport(dc_rdid, dc_lat)

    }

    private fun sendReport(dcRdid: String, dcLat: String) {
        // "ord" is a random cache buster
        var url = System.getProperty("doubleclick.url", "https://ad.doubleclick.net/ddm/activity/") +
                "src=YOUR_ADVERTISER_ID;type=invmedia;cat=YOUR_ACTIVITY_TAG;" +
                "dc_rdid=$dcRdid;dc_lat=$dcLat;ord=${(Math.random() * Long.MAX_VALUE).toLong()}"
        val okhttpClient = OkHttpClient.Builder()
        okhttpClient.build().newCall(Request.Builder().url(url).get().build()).enqueue(ReportCallback())
    }

    class ReportCallback : Callback {
        override fun onFailure(call: Call?, e: IOException?) {

        }

        /**
         * A failed call or a response that fails isSuccessful leaves the flag clear, so the next
         * report call tries again.
         */
        override fun onResponse(call: Call?, response: Response?) {
            if (response == null) return
            if (response.isSuccessful) {
                DoubleClickReporter.saveReportedFlag()
                if (Logger.isDebug) {
                    Log.e("---->>", "上报doubleclick成功")
                }
            }
            response.close()
        }
    }

}
