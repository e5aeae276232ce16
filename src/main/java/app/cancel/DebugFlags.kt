package app.cancel

/**
 * Read from system properties on every call: debug is on when app.cancel.debug is "on", and
 * stack-trace recovery follows it unless app.cancel.stacktrace.recovery is "off".
 */
internal object DebugFlags {
    fun debugEnabled(): Boolean = System.getProperty("app.cancel.debug") == "on"

    fun recoverStackTracesEnabled(): Boolean =
        debugEnabled() && System.getProperty("app.cancel.stacktrace.recovery") != "off"
}
