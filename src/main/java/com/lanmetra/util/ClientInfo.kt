package com.lanmetra.util

import android.content.Context
import android.content.pm.PackageManager
import com.lanmetra.thechurchapp.TheChurchApp
import java.util.UUID

object ClientInfo {
    @JvmStatic
    fun getUserInstallId(): String {
        val preferences = TheChurchApp.getPreferences()
        return preferences.getString("userInstallId", null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("userInstallId", it).apply() }
    }

    @JvmStatic
    fun isPlayServicesAvailable(context: Context) = try {
        context.packageManager.getPackageInfo("com.google.android.gms", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
