package ru.alterex.watercat

import android.os.Bundle
import app.events.tracking.LifecycleTracker
import app.widget.bridge.WidgetChannelHandler
import io.flutter.embedding.android.d_2
import q2.z_2
import te.k_2

/**
 * The app's start: registers the widget handler on the app's method channel and starts event
 * tracking.
 */
class MainActivity : d_2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        k_2(CHANNEL).setMethodCallHandler(WidgetChannelHandler(this))
        z_2.init(applicationContext)
        LifecycleTracker.scheduleInit()
    }

    override fun onResume() {
        super.onResume()
        LifecycleTracker.onActivityResumed(this)
    }

    companion object {
        const val CHANNEL = "ru.alterex.watercat/appWidget"
    }
}
