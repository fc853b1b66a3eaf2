// React Native stand-in (see README): marks the methods JavaScript may call.
package com.facebook.react.bridge

annotation class ReactMethod
