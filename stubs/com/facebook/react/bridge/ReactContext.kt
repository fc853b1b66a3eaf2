// React Native stand-in (see README): holds the native modules and the current activity; what a
// JavaScript module is sent goes to the device event listeners that the JavaScript side adds.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import java.util.concurrent.CopyOnWriteArrayList

open class ReactContext(base: Context) : ContextWrapper(base) {
    var currentActivity: Activity? = null
    var nativeModules: List<NativeModule> = emptyList()
    val deviceEventListeners = CopyOnWriteArrayList<RCTDeviceEventEmitter>()

    /**
     * Only RCTDeviceEventEmitter passes this cast; React Native returns a proxy for any module.
     */
    fun <T : JavaScriptModule> getJSModule(moduleInterface: Class<T>): T =
            moduleInterface.cast(RCTDeviceEventEmitter { eventName, data -> deviceEventListeners.forEach { it.emit(eventName, data) } })

    fun <T : NativeModule> getNativeModule(moduleClass: Class<T>): T? =
            nativeModules.filterIsInstance(moduleClass).firstOrNull()
}
