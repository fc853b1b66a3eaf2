package com.lanmetra.thechurchapp.handlers.app

import com.google.gson.JsonObject
import com.lanmetra.thechurchapp.handlers.common.CommonHandler

class AppHandler(val appKey: String) : CommonHandler(JsonObject().apply {
    addProperty("type", "app")
    addProperty("appKey", appKey)
})
