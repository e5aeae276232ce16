package app.events.tracking

import android.app.Activity
import android.content.Context
import android.widget.EditText
import java.util.Collections
import java.util.WeakHashMap
import l3.a_2

internal object ActivityObserver {
    private const val PREFERENCES = "app.events.tracking.ActivityObserver"
    private val tracked: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap())

    /**
     * Observes the activity once, however often it resumes: when focus leaves a text field, the
     * rules are applied to what was typed there.
     */
    @JvmStatic
    fun startTracking(activity: Activity) {
        if (a_2.d(this)) {
            return
        }
        try {
            if (!tracked.add(activity)) {
                return
            }
            activity.window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener { oldFocus, _ ->
                if (oldFocus is EditText) applyRules(oldFocus)
            }
        } catch (e: Throwable) {
            a_2.b(e, this)
        }
    }

    /**
     * A rule matches when one of its event names is in the field's hint, ignoring case, and the
     * text matches its value as a regular expression; an empty value matches any text. The text is
     * then kept under the rule's key.
     */
    private fun applyRules(field: EditText) {
        if (a_2.d(this)) {
            return
        }
        try {
            val hint = field.hint?.toString() ?: return
            val text = field.text.toString()
            for (rule in EventRule.copyRules()) {
                val key = rule.getKey() ?: continue
                val value = rule.getValue() ?: continue
                val named = rule.getEventNames()?.any { hint.contains(it, ignoreCase = true) } ?: false
                if (named && (value.isEmpty() || Regex(value).matches(text))) {
                    field.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                        .edit().putString(key, text).apply()
                }
            }
        } catch (e: Throwable) {
            a_2.b(e, this)
        }
    }
}
