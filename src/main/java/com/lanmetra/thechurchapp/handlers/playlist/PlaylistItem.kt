package com.lanmetra.thechurchapp.handlers.playlist

data class PlaylistItem(
        val key: String? = null,
        val title: String? = null,
        var activeMediaItem: MediaItem? = null,
        var lastPlayedPosition: Int? = null,
        var downloadState: DownloadState = DownloadState.UNKNOWN) {
    enum class DownloadState {
        UNKNOWN,
        DOWNLOAD_PENDING,
        DOWNLOAD_IN_PROGRESS,
        DOWNLOAD_COMPLETE,
        DOWNLOAD_FAILED
    }
}
