// Stand-in for the analytics SDK's crash shield (shortened name a_2): once a guarded call on an
// object has thrown, that object is marked and its guarded calls do nothing from then on.
package l3

import android.util.Log
import java.util.WeakHashMap

object a_2 {
    private val failed = WeakHashMap<Any, Boolean>()

    /** Whether [o] was marked as failing. */
    @JvmStatic
    fun d(o: Any): Boolean = synchronized(failed) { failed.containsKey(o) }

    /** Marks [o] as failing and logs [e]. */
    @JvmStatic
    fun b(e: Throwable, o: Any) {
        synchronized(failed) { failed[o] = true }
        Log.w("a_2", "guarded call failed on $o", e)
    }
}
