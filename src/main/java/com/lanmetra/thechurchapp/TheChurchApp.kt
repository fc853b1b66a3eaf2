package com.lanmetra.thechurchapp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.lanmetra.util.ApplicationInstance

class TheChurchApp : Application(), ReactApplication {
    override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
        override fun getPackages() = listOf(ReactPackage { listOf(ReactPlatformBridge(it)) })
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        currentActivity = null
        getPreferences().edit().putInt(LAUNCH_COUNT, getAppLaunchCount() + 1).apply()
        registerActivityLifecycleCallbacks(object : ActivityCallbacks() {
            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {
                if (currentActivity === activity) {
                    currentActivity = null
                }
            }
        })
        ApplicationInstance.load(this)
        ApplicationInstance.getRootInstance().authManager.authProviders.forEach {
            ReactPlatformBridge.registerAuthReceiver(it.authProviderId)
        }
    }

    companion object {
        private const val LAUNCH_COUNT = "appLaunchCount"
        private lateinit var app: TheChurchApp
        private var currentActivity: Activity? = null

        @JvmStatic
        fun getContext(): Context = app

        @JvmStatic
        fun getApplication(): Application = app

        @JvmStatic
        fun getCurrentActivity() = currentActivity

        @JvmStatic
        fun getAppLaunchCount() = getPreferences().getInt(LAUNCH_COUNT, 0)

        @JvmStatic
        fun getPreferences(): SharedPreferences = app.getSharedPreferences("thechurchapp", Context.MODE_PRIVATE)
    }
}
