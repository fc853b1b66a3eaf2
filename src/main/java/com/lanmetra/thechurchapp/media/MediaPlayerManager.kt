package com.lanmetra.thechurchapp.media

import android.app.Application
import android.media.MediaPlayer
import android.util.Log
import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.thechurchapp.handlers.playlist.MediaItem
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary
import java.util.WeakHashMap

class MediaPlayerManager private constructor() {
    private val player = MediaPlayer()
    var nowPlaying: PlaylistItem? = null
        private set
    val isPlaying: Boolean
        get() = nowPlaying != null && player.isPlaying
    val currentPosition: Int
        get() = player.currentPosition

    fun play(item: PlaylistItem) {
        item.lastPlayedPosition = getPlaylistItem(item.key)?.lastPlayedPosition
        try {
            player.reset()
            player.setDataSource(item.activeMediaItem?.url)
            player.prepare()
            item.lastPlayedPosition?.let(player::seekTo)
            player.start()
            item.activeMediaItem = MediaItem(item.activeMediaItem?.url, player.duration / 1000.0)
            nowPlaying = item
        } catch (e: Exception) {
            Log.e("MediaPlayerManager", "Cannot play ${item.key}", e)
        }
        PlaylistLibrary.addItem(item)
    }

    fun getPlaylistItem(key: String?) = PlaylistLibrary.getItem(key)

    fun togglePlayPause() {
        val item = nowPlaying ?: return
        if (player.isPlaying) {
            player.pause()
            setPlayPosition(item.key, player.currentPosition)
        } else {
            player.start()
        }
    }

    fun setPlayPosition(key: String?, position: Int?) {
        val item = getPlaylistItem(key) ?: return
        item.lastPlayedPosition = position
        PlaylistLibrary.addItem(item)
        if (position != null && key == nowPlaying?.key) {
            player.seekTo(position)
        }
    }

    fun removeMediaPlayState(key: String?) = setPlayPosition(key, null)

    companion object {
        private val instances = WeakHashMap<Application, MediaPlayerManager>()

        @JvmStatic
        fun getInstance(): MediaPlayerManager = instances.getOrPut(TheChurchApp.getApplication()) { MediaPlayerManager() }
    }
}
