/*
 * Configuration activity that the widget host opens when a circle widget is placed. It reads the
 * widget id, draws the widget right away and returns RESULT_OK with that id, without asking the
 * user anything.
 */
package ru.alterex.watercat.appWidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import io.flutter.embedding.android.d_2

class AppWidgetCircleConfigureActivity : d_2() {
    /**
     * Stays INVALID_APPWIDGET_ID if the launch intent has no id extra.
     */
    private var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    private fun updateWidget() {
        val context = this
        val appWidgetManager = AppWidgetManager.getInstance(context)
        AppWidgetCircle.Updater.updateWidget(context, appWidgetManager, widgetId)

        finishWithResult()
    }

    private fun finishWithResult() {
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // The host keeps the new widget only if it gets RESULT_OK with EXTRA_APPWIDGET_ID. The
        // earlier RESULT_CANCELED covers any exit before this point.
        setResult(RESULT_OK, resultValue)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set the activity result
        setResult(RESULT_CANCELED)

        // Throws if the activity is started without extras.
        val extras = intent.extras!!
        widgetId = extras.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
        updateWidget()
        finishWithResult()
    }
}
