/*
 * Starts the app under Robolectric through JsSide and prints the bridge's name and four answers
 * that come back through callbacks.
 */
package com.lanmetra.thechurchapp

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start: `mvn -B test -Dtest=AppStart` launches it and prints what the bridge answers. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val js = JsSide()
        val bridge = js.bridge
        // getName returns its value directly; the rest go through JsSide.call, which idles the
        // main looper before reading what the callback got.
        println("getName: ${bridge.getName()}")
        println("getTheme: ${js.call(bridge::getTheme)}")
        println("getDeviceType: ${js.call(bridge::getDeviceType)}")
        println("getAppLaunchCount: ${js.call(bridge::getAppLaunchCount)}")
        println("isOnMainScreen: ${js.call(bridge::isOnMainScreen)}")
    }
}
