// React Native stand-in (see README): hosts one module's root view in an activity.
package com.facebook.react

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup

class ReactDelegate(
        private val activity: Activity,
        private val reactNativeHost: ReactNativeHost?,
        private val appKey: String,
        private val launchOptions: Bundle?) {
    var reactRootView: ReactRootView? = null
        private set

    /**
     * Only makes the root view; React Native's loadApp also starts the module on the instance
     * manager.
     */
    fun loadApp() {
        reactRootView = ReactRootView(activity, appKey, launchOptions)
    }

    fun onHostResume() {
        reactNativeHost?.reactInstanceManager?.onHostResume(activity)
    }

    fun onHostPause() {
        reactNativeHost?.reactInstanceManager?.onHostPause(activity)
    }

    fun onHostDestroy() {
        (reactRootView?.parent as? ViewGroup)?.removeView(reactRootView)
        reactRootView = null
        reactNativeHost?.reactInstanceManager?.onHostDestroy(activity)
    }
}
