// Stand-in for React Native (its Android library needs native libraries built for devices only):
// makes the maps.
package com.facebook.react.bridge

object Arguments {
    @JvmStatic
    fun createMap(): WritableMap = JavaOnlyMap()
}
