package com.lanmetra.thechurchapp

import android.app.Activity
import com.facebook.react.ReactDelegate

class CommonModuleLifecycle(private val activity: Activity, private val delegate: ReactDelegate) : ActivityCallbacks() {
    override fun onActivityResumed(activity: Activity) {
        if (activity === this.activity) {
            delegate.onHostResume()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity === this.activity) {
            delegate.onHostPause()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) {
            delegate.onHostDestroy()
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }
}
