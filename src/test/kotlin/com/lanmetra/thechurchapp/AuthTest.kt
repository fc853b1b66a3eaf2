/*
 * Tests sign-in through the bridge: a login dialog answered by a local SignInServer, tokens set
 * from JavaScript, and logout by local broadcast. Each test gets a freshly started app through
 * JsSide, and the provider is the one the root instance's auth manager returns for a null id.
 * Results are checked through bridge callbacks and the events JsSide records.
 */
package com.lanmetra.thechurchapp

import android.app.AlertDialog
import android.content.Intent
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lanmetra.stubs.SignInServer
import com.lanmetra.util.ApplicationInstance
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val js = JsSide()
    private val provider = ApplicationInstance.getRootInstance().authManager.getAuthProvider(null)!!

    /**
     * Fills and submits the login dialog, then polls up to 500 times, 10 ms apart (about 5
     * seconds), for the first event whose name starts with Authorization, and returns its data. A
     * reply that arrives after the first idle is still caught this way.
     */
    private fun signIn(email: String, password: String): Map<*, *> {
        // Cleared first so an event from an earlier sign-in is not taken for this one.
        js.events.clear()
        js.bridge.promptLogin()
        js.idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.login_email)!!.setText(email)
        dialog.findViewById<EditText>(R.id.login_password)!!.setText(password)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        repeat(500) {
            js.idle()
            js.events.firstOrNull { it.first.startsWith("Authorization") }?.let { return it.second as Map<*, *> }
            Thread.sleep(10)
        }
        throw AssertionError("no authorization event")
    }

    @Test
    fun promptLoginKeepsTheServersTokensOrReportsRefusal() {
        // The server listens on the port of the provider's refresh token URL, so requests the app
        // sends there reach it.
        val server = SignInServer(java.net.URI(provider.refreshTokenUrl).port).start()
        try {
            assertNull(js.call(js.bridge::getAccessToken))
            // An empty password makes AuthorizationError the first recorded event.
            assertEquals("AuthorizationError", signIn("ann@example.org", "").let { js.events[0].first })
            val event = signIn("ann@example.org", "secret")
            val token = js.call(js.bridge::getAccessToken) as String
            assertTrue(token.startsWith("Bearer ") && token.length > 20)
            // The event must carry the same token the bridge hands out, plus the refresh token the
            // app user stored.
            assertEquals(mapOf("appKey" to "first-church", "authProviderId" to provider.authProviderId, "token" to token,
                    "refreshToken" to ApplicationInstance.getRootInstance().appUser.sapToken,
                    "refreshTokenUrl" to provider.refreshTokenUrl, "source" to "app"), event)
        } finally {
            server.stop()
        }
    }

    @Test
    fun tokensFromJavaScriptAreKeptAndSaved() {
        js.bridge.setTokenData(provider.authProviderId!!, "a1", "r1")
        js.bridge.setRefreshToken("r2")
        js.idle()
        // Running onCreate again shows the tokens were saved, not only held in memory.
        js.app().onCreate()
        assertEquals("Bearer a1", js.call(js.bridge::getAccessToken))
        // The authProviderEvent broadcast with success makes the app emit AuthorizationChanged
        // with the latest refresh token, r2 rather than r1.
        LocalBroadcastManager.getInstance(js.app()).sendBroadcast(Intent("authProviderEvent").putExtra("success", true))
        js.idle()
        assertEquals("r2", (js.events.last { it.first == "AuthorizationChanged" }.second as Map<*, *>)["refreshToken"])
    }

    @Test
    fun logoutSignsTheAppOutAtTheNextScreen() {
        js.bridge.setTokenData(provider.authProviderId!!, "a1", "r1")
        // The logout broadcast names the app key in its accessToken extra.
        LocalBroadcastManager.getInstance(js.app()).sendBroadcast(Intent("logout").putExtra("accessToken", "first-church"))
        js.idle()
        // The sign-out takes effect when the main screen resumes, which clears both tokens and
        // starts MainActivity again.
        js.main.pause().resume()
        assertNull(js.call(js.bridge::getAccessToken))
        assertNull(ApplicationInstance.getRootInstance().appUser.sapToken)
        assertEquals(MainActivity::class.java.name, shadowOf(js.main.get()).nextStartedActivity.component!!.className)
    }
}
