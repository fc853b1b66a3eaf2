// React Native stand-in (see README): the application that owns the React host.
package com.facebook.react

interface ReactApplication {
    val reactNativeHost: ReactNativeHost
}
