package com.lanmetra.thechurchapp.media

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

object MediaPlaybackInfo {
    @JvmStatic
    fun getPlaybackStateInfo(): WritableMap {
        val manager = MediaPlayerManager.getInstance()
        val item = manager.nowPlaying
        val map = Arguments.createMap()
        map.putString("state", if (item == null) "none" else if (manager.isPlaying) "playing" else "paused")
        if (item != null) {
            map.putString("key", item.key)
            map.putDouble("position", manager.currentPosition.toDouble())
            map.putDouble("duration", (item.activeMediaItem?.duration ?: 0.0) * 1000)
        }
        return map
    }

    @JvmStatic
    fun getNowPlayingPlaylistData(): WritableMap? {
        val item = MediaPlayerManager.getInstance().nowPlaying ?: return null
        val map = Arguments.createMap()
        map.putString("key", item.key)
        map.putString("title", item.title)
        map.putString("url", item.activeMediaItem?.url)
        return map
    }
}
