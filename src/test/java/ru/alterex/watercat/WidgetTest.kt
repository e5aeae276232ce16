package ru.alterex.watercat

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.widget.bridge.WidgetChannelHandler.WidgetData
import app.widget.bridge.WidgetChannelHandler.WidgetTime
import app.widget.bridge.WidgetPreferences
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.alterex.watercat.appWidget.AppWidget
import ru.alterex.watercat.appWidget.AppWidgetCircle
import ru.alterex.watercat.appWidget.AppWidgetCircleConfigureActivity
import ru.alterex.watercat.appWidget.AppWidgetConfigureActivity
import te.k_2
import water.drink.reminder.tracker.R

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val manager = shadowOf(AppWidgetManager.getInstance(app))
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val answers = mutableListOf<Any?>()
    private val result = object : k_2.d_2 {
        override fun success(value: Any?) { answers.add(value) }
        override fun b() { answers.add("not implemented") }
    }

    @Before
    fun start() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun call(method: String, vararg arguments: Pair<String, Any?>) {
        k_2.deliver(MainActivity.CHANNEL, method, mapOf(*arguments), result)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(widgetId: Int, id: Int) =
        manager.getViewFor(widgetId).findViewById<TextView>(id)!!.text.toString()

    private fun progress(widgetId: Int, id: Int) =
        manager.getViewFor(widgetId).findViewById<ProgressBar>(id)!!.progress

    private fun place(widgetId: Int, provider: Class<*>) = widgetId.also {
        manager.bindAppWidgetId(it, ComponentName(app, provider))
    }

    private fun resetTime(daysAhead: Int, hour: Int, minutes: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minutes)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_MONTH, daysAhead)
    }.timeInMillis

    @Test
    fun updateWidgetsDrawsEveryPlacedWidget() {
        val linear = place(11, AppWidget::class.java)
        val circle = place(12, AppWidgetCircle::class.java)

        call("updateWidgets", "currentVolumeText" to "750 ml", "targetVolumeText" to "2000 ml", "progress" to "37")

        assertEquals(listOf<Any?>(true), answers)
        assertEquals("750 ml", text(linear, R.id.current_volume_text))
        assertEquals("2000 ml", text(linear, R.id.target_volume_text))
        assertEquals(37, progress(linear, R.id.liner_progress))
        assertEquals(37, progress(circle, R.id.circular_progress))
    }

    @Test
    fun autoResetTimeIsSavedAndScheduledTodayOrTomorrow() {
        place(21, AppWidget::class.java)

        call("updateAutoResetTime", "hour" to "21", "minutes" to "30", "isTomorrow" to "false")
        assertEquals(WidgetTime(21, 30, false), WidgetPreferences(app).loadWidgetTime())
        assertEquals(resetTime(0, 21, 30), alarms.peekNextScheduledAlarm()!!.triggerAtMs)

        call("updateAutoResetTime", "hour" to "6", "minutes" to "5", "isTomorrow" to "true")
        assertEquals(resetTime(1, 6, 5), alarms.peekNextScheduledAlarm()!!.triggerAtMs)
        assertEquals(listOf<Any?>(true, true), answers)
    }

    @Test
    fun endOfPeriodAlarmResetsVolumesAndRedraws() {
        val linear = place(31, AppWidget::class.java)
        call("updateWidgets", "currentVolumeText" to "1800", "targetVolumeText" to "2000",
            "targetVolumeTomorrowText" to "2500", "zeroVolumeText" to "0 ml", "progress" to "90")
        call("updateAutoResetTime", "hour" to "23", "minutes" to "0", "isTomorrow" to "false")

        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("0 ml", text(linear, R.id.current_volume_text))
        assertEquals("2500", text(linear, R.id.target_volume_text))
        assertEquals(0, progress(linear, R.id.liner_progress))
    }

    @Test
    fun channelAnswersUnknownMethodsAndDefaultsMissingArguments() {
        call("somethingElse")
        call("updateWidgets")
        call("updateAutoResetTime")

        assertEquals(listOf<Any?>("not implemented", true, true), answers)
        assertEquals(WidgetData("0", 0, "0", "0", "0"), WidgetPreferences(app).loadWidgetData())
        assertEquals(WidgetTime(0, 0, true), WidgetPreferences(app).loadWidgetTime())
    }

    @Test
    fun configureScreensReturnTheirWidgetId() {
        call("updateWidgets", "progress" to "64")
        for ((screen, provider, bar) in listOf(
            Triple(AppWidgetConfigureActivity::class.java, AppWidget::class.java, R.id.liner_progress),
            Triple(AppWidgetCircleConfigureActivity::class.java, AppWidgetCircle::class.java, R.id.circular_progress))) {
            place(41, provider)
            val intent = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 41)
            val activity = Robolectric.buildActivity(screen, intent).setup().get()

            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals(41, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
            assertEquals(64, progress(41, bar))
        }
    }

    @Test
    fun tappingAWidgetOpensTheApp() {
        val linear = place(51, AppWidget::class.java)
        val circle = place(52, AppWidgetCircle::class.java)
        call("updateWidgets")

        for ((widgetId, root) in listOf(linear to R.id.widget_root, circle to R.id.widget_circle)) {
            manager.getViewFor(widgetId).findViewById<View>(root)!!.performClick()
            val started = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, started.component!!.className)
        }
    }

    private fun broadcast(action: String, provider: Class<*> = AppWidget::class.java, widgetId: Int = 61) {
        app.sendBroadcast(Intent(action).setComponent(ComponentName(app, provider))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun lifecycleSchedulesThenClearsAndCancels() {
        call("updateWidgets", "currentVolumeText" to "500")

        broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
        assertEquals(resetTime(1, 0, 0), alarms.peekNextScheduledAlarm()!!.triggerAtMs)

        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED)
        assertNull(alarms.peekNextScheduledAlarm())
        assertEquals("0", WidgetPreferences(app).loadWidgetData().currentVolumeText)

        call("updateAutoResetTime", "isTomorrow" to "false")
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
        assertEquals(WidgetTime(0, 0, true), WidgetPreferences(app).loadWidgetTime())
    }

    @Test
    fun deletingOneOfSeveralWidgetsKeepsTheUpdate() {
        for ((provider, remaining) in listOf(AppWidget::class.java to 71, AppWidgetCircle::class.java to 72)) {
            place(remaining, provider)
            broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED, provider, remaining)
            broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, provider, 70)
        }

        assertEquals(2, alarms.scheduledAlarms.size)
    }
}
