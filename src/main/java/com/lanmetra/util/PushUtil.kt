package com.lanmetra.util

import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessaging
import com.lanmetra.thechurchapp.R
import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.thechurchapp.handlers.app.AppHandler

object PushUtil {
    const val REGISTRATION_ACTION = "com.lanmetra.thechurchapp.PUSH_REGISTRATION"
    private const val PUSH_TOKEN = "pushToken"
    private const val REGISTERED_APPS = "pushRegisteredApps"
    private const val PROMPT_SHOWN = "pushPromptShown"

    private fun registeredApps(): Set<String> = TheChurchApp.getPreferences().getStringSet(REGISTERED_APPS, null).orEmpty()

    private fun saveRegisteredApps(apps: Set<String>, token: String? = getPushToken()) {
        TheChurchApp.getPreferences().edit().putString(PUSH_TOKEN, token).putStringSet(REGISTERED_APPS, apps).apply()
        LocalBroadcastManager.getInstance(TheChurchApp.getContext()).sendBroadcast(Intent(REGISTRATION_ACTION))
    }

    @JvmStatic
    fun registerActiveApp(instance: ApplicationInstance) {
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            saveRegisteredApps(registeredApps() + instance.appKey.orEmpty(), token)
        }
    }

    @JvmStatic
    fun unregisterApp(app: AppHandler) {
        saveRegisteredApps(registeredApps() - app.appKey)
    }

    @JvmStatic
    fun isRegistered(instance: ApplicationInstance) = instance.appKey in registeredApps()

    @JvmStatic
    fun getPushToken(): String? = TheChurchApp.getPreferences().getString(PUSH_TOKEN, null)

    @JvmStatic
    fun isPermissionEnabled() = NotificationManagerCompat.from(TheChurchApp.getContext()).areNotificationsEnabled()

    @JvmStatic
    fun openSystemSettings() {
        val context = TheChurchApp.getContext()
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun registerActiveAppWithNativeSoftPrompt(instance: ApplicationInstance) {
        val activity = TheChurchApp.getCurrentActivity() ?: return
        AlertDialog.Builder(activity)
                .setMessage(R.string.push_prompt_message)
                .setPositiveButton(R.string.push_prompt_enable) { _, _ -> registerActiveApp(instance) }
                .setNegativeButton(R.string.push_prompt_not_now, null)
                .show()
    }

    @JvmStatic
    fun dispatchPromptIfNeeded() {
        val preferences = TheChurchApp.getPreferences()
        val instance = ApplicationInstance.getCurrentInstance()
        if (!preferences.getBoolean(PROMPT_SHOWN, false) && !isRegistered(instance)) {
            preferences.edit().putBoolean(PROMPT_SHOWN, true).apply()
            registerActiveAppWithNativeSoftPrompt(instance)
        }
    }
}
