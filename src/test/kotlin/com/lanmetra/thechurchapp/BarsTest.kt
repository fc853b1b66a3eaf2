/*
 * Tests the bridge calls that title, style, show and hide the toolbar, status bar and tab bar,
 * plus the unread badge and toasts, against the real views of the MainActivity that JsSide starts.
 * The calls take effect once the main looper is idled, so each test idles before asserting.
 */
package com.lanmetra.thechurchapp

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BarsTest {
    private val js = JsSide()
    private val main = js.main.get()
    private val toolbar = main.findViewById<Toolbar>(R.id.main_toolbar)!!

    /**
     * The toolbar background must be a plain ColorDrawable; any other drawable fails the cast.
     */
    private fun background() = (toolbar.background as ColorDrawable).color

    @Test
    fun topBarTakesTitleAndStyle() {
        js.bridge.setTopBarTitle("Events")
        js.bridge.setTopBarStyle("{\"backgroundColor\":\"#FF0000\",\"tintColor\":\"#0000FF\"}", false, false)
        // This call sends only tintColor; the stored style keeps the earlier backgroundColor and
        // takes the new tint, as the expected JSON shows.
        js.bridge.setTopBarStyle("{\"tintColor\":\"#00FF00\"}", true, true)
        js.idle()
        assertEquals("Events", toolbar.title)
        assertEquals(Color.RED, background())
        assertEquals("{\"backgroundColor\":\"#FF0000\",\"tintColor\":\"#00FF00\"}", js.call(js.bridge::getCurrentPrimaryTopBarStyle))
        // The latest event is TopBarStyleChanged carrying the same merged JSON.
        assertEquals("TopBarStyleChanged" to mapOf("style" to js.call(js.bridge::getCurrentPrimaryTopBarStyle)), js.events.last())
        // Text that is not JSON resets the background to the color #1A237E instead of keeping red.
        js.bridge.setTopBarStyle("not json", false, false)
        js.idle()
        assertEquals(Color.parseColor("#1A237E"), background())
        assertEquals(56, js.call(js.bridge::getTopBarHeight))
    }

    @Test
    fun statusBarStyleAndTheme() {
        // The light style paints both the status bar and the toolbar #212121; dark gives a white
        // status bar and makes getTheme answer dark.
        js.bridge.setCustomStatusBarStyle("light")
        js.idle()
        assertEquals(Color.parseColor("#212121"), main.window.statusBarColor)
        assertEquals(Color.parseColor("#212121"), background())
        js.bridge.setCustomStatusBarStyle("dark")
        js.idle()
        assertEquals(Color.WHITE, main.window.statusBarColor)
        assertEquals("dark", js.call(js.bridge::getTheme))
    }

    @Test
    fun barsAreShownAndHidden() {
        val tabBar = main.findViewById<View>(R.id.bottom_tabbar)!!
        // The bottom bar height is reported in dp: pixel height divided by display density,
        // truncated, so 112 px at density 2 gives 56.
        assertEquals((tabBar.height / main.resources.displayMetrics.density).toInt(), js.call(js.bridge::getBottomBarHeight))
        js.bridge.setNavigationBarVisibility(false, null)
        js.bridge.setStatusBarVisibility(false, null)
        js.bridge.setTabBarVisibility(false, null)
        js.idle()
        assertFalse(main.supportActionBar!!.isShowing)
        // A hidden top bar reports height 0 instead of 56, and hiding the status bar sets
        // FLAG_FULLSCREEN on the window.
        assertEquals(0, js.call(js.bridge::getTopBarHeight))
        assertEquals(View.GONE, main.findViewById<View>(R.id.top_bar_background)!!.visibility)
        assertNotEquals(0, main.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertEquals(View.GONE, tabBar.visibility)
    }

    @Test
    fun chatUnreadCountShowsInTheTopBar() {
        // A count of 3 becomes the first menu item's title; 0 removes every menu item.
        js.bridge.updateChatTotalUnreadNumber(3)
        js.idle()
        assertEquals("3", toolbar.menu.getItem(0).title)
        js.bridge.updateChatTotalUnreadNumber(0)
        js.idle()
        assertEquals(0, toolbar.menu.size())
    }

    @Test
    fun popupMessageIsAToast() {
        // The popup message appears as an Android toast with the same text.
        js.bridge.showPopupMessage("Saved")
        js.idle()
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
    }
}
