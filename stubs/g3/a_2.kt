// Stand-in for the analytics SDK's advertising-id reader (shortened name a_2, companion f): it says
// whether the user limited ad tracking, false unless its caller set it.
package g3

import android.content.Context

class a_2 {
    companion object f {
        @Volatile
        @JvmStatic
        var limitTracking = false

        @JvmStatic
        fun h(context: Context): Boolean = limitTracking
    }
}
