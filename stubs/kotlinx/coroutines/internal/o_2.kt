// Stand-in for the coroutine library's internal list head (shortened name o_2): linked to itself
// while the list is empty.
package kotlinx.coroutines.internal

open class o_2 : q_2()
