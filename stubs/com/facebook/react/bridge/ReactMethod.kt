// Stand-in for React Native (its Android library needs native libraries built for devices only):
// marks the methods JavaScript may call.
package com.facebook.react.bridge

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod
