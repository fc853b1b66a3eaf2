/*
 * Stores the chat unread total, then has the current activity rebuild its options menu if it is a
 * BaseActivity.
 */
package com.lanmetra.widgets.topBar

import com.lanmetra.thechurchapp.BaseActivity
import com.lanmetra.thechurchapp.TheChurchApp

object TopBarManager {
    var unreadNumber = 0
        private set

    @JvmStatic
    fun setTotalUnreadNumber(numUnread: Int) {
        unreadNumber = numUnread
        (TheChurchApp.getCurrentActivity() as? BaseActivity)?.invalidateOptionsMenu()
    }
}
