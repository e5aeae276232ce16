// Stand-in for the Flutter method channel (shortened name k_2): channels by name with their
// handlers, and deliver(), which stands in for the engine passing on a call from the Dart side.
package te

class k_2(private val name: String) {
    interface c_2 {
        fun onMethodCall(call: j_2, result: d_2)
    }

    interface d_2 {
        fun success(value: Any?)

        /** Not implemented. */
        fun b()
    }

    fun setMethodCallHandler(handler: c_2?) {
        if (handler == null) handlers.remove(name) else handlers[name] = handler
    }

    companion object {
        private val handlers = HashMap<String, c_2>()

        /** A call that no handler takes is answered not implemented, as the engine does. */
        fun deliver(channel: String, method: String, arguments: Map<String, Any?>, result: d_2) {
            handlers[channel]?.onMethodCall(j_2(method, arguments), result) ?: result.b()
        }
    }
}
