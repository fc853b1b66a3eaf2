package com.lanmetra.util

import com.facebook.react.bridge.ReadableMap

object Environment {
    var envData: Map<String, Any?>? = null
        private set

    @JvmStatic
    fun getSession() = Session()

    @JvmStatic
    fun emitEnv(envData: ReadableMap?) {
        this.envData = envData?.toHashMap()
    }
}
