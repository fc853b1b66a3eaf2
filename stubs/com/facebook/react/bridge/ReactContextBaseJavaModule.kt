// Stand-in for React Native (its Android library needs native libraries built for devices only):
// a native module bound to the React context.
package com.facebook.react.bridge

import android.app.Activity

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule {
    val currentActivity: Activity?
        get() = reactApplicationContext.currentActivity
}
