// Stand-in for Firebase Remote Config (the library is not served). Its server is replaced by a
// local source: the properties file that the system property "remoteconfig.source" names. With
// none set, or one that cannot be read, a fetch fails.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.IOException
import java.util.Properties

class FirebaseRemoteConfig private constructor() {
    companion object {
        const val sourceProperty = "remoteconfig.source"
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }

    private val defaults = HashMap<String, String>()
    private var fetched: Map<String, String>? = null
    private var active: Map<String, String> = emptyMap()

    /** Accepted as given: this stand-in has no fetch throttling for developer mode to lift. */
    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
    }

    /** Reads an XML resource of <entry><key/><value/></entry> pairs. */
    fun setDefaults(resourceId: Int) {
        val parser = FirebaseApp.getInstance().applicationContext.resources.getXml(resourceId)
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "key" -> key = parser.nextText()
                "value" -> defaults[key!!] = parser.nextText()
            }
        }
    }

    /** Every fetch reads the source again: no values are cached here. */
    fun fetch(cacheExpirationSeconds: Long): Task<Void> {
        // Here cacheExpirationSeconds is ignored and the task is already complete; the library
        // fetches over the network, completes later and reuses values younger than that many
        // seconds.
        val source = System.getProperty(sourceProperty)
                ?: return Tasks.forException(IOException("no remote config source set"))
        return try {
            val values = Properties()
            File(source).reader().use { values.load(it) }
            fetched = values.stringPropertyNames().associateWith { values.getProperty(it) }
            Tasks.forResult(null)
        } catch (e: IOException) {
            Tasks.forException(e)
        }
    }

    /** Makes the last fetched values the active ones; false when nothing was fetched. */
    fun activateFetched(): Boolean {
        active = fetched ?: return false
        fetched = null
        return true
    }

    private fun value(key: String) = active[key] ?: defaults[key]

    fun getString(key: String) = value(key) ?: ""

    /**
     * Only "true" in any case or "1" reads as true here; the library also accepts t, yes, y and
     * on.
     */
    fun getBoolean(key: String) = value(key).let { it.equals("true", true) || it == "1" }

    fun getLong(key: String) = value(key)?.toLongOrNull() ?: 0L

    fun getDouble(key: String) = value(key)?.toDoubleOrNull() ?: 0.0

    fun getByteArray(key: String) = getString(key).toByteArray()
}
