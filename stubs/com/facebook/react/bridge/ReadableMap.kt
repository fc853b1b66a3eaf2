// React Native stand-in (see README): a map handed between JavaScript and native code.
package com.facebook.react.bridge

/**
 * Only toHashMap here; React Native's map also has typed getters.
 */
interface ReadableMap {
    fun toHashMap(): HashMap<String, Any?>
}
