// Stand-in for React Native (its Android library needs native libraries built for devices only):
// a map handed between JavaScript and native code.
package com.facebook.react.bridge

interface ReadableMap {
    fun toHashMap(): HashMap<String, Any?>
}
