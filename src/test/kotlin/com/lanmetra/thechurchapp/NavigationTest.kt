/*
 * Tests navigation through the bridge: actions and links that open media screens, dismiss, app
 * state and launch count, the common module shown inside MainActivity, and module commands sent to
 * JavaScript. js and main are lazy so moduleCommandsReachJavaScript can add its listener before
 * JsSide starts the app.
 */
package com.lanmetra.thechurchapp

import android.os.Bundle
import android.view.ViewGroup
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.google.gson.JsonObject
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val js by lazy { JsSide() }
    private val main by lazy { js.main.get() }

    @Test
    fun actionsAndLinksOpenMediaItemsAndDismissCloses() {
        // A web action and an https link open no screen; only a media action or a sap or sapaction
        // link does.
        js.bridge.dispatchAction(js.map("type" to "web", "key" to "k1"))
        js.bridge.dispatchLink("https://example.org/media?key=k1")
        js.idle()
        assertNull(shadowOf(main).nextStartedActivity)
        js.bridge.dispatchAction(js.map("type" to "media", "key" to "k1", "title" to "Sunday", "url" to "file:///a.mp3"))
        js.idle()
        // The media screen shows the title in its action bar and its navigation fragment is
        // resumed.
        val screen = js.follow(main, FragmentHostActivity::class.java).get()
        assertEquals("Sunday", screen.supportActionBar!!.title)
        assertTrue(screen.getCurrentNavigationHandler()!!.fragment.isResumed)
        // A sapaction link starts the next screen only once the looper idles, not during the call.
        js.bridge.dispatchLink("sapaction://media?key=k2&title=Evening")
        assertNull(shadowOf(screen).nextStartedActivity)
        js.idle()
        assertNotNull(shadowOf(screen).nextStartedActivity)
        // dismiss finishes the current screen.
        js.bridge.dismiss()
        js.idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun appStateFollowsScreensAndLaunches() {
        assertEquals(true, js.call(js.bridge::isOnMainScreen))
        js.bridge.dispatchLink("sap://media?key=k1&title=Sunday")
        js.idle()
        val screen = js.follow(main, FragmentHostActivity::class.java)
        // The media screen on top means the app is no longer on its main screen.
        assertEquals(false, js.call(js.bridge::isOnMainScreen))
        var background: Any? = null
        // The answer is read after the screen pauses and 700 ms pass on the looper, by which time
        // it is true.
        js.bridge.isAppInBackground { background = it[0] }
        screen.pause()
        shadowOf(main.mainLooper).idleFor(Duration.ofMillis(700))
        assertEquals(true, background)
        // The launch count is 1 after start and rises to 2 with another onCreate.
        assertEquals(1, js.call(js.bridge::getAppLaunchCount))
        js.app().onCreate()
        assertEquals(2, js.call(js.bridge::getAppLaunchCount))
    }

    @Test
    fun commonModuleIsShownOnceOnTheCurrentScreen() {
        val container = main.findViewById<ViewGroup>(R.id.react_container_for_common)!!
        // Showing the module alone attaches no view.
        ReactPlatformBridge.showCommonModule(js.app(), Bundle())
        assertEquals(0, container.childCount)
        ReactPlatformBridge.dispatchCommonModuleCommand(Bundle())
        val command = Bundle().apply { putString("name", "give") }
        ReactPlatformBridge.dispatchCommonModuleCommand(command)
        // After both commands there is one root view, for module Common, whose launch options hold
        // the named command bundle itself.
        val root = container.getChildAt(0) as ReactRootView
        assertEquals(1, container.childCount)
        assertEquals("Common", root.jsModuleName)
        assertSame(command, root.appProperties!!.getBundle("moduleCommand"))
        // Destroying MainActivity removes the root view from the container.
        js.main.pause().stop().destroy()
        assertEquals(0, container.childCount)
    }

    @Test
    fun moduleCommandsReachJavaScript() {
        val manager = (RuntimeEnvironment.getApplication() as TheChurchApp).reactNativeHost.reactInstanceManager
        val early = mutableListOf<String>()
        // Added before JsSide starts the app, so this listener sees events sent before the React
        // context exists.
        manager.addReactInstanceEventListener { context -> context.deviceEventListeners.add { name, _ -> early.add(name) } }
        // A command sent before the context is ready reaches JavaScript once idling lets the
        // context finish.
        ReactPlatformBridge.sendModuleCommand(Arguments.createMap())
        js.idle()
        assertEquals(listOf("ModuleCommand"), early)
        // A null command sends nothing, and the JSON number 2 arrives as 2.0.
        ReactPlatformBridge.sendModuleCommand(null)
        ReactPlatformBridge.sendModuleCommand(js.map("name" to "give"))
        ReactPlatformBridge.sendModuleCommandJson(JsonObject().apply { addProperty("count", 2) })
        assertEquals(listOf("ModuleCommand" to mapOf("moduleCommand" to mapOf("name" to "give")),
                "ModuleCommand" to mapOf("moduleCommand" to mapOf("count" to 2.0))), js.events)
    }
}
