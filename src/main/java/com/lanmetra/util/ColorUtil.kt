package com.lanmetra.util

import androidx.core.graphics.ColorUtils

object ColorUtil {
    @JvmStatic
    fun isDarkColor(color: Int, background: Int) =
            ColorUtils.calculateLuminance(ColorUtils.compositeColors(color, background)) < 0.5
}
