// React Native stand-in (see README): a native module bound to the React context.
package com.facebook.react.bridge

import android.app.Activity

/**
 * Unlike React Native's, this annotation takes no isBlockingSynchronousMethod argument.
 */
abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule {
    val currentActivity: Activity?
        get() = reactApplicationContext.currentActivity
}
