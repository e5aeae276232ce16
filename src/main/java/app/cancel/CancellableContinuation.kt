package app.cancel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.internal.c0_2

/**
 * The continuation whose result toState stores; its caller hands it in.
 */
internal interface CancellableContinuation<in T> : Continuation<T>

/**
 * Reverses toState: a CompletedExceptionally state becomes a failure, and any other state is cast
 * unchecked to T.
 */
internal fun <T> Any?.recoverResult(continuation: Continuation<T>): Result<T> =
    if (this is CompletedExceptionally)
        /**
         * The cause is passed to c0_2.a only when the debug flag is on and the continuation is a
         * CoroutineStackFrame; otherwise it is used unchanged.
         */
        Result.failure(
            if (DebugFlags.recoverStackTracesEnabled() && continuation is CoroutineStackFrame) c0_2.a(cause, continuation) else cause
        )
    else
        @Suppress("UNCHECKED_CAST")
        Result.success(this as T)

/**
 * A failure is wrapped in CompletedExceptionally; a success is stored as the bare value, so a null
 * value stays null.
 */
@PublishedApi
internal fun <T> Result<T>.toState(continuation: CancellableContinuation<*>): Any? {
    val exception = exceptionOrNull()
    return if (exception != null)
        CompletedExceptionally(
            if (DebugFlags.recoverStackTracesEnabled() && continuation is CoroutineStackFrame) c0_2.a(exception, continuation)
            else exception)
    else
        getOrNull()
}

/**
 * Similar to [toState], but it tries to detect when [transform] is trivial.
 * In case it is, [T] is returned as-is with no wrapping into [CompletedWithCancellation].
 * Otherwise, result is wrapped into [CompletedWithCancellation] class.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun <T> Result<T>.toCancellableState(noinline transform: ((cause: Throwable) -> Unit)? = null): Any?  {
    val exception = exceptionOrNull()
    return if (exception == null) {
        if (transform != null) CompletedWithCancellation(getOrNull(), transform) else getOrNull()
    } else {
        // Unlike toState, the exception is never passed to c0_2.a here, and transform is dropped
        // on failure.
        CompletedExceptionally(exception)
    }
}
