// React Native stand-in (see README): the React context of the application.
package com.facebook.react.bridge

import android.content.Context

class ReactApplicationContext(base: Context) : ReactContext(base)
