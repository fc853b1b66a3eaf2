// Stand-in for React Native (its Android library needs native libraries built for devices only):
// a JavaScript module that native code calls.
package com.facebook.react.bridge

interface JavaScriptModule
