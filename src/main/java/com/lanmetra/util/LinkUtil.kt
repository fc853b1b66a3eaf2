package com.lanmetra.util

import android.net.Uri

object LinkUtil {
    @JvmStatic
    fun isSapLink(uri: Uri) = uri.scheme == "sap"

    @JvmStatic
    fun isSapActionLink(uri: Uri) = uri.scheme == "sapaction"

    @JvmStatic
    fun getHeaders(): Map<String, String> {
        val instance = ApplicationInstance.getCurrentInstance()
        val headers = linkedMapOf("X-Sap-App-Key" to instance.appKey.orEmpty(), "X-Sap-Install-Id" to ClientInfo.getUserInstallId())
        instance.authManager.getAuthProvider(null)?.headers?.forEach { headers[it.name] = it.value }
        return headers
    }
}
