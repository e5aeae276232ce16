package app.cancel

import kotlinx.coroutines.internal.q_2

/**
 * The list node kind that ActiveCancellable.listString prints.
 */
internal open class EntryNode : q_2()
