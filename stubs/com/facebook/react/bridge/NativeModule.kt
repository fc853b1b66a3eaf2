// React Native stand-in (see README): a module JavaScript reaches by name.
package com.facebook.react.bridge

interface NativeModule {
    fun getName(): String
}
