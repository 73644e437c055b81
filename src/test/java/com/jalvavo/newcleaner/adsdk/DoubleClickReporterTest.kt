/*
 * Points DoubleClickReporter at a MockWebServer through the doubleclick.url system property and
 * checks its retry rule. A failed ping leaves the value flag in report_ad_doubleclick unset, so
 * the next report sends again; a 200 sets it, and once it is set no request goes out. Replies are
 * handled off the test thread, so the test waits with takeRequest timeouts and polling.
 */
package com.jalvavo.newcleaner.adsdk

import android.content.Context
import com.jalvavo.newcleaner.adsdk.util.DoubleClickReporter
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DoubleClickReporterTest {
    private val server = MockWebServer()
    private val flag = RuntimeEnvironment.getApplication().getSharedPreferences("report_ad_doubleclick", Context.MODE_PRIVATE)

    private fun reportAnswered(response: MockResponse) {
        server.enqueue(response)
        DoubleClickReporter.report("rdid-1", "0")
        val request = server.takeRequest(5, TimeUnit.SECONDS)
        assertNotNull(request)
        // The ids must appear in the path as semicolon-separated dc_rdid and dc_lat parameters.
        assertTrue(request!!.path.contains("dc_rdid=rdid-1;dc_lat=0;"))
    }

    @After
    fun stop() {
        // The property is cleared after each test so it cannot leak into other tests in the same
        // JVM.
        System.clearProperty("doubleclick.url")
        server.shutdown()
    }

    @Test
    fun pingIsSentAgainUntilOneSucceeds() {
        server.start()
        System.setProperty("doubleclick.url", server.url("/ddm/activity/").toString())

        reportAnswered(MockResponse().setResponseCode(500))
        // The 300 ms pause gives handling of the 500 reply time to finish before the flag is read.
        Thread.sleep(300)
        assertFalse(flag.getBoolean("value", false))

        reportAnswered(MockResponse().setResponseCode(200))
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 seconds, since the flag is written only after the reply
        // arrives.
        while (!flag.getBoolean("value", false) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(flag.getBoolean("value", false))

        DoubleClickReporter.report("rdid-1", "0")
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
    }
}
