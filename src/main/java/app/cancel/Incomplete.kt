package app.cancel

/**
 * A state that is not final yet; node is the head of its list of nodes.
 */
internal interface Incomplete {
    val isActive: Boolean
    val node: ActiveCancellable?
}
