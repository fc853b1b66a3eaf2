package com.lanmetra.thechurchapp

import android.app.AlertDialog
import android.app.NotificationManager
import android.provider.Settings
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val js = JsSide()

    private fun registered() = js.call(js.bridge::isActiveAppRegisteredForPushNotifications)

    @Test
    fun registrationFollowsRegisterAndUnregister() {
        assertNull(js.call(js.bridge::getPushToken))
        js.bridge.registerActiveAppForPushNotifications()
        assertEquals(true, registered())
        assertEquals(36, (js.call(js.bridge::getPushToken) as String).length)
        js.bridge.unregisterAppFromPushNotifications("other-church")
        assertEquals(true, registered())
        js.events.clear()
        js.bridge.unregisterAppFromPushNotifications("first-church")
        assertEquals(false, registered())
        assertEquals("RegistrationForNotificationsUpdated", js.events.single().first)
    }

    @Test
    fun promptRegistersOnlyWhenAcceptedAndShowsOncePerInstall() {
        js.bridge.registerActiveAppForPushNotificationsWithNativeSoftPrompt()
        js.idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(false, registered())
        js.bridge.dispatchPushNotificationPromptIfNeeded()
        js.idle()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(true, registered())
        js.bridge.dispatchPushNotificationPromptIfNeeded()
        js.idle()
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun permissionFollowsTheSystemSwitch() {
        assertEquals(true, js.call(js.bridge::isPermissionEnabledForPushNotifications))
        shadowOf(js.app().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(false, js.call(js.bridge::isPermissionEnabledForPushNotifications))
        assertEquals(true, js.call(js.bridge::isPermissionDeterminedForPushNotifications))
        js.bridge.openSystemPushNotificationSettings()
        js.idle()
        val intent = shadowOf(js.app()).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(js.app().packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
