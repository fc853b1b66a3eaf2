// React Native stand-in (see README): the view a JavaScript module renders into; it records the
// module and its launch options.
package com.facebook.react

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

class ReactRootView(context: Context, val jsModuleName: String, val appProperties: Bundle?) : FrameLayout(context)
