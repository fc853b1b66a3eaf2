package com.lanmetra.util

import android.content.Context
import com.google.gson.Gson
import com.lanmetra.thechurchapp.auth.AuthManager
import com.lanmetra.thechurchapp.auth.AuthProvider
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions

class ApplicationInstance {
    val appKey: String? = null
    private val palettes: Map<String, Map<String, String>> = emptyMap()
    private val authProviders: List<AuthProvider> = emptyList()
    @Transient
    var primaryTopBarStyle: String? = null

    val appUser: AppUser
        get() = AppUser(appKey)
    val authManager: AuthManager
        get() = AuthManager(authProviders)
    val displayOptions: DisplayOptions
        get() = DisplayOptions(palettes)

    companion object {
        private lateinit var rootInstance: ApplicationInstance

        @JvmStatic
        fun load(context: Context) {
            rootInstance = context.assets.open("app.json").reader().use { Gson().fromJson(it, ApplicationInstance::class.java) }
            rootInstance.authProviders.forEach { it.restore(rootInstance.appKey) }
        }

        @JvmStatic
        fun getRootInstance() = rootInstance

        @JvmStatic
        fun getCurrentInstance() = rootInstance
    }
}
