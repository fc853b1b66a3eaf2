package com.lanmetra.thechurchapp.handlers.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.lanmetra.thechurchapp.FragmentHostActivity
import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.thechurchapp.media.MediaFragment

class NavigationHandler(json: JsonObject) : CommonHandler(json) {
    var hasMedia = false
    val authProviderId: String?
        get() = getString("authProviderId")
    val fragment: Fragment by lazy {
        MediaFragment().apply { arguments = Bundle().apply { putString(MediaFragment.ITEM, json.toString()) } }
    }

    fun navigate(activity: Activity?) {
        val context = activity ?: TheChurchApp.getContext()
        val intent = Intent(context, FragmentHostActivity::class.java).putExtra(HANDLER, "[$json]")
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        const val HANDLER = "handler"
    }
}
