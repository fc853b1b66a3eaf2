package com.lanmetra.thechurchapp.api

import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.ClientInfo
import com.lanmetra.util.DeviceUtil
import com.lanmetra.util.Environment
import com.lanmetra.util.PushUtil

object DebugInfo {
    @JvmStatic
    fun getDebugInfo() = """
        App key: ${ApplicationInstance.getCurrentInstance().appKey}
        Install id: ${ClientInfo.getUserInstallId()}
        Push token: ${PushUtil.getPushToken()}
        Device type: ${DeviceUtil.getDeviceType()}
        Environment: ${Environment.envData}
    """.trimIndent()
}
