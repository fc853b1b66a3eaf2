// Stand-in for React Native (its Android library needs native libraries built for devices only):
// the React context of the application.
package com.facebook.react.bridge

import android.content.Context

class ReactApplicationContext(base: Context) : ReactContext(base)
