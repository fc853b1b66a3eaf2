// React Native stand-in (see README): holds the packages and the one instance manager.
package com.facebook.react

import android.app.Application

abstract class ReactNativeHost(private val application: Application) {
    val reactInstanceManager: ReactInstanceManager by lazy { ReactInstanceManager(application, getPackages()) }

    abstract fun getPackages(): List<ReactPackage>
}
