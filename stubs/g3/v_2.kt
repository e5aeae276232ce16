// Stand-in for the analytics SDK's app-settings server (shortened name v_2): it holds, by app id,
// only the settings its caller put there.
package g3

import java.util.concurrent.ConcurrentHashMap

object v_2 {
    private val settings = ConcurrentHashMap<String, Settings>()

    class Settings(private val eventRules: String?) {
        /** The raw event-rules JSON, or null. */
        fun f(): String? = eventRules
    }

    @JvmStatic
    fun put(appId: String, appSettings: Settings) {
        settings[appId] = appSettings
    }

    /** The settings held for [appId], or null. */
    @JvmStatic
    fun n(appId: String, forceRequery: Boolean): Settings? = settings[appId]
}
