package com.lanmetra.thechurchapp.handlers.common

import android.net.Uri
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

open class CommonHandler(val json: JsonObject) {
    fun getString(name: String): String? = (json.get(name) as? JsonPrimitive)?.asString

    companion object {
        @JvmStatic
        fun CreateHandler(json: String): CommonHandler? {
            val item = JsonParser.parseString(json).asJsonArray.firstOrNull() as? JsonObject ?: return null
            return if ((item.get("type") as? JsonPrimitive)?.asString == "media") NavigationHandler(item) else CommonHandler(item)
        }

        @JvmStatic
        fun createSapActionItem(uri: Uri): CommonHandler? {
            val item = JsonObject()
            item.addProperty("type", uri.host)
            uri.queryParameterNames.forEach { item.addProperty(it, uri.getQueryParameter(it)) }
            return CreateHandler("[$item]")
        }
    }
}
