package com.lanmetra.thechurchapp.media

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lanmetra.thechurchapp.handlers.playlist.MediaItem
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem

class MediaFragment : Fragment() {
    val safeAreaInsets: Rect?
        get() {
            val insets = view?.let(ViewCompat::getRootWindowInsets)?.getInsets(WindowInsetsCompat.Type.systemBars()) ?: return null
            return Rect(insets.left, insets.top, insets.right, insets.bottom)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val json = JsonParser.parseString(requireArguments().getString(ITEM)).asJsonObject
        val item = Gson().fromJson(json, PlaylistItem::class.java)
        item.activeMediaItem = Gson().fromJson(json, MediaItem::class.java)
        if (savedInstanceState == null) {
            MediaPlayerManager.getInstance().play(item)
        }
        return TextView(inflater.context).apply { text = item.title }
    }

    companion object {
        const val ITEM = "item"
    }
}
