// Stand-in for the coroutine library's stack-trace recovery (shortened name c0_2): the frames
// walked from the continuation are put in front of the exception's own stack trace.
package kotlinx.coroutines.internal

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

object c0_2 {
    @JvmStatic
    fun <E : Throwable> a(exception: E, continuation: CoroutineStackFrame): E {
        val frames = generateSequence(continuation) { it.callerFrame }.mapNotNull { it.getStackTraceElement() }
        exception.stackTrace = (frames + exception.stackTrace).toList().toTypedArray()
        return exception
    }
}
