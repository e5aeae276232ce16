package app.events.tracking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EventRuleTest {
    @Test
    fun loadRulesReplacesTheRulesAndSkipsBadEntries() {
        EventRule.loadRules("""{"old":{"k":"x"}}""")
        EventRule.loadRules(
            """{"email":{"k":"mail,login","v":".+@.+"},"phone":{"k":"phone"},"blank":{"k":""},"plain":"text"}"""
        )

        assertEquals(setOf("email", "phone"), EventRule.getKeys())
        val email = EventRule.copyRules().single { it.getKey() == "email" }
        assertEquals(listOf("mail", "login"), email.getEventNames())
        assertEquals(".+@.+", email.getValue())

        EventRule.loadRules("not json")
        assertTrue(EventRule.copyRules().isEmpty())
    }
}
