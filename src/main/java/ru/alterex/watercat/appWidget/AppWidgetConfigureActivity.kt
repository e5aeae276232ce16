/*
 * Configuration activity for the linear widget. Once the host supplies the new widget's id, it
 * draws that widget through AppWidget.updateWidget and returns the id with RESULT_OK, so the host
 * keeps the widget without the user making any choice.
 */
package ru.alterex.watercat.appWidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import io.flutter.embedding.android.d_2

/**
 * The configuration screen for the [AppWidget] AppWidget.
 */
class AppWidgetConfigureActivity : d_2() {
    /**
     * Holds INVALID_APPWIDGET_ID until onCreate reads the id extra.
     */
    private var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    private fun updateWidget() {
        val context = this
        val appWidgetManager = AppWidgetManager.getInstance(context)
        AppWidget.Updater.updateWidget(context, appWidgetManager, widgetId)
        finishWithResult()
    }

    private fun finishWithResult() {
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // Without RESULT_OK and EXTRA_APPWIDGET_ID, the host drops the newly placed widget.
        setResult(RESULT_OK, resultValue)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set the activity result
        setResult(RESULT_CANCELED)

        // Fails with an exception when the launch intent has no extras.
        val extras = intent.extras!!
        widgetId = extras.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )

        updateWidget()
        finishWithResult()
    }
}
