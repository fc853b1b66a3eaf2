package com.lanmetra.thechurchapp

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsControllerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.TopBarStyle
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.ColorUtil
import com.lanmetra.widgets.topBar.TopBarManager

open class BaseActivity : AppCompatActivity() {
    var currentHandler: NavigationHandler? = null
    val isActionMenuEnabled: Boolean
        get() = currentHandler?.hasMedia == true
    lateinit var statusBarEditor: BarEditor
    lateinit var topBarEditor: BarEditor
    private var topBarStyle = TopBarStyle.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        val toolbar = findViewById<Toolbar>(R.id.main_toolbar)!!
        setSupportActionBar(toolbar)
        val palette = ApplicationInstance.getCurrentInstance().displayOptions.getPalette("theme")
                ?: DisplayOptions.getLightThemePalette()
        statusBarEditor = BarEditor { background, _, _ ->
            if (background != null) {
                window.statusBarColor = background
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !ColorUtil.isDarkColor(background, Color.WHITE)
            }
        }.setPalette(palette)
        topBarEditor = BarEditor { background, tint, icon ->
            background?.let(toolbar::setBackgroundColor)
            tint?.let(toolbar::setTitleTextColor)
            toolbar.navigationIcon = icon
        }.setPalette(palette)
        statusBarEditor.commit()
        topBarEditor.commit()
    }

    override fun onResume() {
        super.onResume()
        (application as TheChurchApp).reactNativeHost.reactInstanceManager.onHostResume(this)
    }

    override fun onPause() {
        super.onPause()
        (application as TheChurchApp).reactNativeHost.reactInstanceManager.onHostPause(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isActionMenuEnabled) {
            val button = Button(this)
            button.id = R.id.media_action_menu_button
            button.setText(R.string.media)
            menu.add(R.string.media).setActionView(button).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        if (TopBarManager.unreadNumber > 0) {
            menu.add(TopBarManager.unreadNumber.toString()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    fun setTopBarTitle(title: String?) {
        supportActionBar?.title = title
    }

    fun setTopBarStyle(style: TopBarStyle, isDefault: Boolean, useCurrentIfUndefined: Boolean) {
        topBarStyle = if (useCurrentIfUndefined) {
            TopBarStyle(style.backgroundColor ?: topBarStyle.backgroundColor, style.tintColor ?: topBarStyle.tintColor)
        } else {
            style
        }
        topBarEditor.setBackground(topBarStyle.backgroundColor?.let(Color::parseColor))
                .setTint(topBarStyle.tintColor?.let(Color::parseColor))
                .commit()
        val json = Gson().toJson(topBarStyle)
        if (isDefault) {
            ApplicationInstance.getCurrentInstance().primaryTopBarStyle = json
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("TopBarStyleChanged").putExtra("style", json))
    }
}
