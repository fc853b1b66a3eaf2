package com.lanmetra.thechurchapp

import android.os.Bundle

class MainActivity : FragmentHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val reactInstanceManager = (application as TheChurchApp).reactNativeHost.reactInstanceManager
        if (reactInstanceManager.currentReactContext == null) {
            reactInstanceManager.createReactContextInBackground()
        }
    }
}
