package com.lanmetra.thechurchapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AuthProviderReceiver(private val authProviderUUID: String?) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ReactPlatformBridge.sendAuthorizationEvent(intent, authProviderUUID)
    }
}
