// React Native stand-in (see README): a map that native code fills for JavaScript.
package com.facebook.react.bridge

/**
 * Lacks putNull and putArray, which React Native's WritableMap has.
 */
interface WritableMap : ReadableMap {
    fun putString(key: String?, value: String?)
    fun putBoolean(key: String?, value: Boolean)
    fun putInt(key: String?, value: Int)
    fun putDouble(key: String?, value: Double)
    fun putMap(key: String?, value: ReadableMap?)
}
