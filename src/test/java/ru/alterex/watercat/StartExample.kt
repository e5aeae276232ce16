package ru.alterex.watercat

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.alterex.watercat.appWidget.AppWidget
import ru.alterex.watercat.appWidget.AppWidgetCircle
import te.k_2
import water.drink.reminder.tracker.R

/**
 * The start, not a test: runs the app in its host (Robolectric), places one widget of each kind,
 * sends "updateWidgets" as the Dart side does with -Dcurrent, -Dtarget and -Dprogress, and prints
 * what the widgets show. Run it by name: mvn -q test -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        widgets.bindAppWidgetId(1, ComponentName(app, AppWidget::class.java))
        widgets.bindAppWidgetId(2, ComponentName(app, AppWidgetCircle::class.java))

        val arguments = mapOf(
            "currentVolumeText" to System.getProperty("current", "0"),
            "targetVolumeText" to System.getProperty("target", "0"),
            "progress" to System.getProperty("progress", "0"),
        )
        k_2.deliver(MainActivity.CHANNEL, "updateWidgets", arguments, object : k_2.d_2 {
            override fun success(value: Any?) = println("updateWidgets answered $value")
            override fun b() = println("updateWidgets is not implemented")
        })
        shadowOf(Looper.getMainLooper()).idle()

        val linear = widgets.getViewFor(1)
        val current = linear.findViewById<TextView>(R.id.current_volume_text)!!.text
        val target = linear.findViewById<TextView>(R.id.target_volume_text)!!.text
        val bar = linear.findViewById<ProgressBar>(R.id.liner_progress)!!.progress
        val circle = widgets.getViewFor(2).findViewById<ProgressBar>(R.id.circular_progress)!!.progress
        println("linear widget: current \"$current\", target \"$target\", progress $bar")
        println("circle widget: progress $circle")
    }
}
