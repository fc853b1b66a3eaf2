package com.lanmetra.thechurchapp.handlers.playlist

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanmetra.thechurchapp.TheChurchApp

object PlaylistLibrary {
    private const val ITEMS = "playlistItems"

    private fun items(): Map<String, PlaylistItem> =
            Gson().fromJson(TheChurchApp.getPreferences().getString(ITEMS, "{}"), object : TypeToken<Map<String, PlaylistItem>>() {}.type)

    @JvmStatic
    fun getItem(key: String?): PlaylistItem? = items()[key]

    @JvmStatic
    fun addItem(item: PlaylistItem) {
        val key = item.key ?: return
        TheChurchApp.getPreferences().edit().putString(ITEMS, Gson().toJson(items() + (key to item))).apply()
    }
}
