package com.lanmetra.thechurchapp

import android.os.Bundle
import com.lanmetra.thechurchapp.handlers.common.CommonHandler
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler

open class FragmentHostActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val json = intent.getStringExtra(NavigationHandler.HANDLER) ?: return
        val handler = CommonHandler.CreateHandler(json) as? NavigationHandler ?: return
        currentHandler = handler
        setTopBarTitle(handler.getString("title"))
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, handler.fragment).commit()
    }

    fun getCurrentNavigationHandler() = currentHandler
}
