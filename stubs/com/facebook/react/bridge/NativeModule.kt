// Stand-in for React Native (its Android library needs native libraries built for devices only):
// a module JavaScript reaches by name.
package com.facebook.react.bridge

interface NativeModule {
    fun getName(): String
}
