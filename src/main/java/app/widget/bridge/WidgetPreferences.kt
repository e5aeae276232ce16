package app.widget.bridge

import android.content.Context
import android.content.SharedPreferences

import app.widget.bridge.WidgetChannelHandler.WidgetData
import app.widget.bridge.WidgetChannelHandler.WidgetTime

/**
 * All widget state lives in one private preferences file, with each value written as its own edit.
 */
class WidgetPreferences(private val context: Context) {
    fun clearPreferences() {
        edit { it.clear() }
    }

    /**
     * Time is stored under nextAutoUpdate* keys, not the hour and minutes names used by the call.
     */
    fun loadWidgetTime(): WidgetTime {
        return WidgetTime(
            hour = readInt("nextAutoUpdateHour") ?: 0,
            minutes = readInt("nextAutoUpdateMinutes") ?: 0,
            isTomorrow = readString("isTomorrow")?.toBoolean() ?: true,
        )
    }

    fun loadWidgetData(): WidgetData {
        val currentVolume = readString("currentVolumeText")
        val zero = readString("zeroVolumeText")
        val targetVolume = readString("targetVolumeText")
        val targetVolumeTomorrow = readString("targetVolumeTomorrowText")
        val progress = readInt("progress")
        return WidgetData(
            currentVolumeText = currentVolume ?: "0",
            progress = progress ?: 0,
            targetVolumeText = targetVolume ?: "0",
            targetVolumeTomorrowText = targetVolumeTomorrow ?: "0",
            zeroVolumeText = zero ?: "0",
        )
    }

    /**
     * Clears the data and time keys, but "isTomorrow" is kept.
     */
    fun clearWidgetData() {
        remove("targetVolumeText")
        remove("targetVolumeTomorrowText")
        remove("nextAutoUpdateHour")
        remove("nextAutoUpdateMinutes")
        remove("currentVolumeText")
        remove("progress")
        remove("zeroVolumeText")
    }

    /**
     * Zero text "0" and tomorrow's target "2000" give a current of "0", a target of "2000" and
     * progress 0.
     */
    fun resetVolumes() {
        val zero = readString("zeroVolumeText")
        val targetVolumeTomorrow = readString("targetVolumeTomorrowText")
        writeInt("progress", 0)
        writeString("currentVolumeText", zero ?: "0")
        writeString("targetVolumeText", targetVolumeTomorrow ?: "0")
    }

    fun saveWidgetTime(data: WidgetTime) {
        writeInt("nextAutoUpdateHour", data.hour ?: 0)
        writeInt("nextAutoUpdateMinutes", data.minutes ?: 0)
        // Stored as the string "true" or "false" and read back with toBoolean.
        writeString("isTomorrow", data.isTomorrow?.toString() ?: "true")
    }

    fun saveWidgetData(data: WidgetData) {
        writeString("targetVolumeText", data.targetVolumeText ?: "0")
        writeString("targetVolumeTomorrowText", data.targetVolumeTomorrowText ?: "0")
        writeString("zeroVolumeText", data.zeroVolumeText ?: "0")
        writeInt("progress", data.progress ?: 0)
        writeString("currentVolumeText", data.currentVolumeText ?: "0")
    }

    // getInt needs a default, so a missing key is detected via contains().
    private fun readInt(key: String, fallback: Int? = null): Int? {
        val prefs = preferences
        return if (prefs.contains(key)) prefs.getInt(key, 0) else fallback
    }

    private fun readString(key: String, fallback: String? = null): String? {
        return preferences.getString(key, fallback)
    }

    private fun writeInt(key: String, value: Int) {
        edit { it.putInt(key, value) }
    }

    private fun writeString(key: String, value: String) {
        edit { it.putString(key, value) }
    }

    private fun remove(key: String) {
        edit { it.remove(key) }
    }

    /**
     * apply() updates memory at once and writes to disk in the background. Each helper call is a
     * separate edit, so a multi-key save is several commits.
     */
    private fun edit(block: (SharedPreferences.Editor) -> Unit) {
        val editor = preferences.edit()
        block(editor)
        editor.apply()
    }

    /**
     * Looked up again on every access instead of being held in a field.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(
            "ru.alterex.watercat.appWidget.WatercatAppWidgetPersistence",
            Context.MODE_PRIVATE,
        )
}
