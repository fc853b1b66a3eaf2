// React Native stand-in (see README): a JavaScript callback.
package com.facebook.react.bridge

fun interface Callback {
    fun invoke(vararg args: Any?)
}
