/*
 * Widget provider for a circular progress layout that shows only the shared progress value and a
 * tap target. It reads the same WidgetPreferences data as the linear widget. onUpdate redraws each
 * id through updateWidget, and UpdateScheduler is scheduled in onEnabled and cancelled when the
 * last circle instance is deleted. A custom broadcast clears the volumes and then refreshes every
 * circle instance.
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

/**
 * Implementation of App Widget functionality.
 */
class AppWidgetCircle : AppWidgetProvider() {
    companion object Updater {
        /**
         * sendClick defaults to false, so onUpdate only redraws. Passing true also reschedules the
         * update before the views are pushed.
         */
        internal fun updateWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            sendClick: Boolean = false
        ) {
            val data = WidgetPreferences(context).loadWidgetData()
            val views =
                RemoteViews(context.packageName, R.layout.water_app_widget_circle).apply {
                    // A missing progress value falls back to 0, which draws an empty circle.
                    setInt(R.id.circular_progress, "setProgress", data.progress ?: 0)
                    // The tap target is widget_circle, with a click intent tied to this instance's
                    // id.
                    setOnClickPendingIntent(
                        R.id.widget_circle, UpdateScheduler.createClickIntent(context, appWidgetId)
                    )
                }

            if (sendClick) {
                // API 23 and above also get FLAG_IMMUTABLE, because that flag does not exist on
                // earlier versions.
                val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
                // The target intent names AppWidgetCircle, so it stays separate from the linear
                // widget's schedule.
                UpdateScheduler.schedule(
                    context,
                    Intent(context, AppWidgetCircle::class.java),
                    flag
                )
            }

            // Replaces the whole view of this instance with the newly built one.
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
        // Called once, when the first circle instance appears.
        UpdateScheduler.schedule(
            context,
            Intent(context, AppWidgetCircle::class.java)
        )
    }

    override fun onDisabled(context: Context) {
        // Called when no circle instances remain.
        WidgetPreferences(context).clearPreferences()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // The reset happens before the ids are looked up and redrawn, so each instance shows
        // cleared values. All other actions fall through to super.
        if ("ACTION_UPDATE_WIDGET_AFTER_END_ACTIVITY_PERIOD" == intent?.action) {
            WidgetPreferences(context).resetVolumes()
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(ComponentName(context, AppWidgetCircle::class.java))
            onUpdate(context, manager, ids)
        }
        super.onReceive(context, intent)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // Every instance shares the saved data and the scheduled update, so both stay while one
        // remains.
        if (AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, AppWidgetCircle::class.java)).isNotEmpty()) return
        val prefs = WidgetPreferences(context)
        // Clears the shared data once per deleted id.
        appWidgetIds?.forEach { _ ->
            prefs.clearWidgetData()
        }

        val initialActionIntent =
            Intent(context, AppWidgetCircle::class.java)
        // Cancels the update that was scheduled with an intent for this same class.
        UpdateScheduler.cancel(context, initialActionIntent)
    }
}
