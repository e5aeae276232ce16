package app.events.tracking

import java.util.HashSet
import java.util.concurrent.CopyOnWriteArraySet
import l3.a_2
import org.json.JSONException
import org.json.JSONObject

class EventRule private constructor(
    private val key: String,
    private val eventNames: List<String>,
    private val value: String
) {

    /**
     * Returns a new list so callers cannot change the rule's own names.
     */
    fun getEventNames() = try {
        if (a_2.d(this)) null else ArrayList(eventNames)
    } catch (e: Throwable) {
        a_2.b(e, this); null
    }

    /**
     * @return The rule's key
     */
    fun getKey() = try {
        if (a_2.d(this)) null else key
    } catch (e: Throwable) {
        a_2.b(e, this); null
    }

    /**
     * @return The rule's value
     */
    fun getValue() = try {
        if (a_2.d(this)) null else value
    } catch (e: Throwable) {
        a_2.b(e, this); null
    }

    /**
     * Container and parser for event rules
     */
    companion object RuleRegistry {
        /**
         * CopyOnWriteArraySet lets iteration run while loadRules clears and refills the set from
         * another thread. Each iteration sees a snapshot.
         */
        private val rules : MutableSet<EventRule> = CopyOnWriteArraySet()

        private fun getRules() = try {
            if (a_2.d(EventRule::class.java)) null else rules
        } catch (e: Throwable) {
            a_2.b(e, EventRule::class.java); null
        }

        private fun parseRules(ruleJSON: JSONObject) {
            // An anonymous function is used so that return skips only the current key.
            ruleJSON.keys().forEach( fun(key: String) {
                val item = ruleJSON.optJSONObject(key) ?: return
                val k = item.optString("k")
                val v = item.optString("v")
                // Entries that are not objects or lack a non-empty "k" are skipped. "k" is split
                // on commas, so "a,b" gives two event names.
                if(k.isEmpty()) return
                getRules()!!.add(EventRule(key, k.split(","), v))
            })
        }

        /**
         * Returns the keys of all rules
         *
         * @return Set of rule keys
         */
        fun getKeys(): Set<String?> {
            val keys: MutableSet<String?> = HashSet()
            // getKey can return null, so the result may contain null.
            getRules()!!.forEach(fun(rule: EventRule) { keys.add(rule.getKey()) })
            return keys
        }

        /**
         * Returns a copy of all rules
         *
         * @return All rules
         */
        fun copyRules(): Set<EventRule> {
            return HashSet(getRules()!!)
        }

        /**
         * Replaces the rules with those parsed from the given JSON
         */
        fun loadRules(rulesFromServer: String) {
            try {
                // Cleared before parsing, so text that is not valid JSON leaves no rules at all,
                // because the exception is swallowed.
                getRules()!!.clear()
                parseRules(JSONObject(rulesFromServer))
            } catch (e: JSONException) {
            }
        }
    }
}
