/*
 * Shows or hides a view, using GONE when hidden so it takes no layout space; a null view is
 * ignored.
 */
package com.lanmetra.util

import android.view.View

object ViewUtil {
    @JvmStatic
    fun setViewVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
