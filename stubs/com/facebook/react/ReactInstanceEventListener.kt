// React Native stand-in (see README): told when the React context is ready.
package com.facebook.react

import com.facebook.react.bridge.ReactContext

fun interface ReactInstanceEventListener {
    fun onReactContextInitialized(context: ReactContext)
}
