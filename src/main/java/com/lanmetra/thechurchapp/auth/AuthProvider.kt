package com.lanmetra.thechurchapp.auth

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonParser
import com.lanmetra.thechurchapp.R
import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.util.ApplicationInstance
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class AuthProvider {
    val authProviderId: String? = null
    val refreshTokenUrl: String? = null
    @Transient
    private var preferenceKey: String? = null
    @Transient
    var accessToken: String? = null

    val headers: List<Header>
        get() = accessToken?.let { listOf(Header("Authorization", "Bearer $it")) }.orEmpty()

    fun restore(appKey: String?) {
        preferenceKey = "accessToken.$appKey.$authProviderId"
        accessToken = TheChurchApp.getPreferences().getString(preferenceKey, null)
    }

    fun save() {
        TheChurchApp.getPreferences().edit().putString(preferenceKey, accessToken).apply()
    }

    fun login(activity: Activity?, callback: ((Boolean) -> Unit)?, prompt: Boolean, source: String?, instance: ApplicationInstance) {
        val host = activity ?: TheChurchApp.getCurrentActivity()
        if (!prompt || host == null) {
            callback?.invoke(accessToken != null)
            return
        }
        val form = host.layoutInflater.inflate(R.layout.dialog_login, null)
        AlertDialog.Builder(host)
                .setTitle(R.string.login_title)
                .setView(form)
                .setPositiveButton(R.string.login_sign_in) { _, _ ->
                    val email = form.findViewById<EditText>(R.id.login_email)!!.text.toString()
                    val password = form.findViewById<EditText>(R.id.login_password)!!.text.toString()
                    Thread { requestToken(email, password, source, instance, callback) }.start()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    private fun requestToken(email: String, password: String, source: String?, instance: ApplicationInstance, callback: ((Boolean) -> Unit)?) {
        val tokens = runCatching {
            val connection = URL(refreshTokenUrl).openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use {
                it.write("grant_type=password&username=${URLEncoder.encode(email, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}".toByteArray())
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("Sign-in refused: HTTP ${connection.responseCode}")
            }
            val json = JsonParser.parseString(connection.inputStream.reader().use { it.readText() }).asJsonObject
            json.get("access_token").asString to json.get("refresh_token")?.asString
        }
        Handler(Looper.getMainLooper()).post {
            val intent = Intent("authProviderEvent").putExtra("source", source)
            tokens.onSuccess {
                accessToken = it.first
                save()
                instance.appUser.sapToken = it.second
                intent.putExtra("success", true)
            }.onFailure {
                intent.putExtra("error", it.message.orEmpty().toByteArray())
            }
            LocalBroadcastManager.getInstance(TheChurchApp.getContext()).sendBroadcast(intent)
            callback?.invoke(tokens.isSuccess)
        }
    }
}
