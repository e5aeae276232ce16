// Stand-in for the analytics SDK's utility class (shortened name m0_2): its debug log line.
package g3

import android.util.Log

object m0_2 {
    @JvmStatic
    fun d0(tag: String?, e: Exception) {
        Log.d(tag, e.toString(), e)
    }
}
