// Stand-in for the Flutter method call (shortened name j_2): the method name and its map of
// arguments.
package te

class j_2(@JvmField val a: String, private val arguments: Map<String, Any?> = emptyMap()) {
    /** The argument under [key], or null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> a(key: String): T? = arguments[key] as T?
}
