package com.lanmetra.util

import com.lanmetra.thechurchapp.TheChurchApp

class AppUser(private val appKey: String?) {
    var sapToken: String?
        get() = TheChurchApp.getPreferences().getString("sapToken.$appKey", null)
        set(value) = TheChurchApp.getPreferences().edit().putString("sapToken.$appKey", value).apply()
}
