package app.cancel

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CompletionStateTest {
    private class Frame(override val callerFrame: CoroutineStackFrame?, private val method: String) :
        CancellableContinuation<Any?>, CoroutineStackFrame {
        override val context = EmptyCoroutineContext
        override fun resumeWith(result: Result<Any?>) {}
        override fun getStackTraceElement() = StackTraceElement("Caller", method, "Caller.kt", 1)
    }

    private val frame = Frame(Frame(null, "outer"), "inner")

    @After
    fun debugOff() {
        System.clearProperty("app.cancel.debug")
        System.clearProperty("app.cancel.stacktrace.recovery")
    }

    private fun roundTrip(result: Result<Any?>) = result.toState(frame).recoverResult(frame)

    @Test
    fun resultsSurviveTheStoredState() {
        val failure = IllegalStateException("boom")

        assertEquals(Result.success<Any?>(42), roundTrip(Result.success(42)))
        assertNull(Result.success<Any?>(null).toState(frame))
        assertSame(failure, roundTrip(Result.failure(failure)).exceptionOrNull())
    }

    @Test
    fun failuresGoThroughStackTraceRecoveryOnlyInDebug() {
        fun callerFrames(failure: Throwable) = failure.stackTrace.filter { it.className == "Caller" }.map { it.methodName }
        fun recovered(): List<List<String>> {
            val stored = Result.failure<Any?>(RuntimeException()).toState(frame) as CompletedExceptionally
            val restored = CompletedExceptionally(RuntimeException()).recoverResult(frame).exceptionOrNull()!!
            return listOf(callerFrames(stored.cause), callerFrames(restored))
        }
        assertEquals(listOf(emptyList<String>(), emptyList()), recovered())

        System.setProperty("app.cancel.debug", "on")
        assertEquals(listOf(listOf("inner", "outer"), listOf("inner", "outer")), recovered())

        System.setProperty("app.cancel.stacktrace.recovery", "off")
        assertEquals(listOf(emptyList<String>(), emptyList()), recovered())
    }

    @Test
    fun cancellableStateWrapsOnlyWithATransform() {
        val transform: (Throwable) -> Unit = {}
        val failure = RuntimeException()

        assertEquals("done", Result.success("done").toCancellableState())
        assertEquals(CompletedWithCancellation("done", transform), Result.success("done").toCancellableState(transform))
        val failed = Result.failure<String>(failure).toCancellableState(transform)
        assertSame(failure, (failed as CompletedExceptionally).cause)
    }

    @Test
    fun activeListDescribesOnlyEntryNodesInDebug() {
        val list = ActiveCancellable()
        assertEquals("List{Active}[]", list.listString("Active"))

        list.addLast(object : EntryNode() { override fun toString() = "a" })
        list.addLast(ActiveCancellable())
        list.addLast(object : EntryNode() { override fun toString() = "b" })
        assertTrue(list.toString().startsWith("app.cancel.ActiveCancellable@"))

        System.setProperty("app.cancel.debug", "on")
        assertEquals("List{Active}[a, b]", list.toString())
    }
}
