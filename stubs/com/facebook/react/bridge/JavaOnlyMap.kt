// React Native stand-in (see README): the map behind ReadableMap and WritableMap, kept in the JVM.
package com.facebook.react.bridge

/**
 * toHashMap converts nested ReadableMaps recursively and stores a null key under the string
 * "null".
 */
class JavaOnlyMap : WritableMap {
    private val values = LinkedHashMap<String?, Any?>()

    override fun putString(key: String?, value: String?) = values.set(key, value)

    override fun putBoolean(key: String?, value: Boolean) = values.set(key, value)

    override fun putInt(key: String?, value: Int) = values.set(key, value)

    override fun putDouble(key: String?, value: Double) = values.set(key, value)

    override fun putMap(key: String?, value: ReadableMap?) = values.set(key, value)

    override fun toHashMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        for ((key, value) in values) {
            map[key.toString()] = if (value is ReadableMap) value.toHashMap() else value
        }
        return map
    }
}
