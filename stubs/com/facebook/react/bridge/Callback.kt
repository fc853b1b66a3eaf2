// Stand-in for React Native (its Android library needs native libraries built for devices only):
// a JavaScript callback.
package com.facebook.react.bridge

fun interface Callback {
    fun invoke(vararg args: Any?)
}
