/*
 * Loads event rules from a server configuration on a background thread and lets resumed activities
 * start tracking once loading has finished. scheduleInit hands initInBackground to an executor.
 * initInBackground loads the rules through EventRule.loadRules and then sets initialized.
 * onActivityResumed reads that flag and the current rule set before calling
 * ActivityObserver.startTracking.
 */
package app.events.tracking

import android.app.Activity
import g3.m0_2
import g3.v_2
import l3.a_2
import q2.z_2

internal object LifecycleTracker {
    private val tag = LifecycleTracker::class.java.canonicalName
    /**
     * Set only by initInBackground, after the rules are applied. While it stays false,
     * onActivityResumed never starts tracking.
     */
    private var initialized = false

    @JvmStatic
    fun scheduleInit() {
        if (a_2.d(LifecycleTracker::class.java)) {
            return
        }

        try {
            try {
                // Rule loading runs on the executor rather than the caller's thread. An exception
                // from submitting the task is logged with the tag and not rethrown.
                z_2.t().execute { this.initInBackground() }
            } catch (exception: Exception) {
                m0_2.d0(tag, exception)
            }
        } catch (e: Throwable) {
            a_2.b(e, LifecycleTracker::class.java)
        }
    }

    @JvmStatic
    private fun initInBackground() {
        if (a_2.d(LifecycleTracker::class.java)) {
            return
        }
        try {
            // Rules load only when this check returns false. Otherwise initialized stays false for
            // the rest of the process.
            if (!g3.a_2.f.h(z_2.l())) {
                applyServerRules()
                initialized = true
            }
        } catch (e: Throwable) {
            a_2.b(e, LifecycleTracker::class.java)
        }
    }

    @JvmStatic
    fun onActivityResumed(activity: Activity) {
        if (a_2.d(LifecycleTracker::class.java)) {
            return
        }
        try {
            try {
                // Tracking needs both a finished load and at least one parsed rule. A server
                // string with no usable entries leaves the set empty, so nothing is tracked.
                if (initialized && EventRule.copyRules().isNotEmpty()) {
                    ActivityObserver.startTracking(activity)
                }
            } catch (exception: Exception) {
            }
        } catch (e: Throwable) {
            a_2.b(e, LifecycleTracker::class.java)
        }
    }

    private fun applyServerRules() {
        if (a_2.d(this)) {
            return
        }
        try {
            // Either null ends the method before loadRules, so any rules already loaded stay in
            // place.
            val serverConfiguration = v_2.n(z_2.m(), false) ?: return
            val rawEventRules = serverConfiguration.f() ?: return
            EventRule.loadRules(rawEventRules)
        } catch (e: Throwable) {
            a_2.b(e, this)
        }
    }
}
