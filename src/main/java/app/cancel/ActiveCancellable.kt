package app.cancel

import kotlinx.coroutines.internal.o_2
import kotlinx.coroutines.internal.q_2

/**
 * Acts as the head of its own node list and always reports itself active.
 */
internal class ActiveCancellable : o_2(), Incomplete {
    override val node: ActiveCancellable get() = this
    override val isActive: Boolean get() = true
    override fun toString(): String = if (DebugFlags.debugEnabled()) listString("Active") else super.toString()

    // Walks the list from its first node back to this head and prints the entry nodes.
    fun listString(state: String): String = buildString {
        append("List{")
        append(state)
        append("}[")
        var first = true
        var current = n() as q_2
        // Stops on returning to this head, so an empty list prints "List{Active}[]".
        while (current != this@ActiveCancellable) {
            // Only EntryNode entries are printed; other nodes are skipped.
            if (current is EntryNode) {
                // A separator goes before every printed entry except the first.
                if (first) first = false else append(", ")
                append(current)
            }
            current = current.o()
        }
        append("]")
    }
}
