package app.widget.bridge

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import ru.alterex.watercat.appWidget.AppWidget
import ru.alterex.watercat.appWidget.AppWidgetCircle

import te.j_2
import te.k_2

/**
 * Handles two method names; any other name is answered with result.b().
 */
class WidgetChannelHandler(private val context: Context) : k_2.c_2 {
    private val storage = WidgetPreferences(context)

    override fun onMethodCall(call: j_2, result: k_2.d_2) {
        when (call.a) {
            "updateWidgets" -> result.success(updateWidgets(WidgetData.fromCall(call)))
            "updateAutoResetTime" -> result.success(updateAutoResetTime(WidgetTime.fromCall(call)))
            else -> result.b()
        }
    }

    private fun updateWidgets(data: WidgetData): Boolean {
        // Data is saved before any widget lookup, so it persists even when no widgets are placed.
        storage.saveWidgetData(data)

        val manager = AppWidgetManager.getInstance(context)
        val appWidgetIds = manager.getAppWidgetIds(ComponentName(context, AppWidget::class.java))
        val appWidgetCircleIds =
            manager.getAppWidgetIds(ComponentName(context, AppWidgetCircle::class.java))

        // Both methods always report true, with or without widgets to refresh.
        if (appWidgetIds.isEmpty() && appWidgetCircleIds.isEmpty()) {
            return true
        }

        // Circle widgets are refreshed before the standard ones.
        refreshWidgets(appWidgetCircleIds, circle = true)
        refreshWidgets(appWidgetIds)
        return true
    }

    private fun updateAutoResetTime(time: WidgetTime): Boolean {
        storage.saveWidgetTime(time)

        val manager = AppWidgetManager.getInstance(context)
        val appWidgetIds = manager.getAppWidgetIds(ComponentName(context, AppWidget::class.java))
        val appWidgetCircleIds =
            manager.getAppWidgetIds(ComponentName(context, AppWidgetCircle::class.java))

        if (appWidgetIds.isEmpty() && appWidgetCircleIds.isEmpty()) {
            return true
        }

        // The same refresh as updateWidgets, with autoReset passed to every updater.
        refreshWidgets(appWidgetCircleIds, circle = true, autoReset = true)
        refreshWidgets(appWidgetIds, autoReset = true)
        return true
    }

    private fun refreshWidgets(
        appWidgetIds: IntArray,
        circle: Boolean = false,
        autoReset: Boolean = false
    ) {
        // An empty id array makes no updater calls.
        val manager = AppWidgetManager.getInstance(context)
        for (widgetId in appWidgetIds) {
            if (circle) {
                AppWidgetCircle.Updater.updateWidget(context, manager, widgetId, autoReset)
            } else {
                AppWidget.Updater.updateWidget(context, manager, widgetId, autoReset)
            }
        }
    }

    data class WidgetData(
        val currentVolumeText: String?,
        val progress: Int?,
        val targetVolumeText: String?,
        val targetVolumeTomorrowText: String?,
        val zeroVolumeText: String?,
    ) {
        companion object {
            /**
             * Every value arrives as a string, and missing keys become "0". Progress "42" becomes
             * 42, while a non-numeric progress makes toInt throw NumberFormatException.
             */
            fun fromCall(call: j_2): WidgetData {
                return WidgetData(
                    currentVolumeText = call.a<String>("currentVolumeText") ?: "0",
                    progress = call.a<String>("progress")?.toInt() ?: 0,
                    targetVolumeText = call.a<String>("targetVolumeText") ?: "0",
                    targetVolumeTomorrowText = call.a<String>("targetVolumeTomorrowText") ?: "0",
                    zeroVolumeText = call.a<String>("zeroVolumeText") ?: "0",
                )
            }
        }
    }

    data class WidgetTime(
        val hour: Int?,
        val minutes: Int?,
        val isTomorrow: Boolean?,
    ) {
        companion object {
            /**
             * A missing hour or minutes becomes 0, and a missing isTomorrow becomes true.
             * toBoolean is true only for "true" in any case, so "yes" gives false.
             */
            fun fromCall(call: j_2): WidgetTime {
                return WidgetTime(
                    hour = call.a<String>("hour")?.toInt() ?: 0,
                    minutes = call.a<String>("minutes")?.toInt() ?: 0,
                    isTomorrow = call.a<String>("isTomorrow")?.toBoolean() ?: true,
                )
            }
        }
    }
}
