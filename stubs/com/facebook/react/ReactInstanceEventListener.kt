// Stand-in for React Native (its Android library needs native libraries built for devices only):
// told when the React context is ready.
package com.facebook.react

import com.facebook.react.bridge.ReactContext

fun interface ReactInstanceEventListener {
    fun onReactContextInitialized(context: ReactContext)
}
