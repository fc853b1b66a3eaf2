// React Native stand-in (see README): builds the React context and tracks the host activity.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext

class ReactInstanceManager(private val application: Application, private val packages: List<ReactPackage>) {
    var currentReactContext: ReactContext? = null
        private set
    private val listeners = mutableListOf<ReactInstanceEventListener>()
    private var hostActivity: Activity? = null
    private var creating = false

    fun addReactInstanceEventListener(listener: ReactInstanceEventListener) {
        listeners.add(listener)
    }

    fun removeReactInstanceEventListener(listener: ReactInstanceEventListener) {
        listeners.remove(listener)
    }

    fun createReactContextInBackground() {
        // A repeat call is ignored here, where React Native fails an assertion; React Native also
        // builds the context off the main thread.
        if (creating) {
            return
        }
        creating = true
        val context = ReactApplicationContext(application)
        context.nativeModules = packages.flatMap { it.createNativeModules(context) }
        Handler(Looper.getMainLooper()).post {
            context.currentActivity = hostActivity
            currentReactContext = context
            listeners.toList().forEach { it.onReactContextInitialized(context) }
        }
    }

    fun onHostResume(activity: Activity?) {
        hostActivity = activity
        currentReactContext?.currentActivity = activity
    }

    fun onHostPause(activity: Activity?) {
        if (hostActivity === activity) {
            onHostResume(null)
        }
    }

    fun onHostDestroy(activity: Activity?) {
        onHostPause(activity)
    }
}
