// Stand-in for React Native (its Android library needs native libraries built for devices only):
// the view a JavaScript module renders into; it records the module and its launch options.
package com.facebook.react

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

class ReactRootView(context: Context, val jsModuleName: String, val appProperties: Bundle?) : FrameLayout(context)
