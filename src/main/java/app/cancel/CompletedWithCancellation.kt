package app.cancel

/**
 * Successful result paired with the callback from toCancellableState; it never holds a failure.
 */
@Suppress("PublicApiImplicitType")
internal data class CompletedWithCancellation(
    @JvmField val result: Any?,
    @JvmField val onCancellation: (cause: Throwable) -> Unit
)
