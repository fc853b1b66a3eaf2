package com.lanmetra.thechurchapp.handlers.playlist

data class MediaItem(val url: String? = null, val duration: Double? = null)
