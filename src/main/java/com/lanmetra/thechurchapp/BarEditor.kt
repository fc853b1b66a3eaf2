package com.lanmetra.thechurchapp

import android.graphics.drawable.Drawable
import com.lanmetra.thechurchapp.dataObjects.ColorPalette

class BarEditor(private val onCommit: (background: Int?, tint: Int?, icon: Drawable?) -> Unit) {
    private var background: Int? = null
    private var tint: Int? = null
    private var icon: Drawable? = null
    private var palette = ColorPalette()

    fun setBackground(color: Int?) = apply { background = color }

    fun setTint(color: Int?) = apply { tint = color }

    fun setIcon(drawable: Drawable?) = apply { icon = drawable }

    fun setPalette(colorPalette: ColorPalette) = apply { palette = colorPalette }

    fun commit() = onCommit(background ?: palette.primaryColor, tint ?: palette.tintColor, icon)
}
