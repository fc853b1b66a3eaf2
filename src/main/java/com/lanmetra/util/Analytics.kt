// Stand-in for the analytics service, which can't be had here: it only logs each event with its properties.
package com.lanmetra.util

import android.util.Log

object Analytics {
    @JvmStatic
    fun logEvent(event: String, props: HashMap<String, Any?>?) {
        Log.i("Analytics", "$event $props")
    }
}
