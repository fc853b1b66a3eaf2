package com.lanmetra.thechurchapp.dataObjects

import android.graphics.Color

class DisplayOptions(private val palettes: Map<String, Map<String, String>>) {
    fun getPalette(name: String): ColorPalette? = palettes[name]?.let {
        ColorPalette(it["primaryColor"]?.let(Color::parseColor), it["tintColor"]?.let(Color::parseColor))
    }

    companion object {
        @JvmStatic
        fun getDarkThemePalette() = ColorPalette(Color.parseColor("#212121"), Color.WHITE)

        @JvmStatic
        fun getLightThemePalette() = ColorPalette(Color.WHITE, Color.parseColor("#212121"))
    }
}
