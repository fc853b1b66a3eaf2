package com.lanmetra.thechurchapp

import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap

class CommonModuleCommandListener(private val params: WritableMap, private val manager: ReactInstanceManager) : ReactInstanceEventListener {
    override fun onReactContextInitialized(context: ReactContext) {
        manager.removeReactInstanceEventListener(this)
        ReactPlatformBridge.emitEvent(context, "ModuleCommand", params)
    }
}
