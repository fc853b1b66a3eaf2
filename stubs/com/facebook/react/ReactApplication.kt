// Stand-in for React Native (its Android library needs native libraries built for devices only):
// the application that owns the React host.
package com.facebook.react

interface ReactApplication {
    val reactNativeHost: ReactNativeHost
}
