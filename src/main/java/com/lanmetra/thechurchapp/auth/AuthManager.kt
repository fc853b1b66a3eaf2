package com.lanmetra.thechurchapp.auth

class AuthManager(val authProviders: List<AuthProvider>) {
    fun getAuthProvider(id: String?) =
            if (id == null) authProviders.firstOrNull() else authProviders.firstOrNull { it.authProviderId == id }
}
