// React Native stand-in (see README): makes the maps.
package com.facebook.react.bridge

object Arguments {
    /**
     * React Native returns a WritableNativeMap here.
     */
    @JvmStatic
    fun createMap(): WritableMap = JavaOnlyMap()
}
