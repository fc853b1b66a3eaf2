package com.lanmetra.thechurchapp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val js = JsSide()
    private val main = js.main.get()

    @Test
    fun actionsAndLinksOpenMediaItemsAndDismissCloses() {
        js.bridge.dispatchAction(js.map("type" to "web", "key" to "k1"))
        js.bridge.dispatchLink("https://example.org/media?key=k1")
        js.idle()
        assertNull(shadowOf(main).nextStartedActivity)
        js.bridge.dispatchAction(js.map("type" to "media", "key" to "k1", "title" to "Sunday", "url" to "file:///a.mp3"))
        js.idle()
        val screen = js.follow(main, FragmentHostActivity::class.java).get()
        assertEquals("Sunday", screen.supportActionBar!!.title)
        assertTrue(screen.getCurrentNavigationHandler()!!.fragment.isResumed)
        js.bridge.dispatchLink("sapaction://media?key=k2&title=Evening")
        assertEquals("[{\"type\":\"media\",\"key\":\"k2\",\"title\":\"Evening\"}]",
                shadowOf(screen).nextStartedActivity.getStringExtra("handler"))
        js.bridge.dismiss()
        js.idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun appStateFollowsScreensAndLaunches() {
        assertEquals(true, js.call(js.bridge::isOnMainScreen))
        js.bridge.dispatchLink("sap://media?key=k1&title=Sunday")
        val screen = js.follow(main, FragmentHostActivity::class.java)
        assertEquals(false, js.call(js.bridge::isOnMainScreen))
        var background: Any? = null
        js.bridge.isAppInBackground { background = it[0] }
        screen.pause()
        shadowOf(main.mainLooper).idleFor(Duration.ofMillis(700))
        assertEquals(true, background)
        assertEquals(1, js.call(js.bridge::getAppLaunchCount))
        js.app().onCreate()
        assertEquals(2, js.call(js.bridge::getAppLaunchCount))
    }
}
