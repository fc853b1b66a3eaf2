package com.lanmetra.thechurchapp

import android.os.Bundle
import android.view.ViewGroup
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.google.gson.JsonObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonModuleTest {
    private val js by lazy { JsSide() }

    @Test
    fun commonModuleIsShownOnceOnTheCurrentScreen() {
        val container = js.main.get().findViewById<ViewGroup>(R.id.react_container_for_common)!!
        ReactPlatformBridge.showCommonModule(js.app(), Bundle())
        assertEquals(0, container.childCount)
        ReactPlatformBridge.dispatchCommonModuleCommand(Bundle())
        val command = Bundle().apply { putString("name", "give") }
        ReactPlatformBridge.dispatchCommonModuleCommand(command)
        val root = container.getChildAt(0) as ReactRootView
        assertEquals(1, container.childCount)
        assertEquals("Common", root.jsModuleName)
        assertSame(command, root.appProperties!!.getBundle("moduleCommand"))
        js.main.pause().stop().destroy()
        assertEquals(0, container.childCount)
    }

    @Test
    fun moduleCommandsReachJavaScript() {
        val manager = (RuntimeEnvironment.getApplication() as TheChurchApp).reactNativeHost.reactInstanceManager
        val early = mutableListOf<String>()
        manager.addReactInstanceEventListener { context -> context.deviceEventListeners.add { name, _ -> early.add(name) } }
        ReactPlatformBridge.sendModuleCommand(Arguments.createMap())
        js.idle()
        assertEquals(listOf("ModuleCommand"), early)
        ReactPlatformBridge.sendModuleCommand(null)
        ReactPlatformBridge.sendModuleCommand(js.map("name" to "give"))
        ReactPlatformBridge.sendModuleCommandJson(JsonObject().apply { addProperty("count", 2) })
        assertEquals(listOf("ModuleCommand" to mapOf("moduleCommand" to mapOf("name" to "give")),
                "ModuleCommand" to mapOf("moduleCommand" to mapOf("count" to 2.0))), js.events)
    }
}
