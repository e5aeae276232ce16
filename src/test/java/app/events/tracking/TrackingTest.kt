package app.events.tracking

import android.app.Activity
import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import g3.v_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import q2.z_2
import ru.alterex.watercat.MainActivity

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val rules = """{"email":{"k":"mail","v":".+@.+"}}"""

    @Before
    fun clear() {
        EventRule.loadRules("{}")
        g3.a_2.limitTracking = false
    }

    private fun startApp(serverRules: String?) = run {
        v_2.put(app.packageName, v_2.Settings(serverRules))
        Robolectric.buildActivity(MainActivity::class.java).setup().also { z_2.t().submit {}.get() }
    }

    private fun typeAndLeave(activity: Activity, text: String): String? {
        val field = EditText(activity).apply { hint = "Your E-Mail" }
        val next = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(field); addView(next) })
        field.requestFocus()
        field.setText(text)
        next.requestFocus()
        return app.getSharedPreferences(ActivityObserver::class.java.name, Context.MODE_PRIVATE)
            .getString("email", null)
    }

    @Test
    fun serverRulesApplyToWhatIsTypedInTheApp() {
        val controller = startApp(rules)
        controller.pause().resume()

        assertNull(typeAndLeave(controller.get(), "not an address"))
        assertEquals("me@example.org", typeAndLeave(controller.get(), "me@example.org"))
    }

    @Test
    fun limitedTrackingLoadsNoRules() {
        g3.a_2.limitTracking = true
        startApp(rules)

        assertTrue(EventRule.copyRules().isEmpty())
    }

    @Test
    fun noObserverWhileNoRuleIsLoaded() {
        val activity = startApp(null).get()
        EventRule.loadRules(rules)

        assertNull(typeAndLeave(activity, "me@example.org"))
    }
}
