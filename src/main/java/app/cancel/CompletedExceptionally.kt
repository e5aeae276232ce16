package app.cancel

/**
 * The state of a failure, holding its cause.
 */
internal open class CompletedExceptionally(@JvmField val cause: Throwable) {
    override fun toString(): String = "CompletedExceptionally[$cause]"
}
