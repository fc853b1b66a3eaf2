// React Native stand-in (see README): a JavaScript module that native code calls.
package com.facebook.react.bridge

interface JavaScriptModule
