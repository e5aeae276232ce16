// Stand-in for the analytics SDK's core (shortened name z_2): its background executor, the
// application context the app hands it, and the app id, which here is the application's package.
package q2

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object z_2 {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "z_2").apply { isDaemon = true } }
    private lateinit var applicationContext: Context

    @JvmStatic
    fun init(context: Context) {
        applicationContext = context.applicationContext
    }

    @JvmStatic
    fun t(): ExecutorService = executor

    @JvmStatic
    fun l(): Context = applicationContext

    @JvmStatic
    fun m(): String = applicationContext.packageName
}
