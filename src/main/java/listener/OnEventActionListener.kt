package listener

/** Told of every event logged and user property set through EwEventSDK. */
interface OnEventActionListener {
    fun onEvent(name: String, params: Map<String, Any>?)

    fun onProperty(name: String, value: String)
}
