/*
 * Hands callers the current ApplicationInstance through a Session object.
 */
package com.lanmetra.util

class Session {
    fun getInstance() = ApplicationInstance.getCurrentInstance()
}
