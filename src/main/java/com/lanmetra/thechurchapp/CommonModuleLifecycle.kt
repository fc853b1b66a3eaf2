package com.lanmetra.thechurchapp

import android.app.Activity
import com.facebook.react.ReactDelegate
import kotlin.jvm.internal.Ref

class CommonModuleLifecycle(private val activity: Activity, private val delegateRef: Ref.ObjectRef<ReactDelegate>) : ActivityCallbacks() {
    override fun onActivityResumed(activity: Activity) {
        if (activity === this.activity) {
            delegateRef.element?.onHostResume()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity === this.activity) {
            delegateRef.element?.onHostPause()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) {
            delegateRef.element?.onHostDestroy()
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }
}
