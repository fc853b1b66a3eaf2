package com.lanmetra.thechurchapp

import android.app.Activity
import android.content.Intent
import com.lanmetra.util.ApplicationInstance

class LogoutLifecycleCallbacks(private val instanceKey: String?) : ActivityCallbacks() {
    override fun onActivityResumed(activity: Activity) {
        activity.application.unregisterActivityLifecycleCallbacks(this)
        val instance = ApplicationInstance.getRootInstance()
        if (instance.appKey == instanceKey) {
            instance.authManager.authProviders.forEach {
                it.accessToken = null
                it.save()
            }
            instance.appUser.sapToken = null
        }
        activity.startActivity(Intent(activity, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }
}
