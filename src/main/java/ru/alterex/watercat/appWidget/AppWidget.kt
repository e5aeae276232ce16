/*
 * Home-screen widget provider that draws a linear layout with the current volume, the target
 * volume and a progress bar, all read from WidgetPreferences. Every instance reads the same saved
 * data, so onUpdate simply redraws each id through updateWidget. UpdateScheduler owns the
 * recurring update: it is started in onEnabled, can be restarted from updateWidget, and is
 * cancelled once the last instance is deleted. A custom broadcast resets the volumes and redraws
 * every instance.
 */
package ru.alterex.watercat.appWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import app.widget.bridge.WidgetPreferences
import scheduler.UpdateScheduler
import water.drink.reminder.tracker.R

class AppWidget : AppWidgetProvider() {
    companion object Updater {
        /**
         * Reads the shared data on each call, so all instances show the same numbers. The views
         * are sent to the host last, after any rescheduling.
         */
        internal fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, sendClick: Boolean = false) {
            val data = WidgetPreferences(context).loadWidgetData()
            val views = RemoteViews(context.packageName, R.layout.water_app_widget_linear).apply {
                setTextViewText(R.id.current_volume_text, data.currentVolumeText)
                setTextViewText(R.id.target_volume_text, data.targetVolumeText)
                // The progress bar's setProgress is called through RemoteViews with the stored
                // value. A null value shows an empty bar.
                setInt(R.id.liner_progress, "setProgress", data.progress ?: 0)
                // Each instance gets its own click intent built from its id.
                setOnClickPendingIntent(
                    R.id.widget_root, UpdateScheduler.createClickIntent(context, appWidgetId)
                )
            }

            if (sendClick) {
                // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
                // alone.
                val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
                // The target intent names this provider class, the same one used by onEnabled and
                // onDeleted.
                UpdateScheduler.schedule(context, Intent(context, AppWidget::class.java), flag)
            }

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            Updater.updateWidget(context, appWidgetManager, appWidgetId)
        }
    }
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Runs when the first instance of this provider is placed, so the update is scheduled once
        // for all instances.
        UpdateScheduler.schedule(context, Intent(context, AppWidget::class.java))
    }

    override fun onDisabled(context: Context) {
        // Runs after the last instance of this provider is removed.
        WidgetPreferences(context).clearPreferences()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // For the custom action, the volumes are reset before the redraw, so every instance shows
        // the cleared values. The intent still reaches super afterwards, which handles the
        // standard widget actions.
        if ("ACTION_UPDATE_WIDGET_AFTER_END_ACTIVITY_PERIOD" == intent?.action) {
            WidgetPreferences(context).resetVolumes()
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(ComponentName(context, AppWidget::class.java))
            onUpdate(context, manager, ids)
        }
        super.onReceive(context, intent)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // Every instance shares the saved data and the scheduled update, so both stay while one
        // remains.
        if (AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, AppWidget::class.java)).isNotEmpty()) return
        val prefs = WidgetPreferences(context)
        // The same shared data is cleared once for each deleted id.
        appWidgetIds?.forEach { _ ->
            prefs.clearWidgetData()
        }

        val initialActionIntent = Intent(context, AppWidget::class.java)
        // This intent matches the one given to schedule, so it refers to the same scheduled
        // update.
        UpdateScheduler.cancel(context, initialActionIntent)
    }
}
