package com.lanmetra.thechurchapp

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem.DownloadState
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MediaTest {
    private val js = JsSide()

    /**
     * Registers the fake media, dispatches a media action for key k1 and starts the screen that
     * MainActivity launched.
     */
    private fun open(): FragmentHostActivity {
        // MediaInfo(90000, 0) gives a 90000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///a.mp3"), MediaInfo(90000, 0))
        js.bridge.dispatchAction(js.map("type" to "media", "key" to "k1", "title" to "Sunday", "url" to "file:///a.mp3"))
        js.idle()
        return js.follow(js.main.get(), FragmentHostActivity::class.java).get()
    }

    @Suppress("UNCHECKED_CAST")
    private fun info() = js.call(js.bridge::getMediaPlaybackStateInfo) as Map<String, Any?>

    @Test
    fun itemScreenPlaysAndTogglesItsItem() {
        // Before any media screen the state is none and nothing is playing.
        assertEquals(mapOf("state" to "none"), js.call(js.bridge::getMediaPlaybackStateInfo))
        assertNull(js.call(js.bridge::getNowPlayingPlaylistData))
        open()
        // The position is dropped because it moves with playback; the duration arrives as the
        // Double 90000.0.
        assertEquals(mapOf("state" to "playing", "key" to "k1", "duration" to 90000.0), info() - "position")
        // Each toggle flips between playing and paused without idling the looper.
        js.bridge.togglePlayPause()
        assertEquals("paused", info()["state"])
        js.bridge.togglePlayPause()
        assertEquals("playing", info()["state"])
        assertEquals(mapOf("key" to "k1", "title" to "Sunday", "url" to "file:///a.mp3"), js.call(js.bridge::getNowPlayingPlaylistData))
        assertEquals(90000.0, js.call { js.bridge.getMediaPlayDurationForKey("k1", it) })
        // An unknown key has no duration.
        assertNull(js.call { js.bridge.getMediaPlayDurationForKey("k9", it) })
    }

    @Test
    fun playPositionsAreKeptForgottenAndSaved() {
        open()
        // Setting 30000 for the playing key moves the player there, so the state info reports
        // 30000.0.
        js.call { js.bridge.setMediaPlayPositionForKey("k1", 30000, it) }
        assertEquals(30000.0, info()["position"])
        // Removing the state forgets the position, so it reads null.
        js.call { js.bridge.removeMediaPlayStateForKey("k1", it) }
        assertNull(js.call { js.bridge.getMediaPlayPositionForKey("k1", it) })
        js.call { js.bridge.setMediaPlayPositionForKey("k1", 5000, it) }
        // Running onCreate again shows a position set later is stored; it comes back as the Int
        // 5000, not a Double like the state info.
        js.app().onCreate()
        assertEquals(5000, js.call { js.bridge.getMediaPlayPositionForKey("k1", it) })
    }

    @Test
    fun downloadStatesReachJavaScript() {
        // Pending downloads read in_progress, completed ones completed, and unknown keys none.
        PlaylistLibrary.addItem(PlaylistItem("d1", downloadState = DownloadState.DOWNLOAD_PENDING))
        PlaylistLibrary.addItem(PlaylistItem("d2", downloadState = DownloadState.DOWNLOAD_COMPLETE))
        assertEquals(listOf("in_progress", "completed", "none"), listOf("d1", "d2", "d3").map { key -> js.call { js.bridge.getMediaDownloadState(key, it) } })
        // A mediaDownloadEvent broadcast for d2 sends one DownloadStatusChanged with its current
        // status.
        LocalBroadcastManager.getInstance(js.app()).sendBroadcast(Intent("mediaDownloadEvent").putExtra("downloadKey", "d2"))
        js.idle()
        assertEquals("DownloadStatusChanged" to mapOf("key" to "d2", "status" to "completed"), js.events.single())
    }

    @Test
    fun mediaScreenShowsItsActionButtonAndInsets() {
        val screen = open()
        // With media on the screen the action button exists and its coordinates come as x, y,
        // width and height; without media they are an empty map.
        js.bridge.setCurrentScreenHasMedia(true)
        js.idle()
        assertNotNull(screen.findViewById(R.id.media_action_menu_button))
        assertEquals(setOf("x", "y", "width", "height"), (js.call(js.bridge::getActionMenuCoordinates) as Map<*, *>).keys)
        js.bridge.setCurrentScreenHasMedia(false)
        assertEquals(emptyMap<String, Any>(), js.call(js.bridge::getActionMenuCoordinates))
        assertEquals(setOf("top", "bottom", "left", "right"), (js.call(js.bridge::getSafeAreaInsets) as Map<*, *>).keys)
    }
}
