// Stand-in for React Native (its Android library needs native libraries built for devices only):
// the map behind ReadableMap and WritableMap, kept in the JVM.
package com.facebook.react.bridge

class JavaOnlyMap : WritableMap {
    private val values = LinkedHashMap<String?, Any?>()

    override fun putString(key: String?, value: String?) {
        values[key] = value
    }

    override fun putBoolean(key: String?, value: Boolean) {
        values[key] = value
    }

    override fun putInt(key: String?, value: Int) {
        values[key] = value
    }

    override fun putDouble(key: String?, value: Double) {
        values[key] = value
    }

    override fun putMap(key: String?, value: ReadableMap?) {
        values[key] = value
    }

    override fun toHashMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        for ((key, value) in values) {
            map[key.toString()] = if (value is ReadableMap) value.toHashMap() else value
        }
        return map
    }

    override fun toString() = toHashMap().toString()
}
