/*
 * Tests what the bridge tells JavaScript about the client, analytics logging, settings broadcasts,
 * clearing notifications, native events sent to JavaScript, and push registration and permission.
 * Each test starts the app through JsSide; answers come back through JsSide.call and events
 * through its recorded list. Robolectric shadows play the package manager, notification manager,
 * log and dialogs.
 */
package com.lanmetra.thechurchapp

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ClientTest {
    private val js = JsSide()

    @Test
    fun clientInfoDescribesDeviceInstallAndHeaders() {
        val installId = js.call(js.bridge::getUserInstallId) as String
        // The install id is the same after a second onCreate, so it is stored rather than made per
        // launch.
        js.app().onCreate()
        assertEquals(installId, js.call(js.bridge::getUserInstallId))
        // Headers are JSON with the app key and install id; once tokens are set an Authorization
        // entry with the bearer token is added at the end.
        assertEquals("{\"X-Sap-App-Key\":\"first-church\",\"X-Sap-Install-Id\":\"$installId\"}", js.call(js.bridge::getHeaders))
        js.bridge.setTokenData("church-members", "a1", "r1")
        js.idle()
        assertTrue((js.call(js.bridge::getHeaders) as String).endsWith(",\"Authorization\":\"Bearer a1\"}"))
        // Play Services counts as available only after a package named com.google.android.gms is
        // installed on the shadow package manager.
        assertEquals(false, js.call(js.bridge::getGooglePlayServicesAvailable))
        shadowOf(js.app().packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        assertEquals(true, js.call(js.bridge::getGooglePlayServicesAvailable))
        assertEquals("phone", js.call(js.bridge::getDeviceType))
        // The sw600dp qualifier (smallest width of 600 dp) makes the device answer tablet.
        RuntimeEnvironment.setQualifiers("sw600dp")
        assertEquals("tablet", js.call(js.bridge::getDeviceType))
    }

    @Test
    fun debugInfoCarriesTheEnvironmentFromJavaScript() {
        // The environment map from JavaScript appears in the debug text as key=value, here
        // server=staging, beside the app key, install id and device type.
        js.bridge.emitEnvData(js.map("server" to "staging"))
        js.idle()
        val info = js.call(js.bridge::getDebugInfo) as String
        listOf("first-church", js.call(js.bridge::getUserInstallId) as String, "phone", "server=staging").forEach { assertTrue(info, it in info) }
    }

    @Test
    fun eventsGoToAnalytics() {
        js.bridge.logEvent("sermon_opened", js.map("key" to "k1"))
        // No idle is needed: logEvent writes to the Analytics log tag during the call, as the name
        // followed by the map, here sermon_opened {key=k1}.
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "sermon_opened {key=k1}" })
    }

    @Test
    fun userSettingChangesAreBroadcast() {
        var broadcasts = 0
        LocalBroadcastManager.getInstance(js.app()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts++
            }
        }, IntentFilter("AppUserHandlerEvent"))
        // Both calls send the local AppUserHandlerEvent broadcast, but only
        // notifyAppUserSettingsUpdated also emits an event to JavaScript, with an empty map.
        js.bridge.notifyAppUserSettingChanged()
        js.bridge.notifyAppUserSettingsUpdated()
        js.idle()
        assertEquals(2, broadcasts)
        assertEquals(listOf("NotifyAppUserSettingsUpdated" to emptyMap<String, Any>()), js.events)
    }

    @Test
    fun clearNotificationCancelsOnlyItsOwn() {
        val notifications = js.app().getSystemService(NotificationManager::class.java)!!
        // A string key's notification id is its hashCode, so clearing a1 cancels this one and
        // leaves the one with id 7.
        notifications.notify("a1".hashCode(), Notification())
        notifications.notify(7, Notification())
        js.bridge.clearNotification("a1")
        assertNull(shadowOf(notifications).getNotification("a1".hashCode()))
        assertEquals(1, notifications.activeNotifications.size)
    }

    @Test
    fun nativeEventsReachJavaScript() {
        // These static senders need no idle; the three events are recorded in call order.
        ReactPlatformBridge.sendFocusEvent("c1", true)
        ReactPlatformBridge.sendReloadEvent("c1", false)
        ReactPlatformBridge.sendScreenVisibilityEvent(js.main.get(), "e1", true)
        assertEquals(listOf("Focus" to mapOf("componentId" to "c1", "focused" to true),
                "Reload" to mapOf("componentId" to "c1", "needsReloadInitialContent" to false),
                "ScreenVisibilityChanged" to mapOf("nativeEventKey" to "e1", "visible" to true)), js.events)
    }

    private fun registered() = js.call(js.bridge::isActiveAppRegisteredForPushNotifications)

    @Test
    fun registrationFollowsRegisterAndUnregister() {
        // No push token exists before registering; afterwards the token is 36 characters long.
        assertNull(js.call(js.bridge::getPushToken))
        js.bridge.registerActiveAppForPushNotifications()
        assertEquals(true, registered())
        assertEquals(36, (js.call(js.bridge::getPushToken) as String).length)
        // Unregistering another app key leaves this app registered; only its own key,
        // first-church, turns registration off and emits one RegistrationForNotificationsUpdated.
        js.bridge.unregisterAppFromPushNotifications("other-church")
        assertEquals(true, registered())
        // Cleared so single() sees only the event from the next call.
        js.events.clear()
        js.bridge.unregisterAppFromPushNotifications("first-church")
        assertEquals(false, registered())
        assertEquals("RegistrationForNotificationsUpdated", js.events.single().first)
    }

    @Test
    fun promptRegistersOnlyWhenAcceptedAndShowsOncePerInstall() {
        js.bridge.registerActiveAppForPushNotificationsWithNativeSoftPrompt()
        js.idle()
        // The negative button of the soft prompt leaves registration off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(false, registered())
        js.bridge.dispatchPushNotificationPromptIfNeeded()
        js.idle()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        // Accepting the prompt that dispatchPushNotificationPromptIfNeeded shows registers the
        // app.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(true, registered())
        // After acceptance a second dispatch shows nothing new, so the latest dialog is still the
        // same one.
        js.bridge.dispatchPushNotificationPromptIfNeeded()
        js.idle()
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun permissionFollowsTheSystemSwitch() {
        // The permission follows the notification manager's enabled switch, and counts as
        // determined even when switched off.
        assertEquals(true, js.call(js.bridge::isPermissionEnabledForPushNotifications))
        shadowOf(js.app().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(false, js.call(js.bridge::isPermissionEnabledForPushNotifications))
        assertEquals(true, js.call(js.bridge::isPermissionDeterminedForPushNotifications))
        // Opening settings starts ACTION_APP_NOTIFICATION_SETTINGS with this package, seen as the
        // application's next started activity.
        js.bridge.openSystemPushNotificationSettings()
        js.idle()
        val intent = shadowOf(js.app()).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(js.app().packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
