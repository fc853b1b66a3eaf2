/*
 * Exposes native Android features to React Native JavaScript as the module named
 * ReactPlatformBridge, and sends native events back to it. Most methods called from JavaScript
 * post their work to the main looper so that views, activities and media state are touched on the
 * UI thread, and those that return data answer through a Callback. Local broadcasts registered in
 * the constructor, along with static helpers in the companion, turn native events into device
 * events emitted by name through the current React context, found by walking from a context to its
 * ReactApplication. The companion also keeps one shared delegate and lifecycle callback for the
 * embedded "Common" React component, and replaces both on each show.
 */
package com.lanmetra.thechurchapp

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.react.ReactApplication
import com.facebook.react.ReactDelegate
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.lanmetra.thechurchapp.api.DebugInfo
import com.lanmetra.thechurchapp.auth.AuthProvider
import com.lanmetra.thechurchapp.dataObjects.ColorPalette
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.app.AppHandler
import com.lanmetra.thechurchapp.handlers.common.CommonHandler
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.TopBarStyle
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem.DownloadState
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary
import com.lanmetra.thechurchapp.media.MediaFragment
import com.lanmetra.thechurchapp.media.MediaPlaybackInfo
import com.lanmetra.thechurchapp.media.MediaPlayerManager
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.Analytics
import com.lanmetra.util.ClientInfo
import com.lanmetra.util.ColorUtil
import com.lanmetra.util.DeviceUtil
import com.lanmetra.util.Environment
import com.lanmetra.util.LinkUtil
import com.lanmetra.util.ModuleCommandUtil
import com.lanmetra.util.PushUtil
import com.lanmetra.util.ViewUtil
import com.lanmetra.widgets.topBar.TopBarManager

class ReactPlatformBridge(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    var handler: NavigationHandler? = null
    /**
     * Listens for the local "logout" broadcast registered in init and passes the intent's
     * "accessToken" extra on as the instance key.
     */
    private val LOGOUT_EVENT_RECEIVER: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logoutEventReceived(intent.getStringExtra("accessToken"))
        }
    }
    /**
     * Listens for "mediaDownloadEvent" broadcasts and turns each one into a DownloadStatusChanged
     * event for JavaScript.
     */
    private val MEDIA_DOWNLOAD_EVENT_RECEIVER: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mediaDownloadEventReceived(intent)
        }
    }
    /**
     * Listens for PushUtil.REGISTRATION_ACTION broadcasts so JavaScript learns that push
     * registration changed.
     */
    private val PUSH_REG_RECEIVER: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            registrationForNotificationsEventReceived(intent)
        }
    }
    /**
     * Listens for "TopBarStyleChanged" broadcasts and relays the style string to JavaScript.
     */
    private val TOP_BAR_STYLE_CHANGED_EVENT_RECEIVER: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            topBarStyleChangedEventReceived(intent)
        }
    }

    @ReactMethod
    fun clearNotification(id: String) {
        try {
            // The notification id is the hashCode of the string, so it only cancels a notification
            // that was posted under the hashCode of the same string. Any failure, including a
            // missing activity, is silently ignored.
            currentActivity?.applicationContext?.getSystemService(Context.NOTIFICATION_SERVICE)?.let {
                (it as NotificationManager).cancel(id.hashCode())
            }

        } catch (e: Exception) {
        }
    }

    @ReactMethod
    fun dismiss() {

        // React methods run off the UI thread, so finishing the activity is posted to the main
        // looper.
        Handler(TheChurchApp.getContext().mainLooper).post {
            Log.e(TAG, "dismiss()")
            currentActivity?.finish()

        }
    }

    @ReactMethod
    fun dispatchAction(map: ReadableMap?) {

        Handler(TheChurchApp.getContext().mainLooper).post {
            try {
                // The map is serialised to JSON and wrapped in brackets to make a one-element
                // array, e.g. {"type":"x"} becomes [{"type":"x"}]. Only a handler that is a
                // NavigationHandler navigates, and parse or navigation errors are only logged.
                val commonHandler =
                        CommonHandler.CreateHandler(String.format("[%s]", GsonBuilder().create().toJson(map?.toHashMap())))
                (commonHandler as? NavigationHandler)?.navigate(currentActivity)

            } catch (ex: Exception) {
                Log.d("dispatchAction:", ex.toString())
            }
        }
    }

    @ReactMethod
    fun dispatchLink(link: String) {
        val uri = Uri.parse(link)
        // Only links that LinkUtil classes as Sap links or Sap action links are acted on. Any
        // other link is ignored, and so is an action item that cannot navigate.
        if (LinkUtil.isSapLink(uri) || LinkUtil.isSapActionLink(uri)) {
            val actionItem = CommonHandler.createSapActionItem(uri)
            if (actionItem is NavigationHandler) {
                Handler(TheChurchApp.getContext().mainLooper).post { actionItem.navigate(currentActivity) }
            }
        }
    }

    @ReactMethod
    fun dispatchPushNotificationPromptIfNeeded() {
        Handler(TheChurchApp.getContext().mainLooper).post { PushUtil.dispatchPromptIfNeeded() }
    }

    @ReactMethod
    fun emitEnvData(envData: ReadableMap?) {
        Handler(TheChurchApp.getContext().mainLooper).post { Environment.emitEnv(envData) }
    }

    @ReactMethod
    fun getAccessToken(callback: Callback) {
        // Runs on the calling thread rather than the main looper. The reply is the value of the
        // first header named exactly "Authorization", or null when there is no provider, no
        // headers or no such header.
        val authProvider = authProviderForCurrentContext
        val headers = authProvider?.headers
        var authHeader: String? = null
        if (headers != null) {
            for (h in headers) {
                if (h.name == "Authorization") {
                    authHeader = h.value
                    break
                }
            }
        }

        callback.invoke(authHeader)
    }

    @ReactMethod
    fun getActionMenuCoordinates(callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            // Replies with an empty map unless the current activity is a BaseActivity with its
            // action menu enabled and the button exists.
            val map = Arguments.createMap()
            val activity = currentActivity
            if (activity is BaseActivity) {
                if (activity.isActionMenuEnabled) {
                    val actionButton = activity.findViewById<View>(R.id.media_action_menu_button)
                    // View sizes in pixels are divided by density to give density-independent
                    // units, e.g. a 126 px wide button at density 3.0 is reported as width 42.0.
                    val density = DeviceUtil.getDisplayMetrics().density.toDouble()
                    actionButton?.let {
                        val location = IntArray(2)
                        // Fills location with the button's window coordinates in pixels, x at
                        // index 0 and y at index 1.
                        actionButton.getLocationInWindow(location)
                        map.putDouble("width", (it.width / density))
                        map.putDouble("height", (it.height / density))
                        map.putDouble("x", (location[0] / density))
                        map.putDouble("y", (location[1] / density))
                    }
                }
            }
            callback.invoke(map)
        }
    }

    @ReactMethod
    fun getAppLaunchCount(callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post { callback.invoke(TheChurchApp.getAppLaunchCount()) }
    }

    /**
     * Picks the auth provider id from the current handler when the activity is a
     * FragmentHostActivity, and passes null otherwise. The session instance's auth manager
     * resolves the id.
     */
    val authProviderForCurrentContext: AuthProvider?
        get() {
            var authProviderId: String? = null
            val instance = Environment.getSession().getInstance()
            val activity = currentActivity
            if (activity is FragmentHostActivity) {
                val currentHandler = activity.currentHandler
                if (currentHandler != null) {
                    authProviderId = currentHandler.authProviderId
                }
            }
            return instance.authManager.getAuthProvider(authProviderId)
        }

    @ReactMethod
    fun getBottomBarHeight(callback: Callback) {
        val activity = currentActivity
        val bottomBar = activity?.findViewById<View>(R.id.bottom_tabbar)
        // Reports 0 when no bottom_tabbar view exists. Otherwise pixels are divided by density and
        // truncated, e.g. 168 px at 2.75 gives 61.09, reported as 61.
        callback.invoke(if (bottomBar == null) 0 else (bottomBar.height / DeviceUtil.getDisplayMetrics().density).toInt())
    }

    @ReactMethod
    fun getCurrentPrimaryTopBarStyle(callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post { callback.invoke(ApplicationInstance.getCurrentInstance().primaryTopBarStyle) }
    }

    @ReactMethod
    fun getDebugInfo(callback: Callback) {
        try {
            callback.invoke(DebugInfo.getDebugInfo())
        } catch (e: Exception) {
            callback.invoke(null)
        }
    }

    @ReactMethod
    fun getDeviceType(callback: Callback) {
        callback.invoke(DeviceUtil.getDeviceType())
    }

    @ReactMethod
    fun getGooglePlayServicesAvailable(callback: Callback) {
        callback.invoke(ClientInfo.isPlayServicesAvailable(TheChurchApp.getContext()))
    }

    @ReactMethod
    fun getHeaders(callback: Callback) {
        val headers = LinkUtil.getHeaders()
        try {
            // The headers are sent as one Gson JSON string, and a serialisation failure is
            // answered with null.
            callback.invoke(Gson().toJson(headers))
        } catch (e: Exception) {
            callback.invoke(null)
        }
    }

    @ReactMethod
    fun getMediaDownloadState(downloadKey: String?, callback: Callback) {
        val playlistItem = PlaylistLibrary.getItem(downloadKey)
        // An unknown key or an item without a state counts as UNKNOWN, which statusFor maps to
        // "none".
        val downloadState = playlistItem?.downloadState ?: DownloadState.UNKNOWN
        callback.invoke(statusFor(downloadState))
    }

    @ReactMethod
    fun getMediaPlayDurationForKey(key: String, callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            var playDuration: Double? = null
            val item = MediaPlayerManager.getInstance().getPlaylistItem(key)
            val activeMediaItem = item?.activeMediaItem
            // Reports null when there is no item or no active media duration. Otherwise the
            // duration is multiplied by 1000, e.g. 90.5 becomes 90500.0.
            if (activeMediaItem?.duration != null) {
                playDuration = activeMediaItem.duration * 1000
            }
            callback.invoke(playDuration)
        }
    }

    @ReactMethod
    fun getMediaPlayPositionForKey(key: String, callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            val item = MediaPlayerManager.getInstance().getPlaylistItem(key)
            callback.invoke(item?.lastPlayedPosition)
        }
    }

    @ReactMethod
    fun getMediaPlaybackStateInfo(callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post { callback.invoke(MediaPlaybackInfo.getPlaybackStateInfo()) }
    }

    override fun getName(): String {
        return "ReactPlatformBridge"
    }

    @ReactMethod
    fun getNowPlayingPlaylistData(callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post { callback.invoke(MediaPlaybackInfo.getNowPlayingPlaylistData()) }
    }

    @ReactMethod
    fun getPushToken(callback: Callback) {
        callback.invoke(PushUtil.getPushToken())
    }

    @ReactMethod
    fun getSafeAreaInsets(callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            val map = Arguments.createMap()
            // Uses the app's tracked current activity rather than the module's, and only a
            // MediaFragment under the current navigation handler supplies insets.
            val activity = TheChurchApp.getCurrentActivity()
            var mediaFragment: MediaFragment? = null
            if (activity is FragmentHostActivity) {
                mediaFragment = activity.getCurrentNavigationHandler()?.fragment as? MediaFragment
            }
            // Each inset is converted from pixels by density, e.g. a 72 px top inset at density
            // 3.0 gives 24.0. With no media fragment or no insets, the reply is an empty map.
            val density = DeviceUtil.getDisplayMetrics().density.toDouble()
            if (mediaFragment != null) {
                val inset = mediaFragment.safeAreaInsets
                if (inset != null) {
                    map.putDouble("bottom", inset.bottom / density)
                    map.putDouble("top", inset.top / density)
                    map.putDouble("right", inset.right / density)
                    map.putDouble("left", inset.left / density)
                }
            }
            callback.invoke(map)
        }
    }

    @ReactMethod
    fun getTheme(callback: Callback) {
        // Uses the primary color of the "theme" palette, or white when there is none, and reports
        // "dark" or "light" depending on ColorUtil.isDarkColor.
        val paletteTheme = ApplicationInstance.getCurrentInstance().displayOptions.getPalette("theme")
        val color = paletteTheme?.primaryColor ?: Color.WHITE
        callback.invoke(if (ColorUtil.isDarkColor(color, Color.WHITE)) "dark" else "light")
    }

    @ReactMethod
    fun getTopBarHeight(callback: Callback) {
        val activity = currentActivity
        val topBar = activity?.findViewById<View>(R.id.main_toolbar)
        var height = 0
        // The height is taken from the theme's actionBarSize, not from the toolbar itself, and
        // only while main_toolbar exists and is VISIBLE. Otherwise it stays 0.
        if (topBar != null && topBar.visibility == View.VISIBLE) {
            val tv = TypedValue()
            val theme = TheChurchApp.getContext().theme
            if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // The attribute resolves to pixels and is then divided by density, e.g. 168 px at
                // density 3.0 gives 56.
                height = (TypedValue.complexToDimensionPixelSize(tv.data, TheChurchApp.getContext().resources.displayMetrics) / DeviceUtil.getDisplayMetrics().density).toInt()
            }
        }
        callback.invoke(height)
    }

    @ReactMethod
    fun getUserInstallId(callback: Callback) {
        try {
            callback.invoke(ClientInfo.getUserInstallId())
        } catch (e: Exception) {
            callback.invoke(null)
        }
    }

    @ReactMethod
    fun isActiveAppRegisteredForPushNotifications(callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post { callback.invoke(PushUtil.isRegistered(ApplicationInstance.getCurrentInstance())) }
    }

    @ReactMethod
    fun isAppInBackground(callback: Callback) {
        // Reports whether no activity is current, checked after a short delay
        Handler(TheChurchApp.getContext().mainLooper).postDelayed({ callback.invoke(TheChurchApp.getCurrentActivity() == null) }, 700)
    }

    @ReactMethod
    fun isOnMainScreen(callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post { callback.invoke(TheChurchApp.getCurrentActivity() is MainActivity) }
    }

    @ReactMethod
    fun isPermissionDeterminedForPushNotifications(callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            // The reply is true in every case, with no check made.
            callback.invoke(true)
        }
    }

    @ReactMethod
    fun isPermissionEnabledForPushNotifications(callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post { callback.invoke(PushUtil.isPermissionEnabled()) }
    }

    @ReactMethod
    fun logEvent(event: String, props: ReadableMap?) {
        // Props are passed as a HashMap, and a null ReadableMap passes null.
        Analytics.logEvent(event, props?.toHashMap())
    }

    fun logoutEventReceived(instanceKey: String?) {
        // Registers a fresh LogoutLifecycleCallbacks carrying the key with the Application, so
        // each logout broadcast adds one more callback.
        TheChurchApp.getApplication().registerActivityLifecycleCallbacks(LogoutLifecycleCallbacks(instanceKey))
    }

    fun mediaDownloadEventReceived(intent: Intent) {
        // The status uses the same mapping as getMediaDownloadState, so a missing key reports
        // "none". The key is echoed back so JavaScript can match the event to its item.
        val downloadKey = intent.getStringExtra("downloadKey")

        val map = Arguments.createMap()
        val playlistItem = PlaylistLibrary.getItem(downloadKey)
        val downloadState = playlistItem?.downloadState ?: DownloadState.UNKNOWN
        map.putString("status", statusFor(downloadState))
        map.putString("key", downloadKey)

        emitEvent(reactApplicationContext, "DownloadStatusChanged", map)
    }

    @ReactMethod
    fun notifyAppUserSettingChanged() {
        // Sends the broadcast straight from the calling thread and emits no JavaScript event,
        // unlike notifyAppUserSettingsUpdated.
        val localIntent = Intent("AppUserHandlerEvent")
        LocalBroadcastManager.getInstance(TheChurchApp.getContext()).sendBroadcast(localIntent)
    }

    @ReactMethod
    fun notifyAppUserSettingsUpdated() {
        // Sends the same "AppUserHandlerEvent" broadcast on the main looper, then also tells
        // JavaScript through NotifyAppUserSettingsUpdated.
        Handler(TheChurchApp.getContext().mainLooper).post {
            val localIntent = Intent("AppUserHandlerEvent")
            LocalBroadcastManager.getInstance(TheChurchApp.getContext()).sendBroadcast(localIntent)
            emitEvent(reactApplicationContext, "NotifyAppUserSettingsUpdated", Arguments.createMap())
        }
    }

    @ReactMethod
    fun openSystemPushNotificationSettings() {
        Handler(TheChurchApp.getContext().mainLooper).post { PushUtil.openSystemSettings() }
    }

    @ReactMethod
    fun promptLogin() {
        Handler(TheChurchApp.getContext().mainLooper).post {
            // Nothing happens when no auth provider resolves for the current context.
            val provider = authProviderForCurrentContext
            provider?.login(
                    null,
                    null,
                    true,
                    null,
                    Environment.getSession().getInstance())
        }
    }

    @ReactMethod
    fun registerActiveAppForPushNotifications() {
        Handler(TheChurchApp.getContext().mainLooper).post { PushUtil.registerActiveApp(ApplicationInstance.getCurrentInstance()) }
    }

    @ReactMethod
    fun registerActiveAppForPushNotificationsWithNativeSoftPrompt() {
        Handler(TheChurchApp.getContext().mainLooper).post { PushUtil.registerActiveAppWithNativeSoftPrompt(ApplicationInstance.getCurrentInstance()) }
    }

    fun registrationForNotificationsEventReceived(intent: Intent) {
        // The intent's extras are not forwarded, so JavaScript receives an empty map and must
        // query state itself.
        emitEvent(reactApplicationContext, "RegistrationForNotificationsUpdated", Arguments.createMap())
    }

    @ReactMethod
    fun removeMediaPlayStateForKey(key: String, callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            MediaPlayerManager.getInstance().removeMediaPlayState(key)
            // Replies true after removal whatever removeMediaPlayState did.
            callback.invoke(true)
        }
    }

    @ReactMethod
    fun setCurrentScreenHasMedia(hasMedia: Boolean) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            val activity = TheChurchApp.getCurrentActivity()
            if (activity is BaseActivity) {
                val handler = activity.currentHandler
                // The flag is written and the options menu rebuilt only when the value actually
                // changes, which avoids needless invalidation on repeated calls.
                if (handler != null && handler.hasMedia != hasMedia) {
                    handler.hasMedia = hasMedia
                    activity.invalidateOptionsMenu()
                }
            }
        }
    }

    @ReactMethod
    fun setCustomStatusBarStyle(style: String) {
        // "light" selects the dark theme palette and "dark" the light one. Any other string leaves
        // palette null, and then both editors are committed without changes.
        var palette: ColorPalette? = null
        if (style == "light") {
            palette = DisplayOptions.getDarkThemePalette()
        } else if (style == "dark") {
            palette = DisplayOptions.getLightThemePalette()
        }
        Handler(TheChurchApp.getContext().mainLooper).post {
            val activity = currentActivity as? BaseActivity
            if (palette == null) {
                activity?.statusBarEditor?.commit()
                activity?.topBarEditor?.commit()
            } else {
                // Background, tint and icon are cleared before the palette is set, so the palette
                // alone decides the look of the status bar and the top bar.
                activity?.statusBarEditor?.setBackground(null)?.setTint(null)?.setIcon(null)?.setPalette(palette)?.commit()
                activity?.topBarEditor?.setBackground(null)?.setTint(null)?.setIcon(null)?.setPalette(palette)?.commit()
            }
        }
    }

    @ReactMethod
    fun setMediaPlayPositionForKey(key: String, position: Int, callback: Callback) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            MediaPlayerManager.getInstance().setPlayPosition(key, position)
            callback.invoke(true)
        }
    }

    @ReactMethod
    fun setNavigationBarVisibility(isVisible: Boolean?, addFadeAnimation: Boolean?) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            val host = currentActivity as? BaseActivity
            val actionBar = host?.supportActionBar
            if (actionBar != null) {
                // Only an explicit false hides the action bar, and null shows it.
                if (isVisible == false) {
                    actionBar.hide()
                } else {
                    actionBar.show()
                }
            }
            val shadow = host?.findViewById<View>(R.id.top_bar_background)
            // The top_bar_background view is shown only for an explicit true, so a null isVisible
            // shows the action bar while hiding this view.
            ViewUtil.setViewVisible(shadow, isVisible == true)
        }
    }

    @ReactMethod
    fun setRefreshToken(refreshToken: String?) {
        // Stores the refresh token as the current instance's app user sapToken, and a null clears
        // it.
        Handler(TheChurchApp.getContext().mainLooper).post { ApplicationInstance.getCurrentInstance().appUser.sapToken = refreshToken }
    }

    @ReactMethod
    fun setStatusBarVisibility(isVisible: Boolean, addFadeAnimation: Boolean?) {
        Handler(TheChurchApp.getContext().mainLooper).post activity@{
            val activity = currentActivity as? BaseActivity ?: return@activity
            val window = activity.window ?: return@activity
            // The opposite flag is cleared before the new one is added, so FULLSCREEN and
            // FORCE_NOT_FULLSCREEN are never both set by this method.
            if (isVisible) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    @ReactMethod
    fun setTabBarVisibility(isVisible: Boolean?, addFadeAnimation: Boolean?) {
        Handler(TheChurchApp.getContext().mainLooper).post activity@{
            val host = currentActivity as? BaseActivity ?: return@activity
            val bottomNavigationView = host.findViewById<BottomNavigationView>(R.id.bottom_tabbar) ?: return@activity
            // Only an explicit false hides the tab bar, using GONE so it frees its layout space,
            // and null shows it.
            if (isVisible == false) {
                bottomNavigationView.visibility = View.GONE
            } else {
                bottomNavigationView.visibility = View.VISIBLE
            }
        }
    }

    @ReactMethod
    fun setTokenData(authProviderId: String, accessToken: String, refreshToken: String) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            // The refresh token goes to the current instance, and the access token goes to the
            // matching provider of the root instance and, if different, of the current instance.
            ApplicationInstance.getCurrentInstance().appUser.sapToken = refreshToken
            val instances = ArrayList<ApplicationInstance>()
            try {
                instances.add(ApplicationInstance.getRootInstance())
                // Avoids updating the same instance twice, e.g. when the root is current the list
                // holds one entry. Exceptions stop the loop and are ignored.
                if (ApplicationInstance.getCurrentInstance() != instances.last()) {
                    instances.add(ApplicationInstance.getCurrentInstance())
                }
                for (instance in instances) {
                    val authProvider = instance.authManager.getAuthProvider(authProviderId)
                    authProvider?.accessToken = accessToken
                    authProvider?.save()
                }
            } catch (ignored: Exception) {
            }
        }
    }

    @ReactMethod
    fun setTopBarStyle(style: String?, isDefault: Boolean?, useCurrentIfUndefined: Boolean?) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            val activity = currentActivity
            if (style != null
                    && activity is BaseActivity) {
                // Style is JSON for TopBarStyle, and a parse failure falls back to
                // TopBarStyle.DEFAULT. A null style or a non-BaseActivity does nothing, and null
                // flags count as false.
                var topBarStyle = TopBarStyle.DEFAULT
                try {
                    topBarStyle = GsonBuilder().create().fromJson(
                            style,
                            TopBarStyle::class.java)
                } catch (ignored: Exception) {
                }
                activity.setTopBarStyle(
                        topBarStyle,
                        isDefault == true,
                        useCurrentIfUndefined == true)
            }
        }
    }

    @ReactMethod
    fun setTopBarTitle(title: String?) {
        Handler(TheChurchApp.getContext().mainLooper).post {
            val activity = currentActivity
            if (title != null
                    && activity is BaseActivity) {
                activity.setTopBarTitle(title)
            }
        }
    }

    @ReactMethod
    fun showPopupMessage(message: String) {
        // The toast uses the application context and LENGTH_LONG, and is shown on the main looper
        // as Toast requires.
        Handler(TheChurchApp.getContext().mainLooper).post { Toast.makeText(reactApplicationContext, message, Toast.LENGTH_LONG).show() }
    }

    @ReactMethod
    fun togglePlayPause() {
        Handler(TheChurchApp.getContext().mainLooper).post { MediaPlayerManager.getInstance().togglePlayPause() }
    }

    fun topBarStyleChangedEventReceived(intent: Intent) {
        val topBarStyle = intent.getStringExtra("style")
        val map = Arguments.createMap()
        // A missing "style" extra is sent as a null string.
        map.putString("style", topBarStyle)

        emitEvent(reactApplicationContext, "TopBarStyleChanged", map)
    }

    @ReactMethod
    fun unregisterAppFromPushNotifications(appKey: String) {
        // A new AppHandler is built from the key alone to identify the app to unregister.
        Handler(TheChurchApp.getContext().mainLooper).post { PushUtil.unregisterApp(AppHandler(appKey)) }
    }

    @ReactMethod
    fun updateChatTotalUnreadNumber(numUnread: Int) {
        Handler(TheChurchApp.getContext().mainLooper).post { TopBarManager.setTotalUnreadNumber(numUnread) }
    }

    /**
     * Present so the JavaScript event emitter can call it; no listener bookkeeping is done here.
     */
    @ReactMethod
    fun addListener(eventName: String) {
    }

    /**
     * Counterpart to addListener, and equally a no-op.
     */
    @ReactMethod
    fun removeListeners(count: Int?) {
    }

    @ReactMethod
    fun setReactNativeAppIsAtRoot(isAppAtRoot: Boolean?) {
    }

    companion object {
        private val TAG = "ReactPlatformBridge"
        /**
         * Shared by all module instances: at most one lifecycle callback and one ReactDelegate
         * exist for the common module, and showCommonModule replaces both together.
         */
        private var commonModuleLifecycle: Application.ActivityLifecycleCallbacks? = null
        private var commonModuleReactDelegate: ReactDelegate? = null

        @JvmStatic
        fun dispatchCommonModuleCommand(moduleCommandBundle: Bundle) {
            val bundle = Bundle()
            bundle.putBundle("moduleCommand", moduleCommandBundle)
            showCommonModule(TheChurchApp.getCurrentActivity(), bundle)
        }

        @JvmStatic
        fun registerAuthReceiver(authProviderUUID: String?) {
            // Every call registers a new AuthProviderReceiver for "authProviderEvent", so repeated
            // calls with the same id give several receivers.
            val authReceiver = createAuthReceiver(authProviderUUID)
            LocalBroadcastManager.getInstance(TheChurchApp.getContext())
                    .registerReceiver(authReceiver, IntentFilter("authProviderEvent"))
        }

        /**
         * Maps download states to the strings JavaScript expects: PENDING and IN_PROGRESS both
         * give "in_progress", COMPLETE gives "completed", and every other state gives "none".
         */
        private fun statusFor(state: DownloadState): String {
            var status = "none"
            when (state) {
                DownloadState.DOWNLOAD_PENDING->{
                    status = "in_progress"
                }

                DownloadState.DOWNLOAD_IN_PROGRESS -> {
                    status = "in_progress"
                }

                DownloadState.DOWNLOAD_COMPLETE -> {
                    status = "completed"
                }

                else -> {
                }
            }
            return status
        }

        private fun createAuthReceiver(authProviderUUID: String?): BroadcastReceiver {
            return AuthProviderReceiver(authProviderUUID)
        }

        /**
         * A ReactContext is returned as is. An Activity is first replaced by its Application, and
         * a ReactApplication yields its instance manager's current context. Anything else, or a
         * manager that has not yet built a context, gives null.
         */
        private fun getReactContext(context: Context?): ReactContext? {
            var c = context
            var reactContext: ReactContext? = null
            if (c is ReactContext) {
                reactContext = c
            } else {
                if (c !is Application) {
                    if (c is Activity) {
                        c = c.application
                    }
                }
                if (c is ReactApplication) {
                    val reactNativeHost = c.reactNativeHost
                    val reactInstanceManager = reactNativeHost?.reactInstanceManager
                    if (reactInstanceManager != null) {
                        reactContext = reactInstanceManager.currentReactContext
                    }
                }
            }
            return reactContext
        }

        /**
         * Copies only String, Boolean, Int and Double values. Entries of any other type, including
         * null, Long or Float, are dropped without notice, and a null map gives an empty one.
         */
        private fun toWritableMap(map: HashMap<String?, Any?>?): WritableMap {
            val writableMap = Arguments.createMap()
            if (map != null) {
                for ((key, value) in map) {
                    if (value is String) {
                        writableMap.putString(key, value)
                    } else if (value is Boolean) {
                        writableMap.putBoolean(key, value)
                    } else if (value is Int) {
                        writableMap.putInt(key, value)
                    } else if (value is Double) {
                        writableMap.putDouble(key, value)
                    }
                }
            }
            return writableMap
        }

        /**
         * Returns early without emitting when no React context exists yet.
         */
        fun sendAuthorizationEvent(intent: Intent, authProviderUUID: String?) {
            val context = getReactContext(TheChurchApp.getContext()) ?: return
            val authProvider = Environment.getSession().getInstance().authManager.getAuthProvider(authProviderUUID)
            val error = intent.getByteArrayExtra("error")
            val source = intent.getStringExtra("source")
            // Success needs both no "error" extra and a "success" extra of true, and anything else
            // emits AuthorizationError with an empty map.
            if (error == null && intent.getBooleanExtra("success", false)) {
                // Finds the Authorization header the same way getAccessToken does, taking the
                // first match or null.
                val headers = authProvider?.headers
                var authHeader: String? = null
                if (headers != null) {
                    for (h in headers) {
                        if (h.name == "Authorization") {
                            authHeader = h.value
                            break
                        }
                    }
                }

                val map = Arguments.createMap()
                map.putString("appKey", ApplicationInstance.getCurrentInstance().appKey)
                map.putString("authProviderId", authProvider?.authProviderId)
                map.putString("token", authHeader)
                map.putString("refreshToken", ApplicationInstance.getCurrentInstance().appUser.sapToken)
                map.putString("refreshTokenUrl", authProvider?.refreshTokenUrl)
                // A missing "source" extra is reported as "app".
                map.putString("source", source ?: "app")
                emitEvent(context, "AuthorizationChanged", map)
            } else {
                emitEvent(context, "AuthorizationError", Arguments.createMap())
            }
        }

        fun sendFocusEvent(componentId: String, focused: Boolean) {
            // Built as a plain HashMap and converted by toWritableMap, which keeps the String and
            // Boolean values.
            val map = HashMap<String?, Any?>()
            map["componentId"] = componentId
            map["focused"] = focused
            emitEventMap(TheChurchApp.getContext(), "Focus", map)
        }

        fun sendReloadEvent(componentId: String, needsReloadInitialContent: Boolean) {
            val map = HashMap<String?, Any?>()
            map["componentId"] = componentId
            map["needsReloadInitialContent"] = needsReloadInitialContent
            emitEventMap(TheChurchApp.getContext(), "Reload", map)
        }

        fun sendScreenVisibilityEvent(context: Context, nativeEventKey: String, visible: Boolean) {
            // Does nothing when the context leads to no React context, since emitEvent is only
            // reached with a non-null one.
            val reactContext = getReactContext(context)
            if (reactContext != null) {
                val map = Arguments.createMap()
                map.putString("nativeEventKey", nativeEventKey)
                map.putBoolean("visible", visible)
                emitEvent(reactContext, "ScreenVisibilityChanged", map)
            }
        }

        fun showCommonModule(activity: Context?, bundle: Bundle?) {
            // Splash screens never host the common module.
            if (activity is SplashActivity) {
                return
            }
            if (activity is Activity) {
                // The previous delegate is destroyed and its lifecycle callback unregistered
                // before anything new is made, so the old root view and callback cannot outlive
                // the replacement.
                commonModuleReactDelegate?.onHostDestroy()
                commonModuleReactDelegate = null
                if (commonModuleLifecycle != null) {
                    TheChurchApp.getApplication().unregisterActivityLifecycleCallbacks(commonModuleLifecycle)
                }
                commonModuleLifecycle = null
                val container = activity.findViewById<ConstraintLayout>(R.id.react_container_for_common)
                // The container is emptied so the new root view becomes its only child.
                container?.removeAllViews()
                val app = activity.application as? ReactApplication
                val host = app?.reactNativeHost
                val reactDelegate = ReactDelegate(activity, host, "Common", bundle)
                commonModuleReactDelegate = reactDelegate
                // The delegate's app is loaded only when it has no root view yet, and the
                // resulting view is added at index 0, sized to wrap content and pinned to all four
                // parent edges so it is centred.
                if (reactDelegate.reactRootView == null) {
                    reactDelegate.loadApp()
                    if (container != null) {
                        val lp = ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT)
                        lp.topToTop = ConstraintSet.PARENT_ID
                        lp.bottomToBottom = ConstraintSet.PARENT_ID
                        lp.startToStart = ConstraintSet.PARENT_ID
                        lp.endToEnd = ConstraintSet.PARENT_ID
                        container.addView(reactDelegate.reactRootView, 0, lp)
                    }
                }
                // A new lifecycle callback bound to this activity and delegate is registered, and
                // it is kept so the next call can unregister it.
                commonModuleLifecycle = CommonModuleLifecycle(activity, reactDelegate)
                TheChurchApp.getApplication().registerActivityLifecycleCallbacks(commonModuleLifecycle)
            }
        }

        fun sendModuleCommand(moduleCommand: ReadableMap?) {
            if (moduleCommand == null) {
                return
            }
            val params = Arguments.createMap()
            params.putMap("moduleCommand", moduleCommand)
            // Casts the application context to TheChurchApp to reach its React Native host
            // directly.
            val context = TheChurchApp.getContext() as TheChurchApp
            val reactInstanceManager = context.reactNativeHost.reactInstanceManager
            val reactContext = getReactContext(TheChurchApp.getContext())
            // With no React context yet, a CommonModuleCommandListener is registered and context
            // creation started in the background, so the command is delivered once the instance is
            // ready. Otherwise it is emitted at once.
            if (reactContext == null) {
                reactInstanceManager.addReactInstanceEventListener(CommonModuleCommandListener(params, reactInstanceManager))
                reactInstanceManager.createReactContextInBackground()
            } else {
                emitEvent(reactContext, "ModuleCommand", params)
            }
        }

        fun sendModuleCommandJson(moduleCommand: JsonObject?) {
            if (moduleCommand == null) {
                return
            }
            // Converts the JSON object through ModuleCommandUtil and reuses sendModuleCommand, so
            // a null result is dropped there.
            val moduleCommandMap = ModuleCommandUtil.toReadableMap(moduleCommand)
            sendModuleCommand(moduleCommandMap)
        }

        fun emitEvent(context: Context, eventName: String, params: ReadableMap?) {
            // Events are dropped silently when no React context can be found.
            val reactContext = getReactContext(context)
            if (reactContext != null) {
                reactContext
                        .getJSModule<RCTDeviceEventEmitter>(RCTDeviceEventEmitter::class.java)
                        .emit(eventName, params)
            }
        }

        fun emitEventMap(context: Context, eventName: String, map: HashMap<String?, Any?>?) {
            // Same as emitEvent, but converts the HashMap first, keeping only the value types
            // toWritableMap supports.
            val reactContext = getReactContext(context)
            if (reactContext != null) {
                reactContext
                        .getJSModule<RCTDeviceEventEmitter>(RCTDeviceEventEmitter::class.java)
                        .emit(eventName, toWritableMap(map))
            }
        }
    }

    init {
        // Registers the four local receivers when the module is constructed, each for its own
        // action, so broadcasts reach JavaScript only after the bridge module exists.
        LocalBroadcastManager.getInstance(TheChurchApp.getContext()).registerReceiver(LOGOUT_EVENT_RECEIVER, IntentFilter("logout"))
        LocalBroadcastManager.getInstance(TheChurchApp.getContext()).registerReceiver(MEDIA_DOWNLOAD_EVENT_RECEIVER, IntentFilter("mediaDownloadEvent"))
        LocalBroadcastManager.getInstance(TheChurchApp.getContext()).registerReceiver(PUSH_REG_RECEIVER, IntentFilter(PushUtil.REGISTRATION_ACTION))
        LocalBroadcastManager.getInstance(TheChurchApp.getContext()).registerReceiver(TOP_BAR_STYLE_CHANGED_EVENT_RECEIVER, IntentFilter("TopBarStyleChanged"))
    }
}
