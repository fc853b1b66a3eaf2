/*
 * Starts SplashActivity as the launcher would, follows it to MainActivity, then takes the React
 * context and ReactPlatformBridge module from the app's instance manager. Every event the app
 * emits is recorded as a name and data pair, with ReadableMaps turned into plain maps. The field
 * order matters: reactContext is read with !!, so the activities must already be started and the
 * looper idled.
 */
package com.lanmetra.thechurchapp

import android.app.Activity
import android.os.Looper

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Plays the JavaScript side: starts the app as the launcher does, and talks to the bridge. */
class JsSide {
    val events = mutableListOf<Pair<String, Any?>>()
    val main: ActivityController<MainActivity> = start()
    val reactContext: ReactContext = app().reactNativeHost.reactInstanceManager.currentReactContext!!
    val bridge = reactContext.getNativeModule(ReactPlatformBridge::class.java)!!

    init {
        reactContext.deviceEventListeners.add { name, data -> events.add(name to json(data)) }
    }

    fun app() = RuntimeEnvironment.getApplication() as TheChurchApp

    private fun json(value: Any?) = (value as? ReadableMap)?.toHashMap() ?: value

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Passes a callback that keeps its first argument, idles the main looper so posted work runs,
     * and returns what was kept, or null if the callback never ran.
     */
    fun call(method: (Callback) -> Unit): Any? {
        var answer: Any? = null
        method(Callback { answer = json(it.firstOrNull()) })
        idle()
        return answer
    }

    fun map(vararg pairs: Pair<String, String>) = Arguments.createMap().apply { pairs.forEach { putString(it.first, it.second) } }

    /**
     * Builds and sets up the activity that `from` started last, with that intent;
     * nextStartedActivity consumes the intent, so each one is followed once.
     */
    fun <T : Activity> follow(from: Activity, type: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(type, intent).setup().also { idle() }
    }

    private fun start(): ActivityController<MainActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return follow(splash, MainActivity::class.java)
    }
}
