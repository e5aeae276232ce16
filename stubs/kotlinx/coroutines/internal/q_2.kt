// Stand-in for the coroutine library's internal list node (shortened name q_2): a node of a
// circular doubly linked list.
package kotlinx.coroutines.internal

open class q_2 {
    private var next: q_2 = this
    private var prev: q_2 = this

    /** The next item. */
    fun n(): Any = next

    /** The next node. */
    fun o(): q_2 = next

    /** Links [node] in at the end, just before this one. */
    fun addLast(node: q_2) {
        node.prev = prev
        node.next = this
        prev.next = node
        prev = node
    }
}
