// React Native stand-in (see README): the JavaScript side's device event emitter.
package com.facebook.react.modules.core

import com.facebook.react.bridge.JavaScriptModule

/**
 * An object here; in React Native it is a module class.
 */
object DeviceEventManagerModule {
    fun interface RCTDeviceEventEmitter : JavaScriptModule {
        fun emit(eventName: String, data: Any?)
    }
}
