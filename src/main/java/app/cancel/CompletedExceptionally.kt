package app.cancel

/**
 * The state of a failure, holding its cause.
 */
internal class CompletedExceptionally(@JvmField val cause: Throwable)
