package com.lanmetra.thechurchapp.handlers.common

data class TopBarStyle(val backgroundColor: String? = null, val tintColor: String? = null) {
    companion object {
        @JvmField
        val DEFAULT = TopBarStyle()
    }
}
