package scheduler

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.widget.bridge.WidgetPreferences
import java.util.Calendar
import ru.alterex.watercat.MainActivity

/**
 * Opens the app on a widget tap, and sets the end-of-period alarm whose broadcast resets the
 * widgets.
 */
object UpdateScheduler {
    private const val ACTION_END_OF_PERIOD = "ACTION_UPDATE_WIDGET_AFTER_END_ACTIVITY_PERIOD"
    private const val DEFAULT_FLAG = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT

    fun createClickIntent(context: Context, appWidgetId: Int): PendingIntent =
        PendingIntent.getActivity(
            context, appWidgetId, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )

    /**
     * The alarm goes off at the saved auto-reset hour and minutes, today, or tomorrow when
     * isTomorrow is true.
     */
    fun schedule(context: Context, intent: Intent, flag: Int = DEFAULT_FLAG) {
        val time = WidgetPreferences(context).loadWidgetTime()
        val resetAt = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, time.hour ?: 0)
            set(Calendar.MINUTE, time.minutes ?: 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            if (time.isTomorrow == true) add(Calendar.DAY_OF_MONTH, 1)
        }
        alarmManager(context).set(AlarmManager.RTC, resetAt.timeInMillis, broadcast(context, intent, flag))
    }

    fun cancel(context: Context, intent: Intent) {
        alarmManager(context).cancel(broadcast(context, intent, DEFAULT_FLAG))
    }

    private fun broadcast(context: Context, intent: Intent, flag: Int): PendingIntent =
        PendingIntent.getBroadcast(context, 0, intent.setAction(ACTION_END_OF_PERIOD), flag)

    private fun alarmManager(context: Context) =
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
}
