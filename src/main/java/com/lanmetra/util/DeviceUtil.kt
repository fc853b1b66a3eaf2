package com.lanmetra.util

import android.util.DisplayMetrics
import com.lanmetra.thechurchapp.TheChurchApp

object DeviceUtil {
    @JvmStatic
    fun getDisplayMetrics(): DisplayMetrics = TheChurchApp.getContext().resources.displayMetrics

    @JvmStatic
    fun getDeviceType() =
            if (TheChurchApp.getContext().resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "phone"
}
