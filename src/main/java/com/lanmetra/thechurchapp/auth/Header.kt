package com.lanmetra.thechurchapp.auth

data class Header(val name: String, val value: String)
