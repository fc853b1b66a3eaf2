package com.lanmetra.thechurchapp.dataObjects

data class ColorPalette(val primaryColor: Int? = null, val tintColor: Int? = null)
