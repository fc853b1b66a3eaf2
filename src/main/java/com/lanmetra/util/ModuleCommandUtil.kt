package com.lanmetra.util

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.google.gson.JsonObject

object ModuleCommandUtil {
    @JvmStatic
    fun toReadableMap(json: JsonObject): ReadableMap {
        val map = Arguments.createMap()
        for ((key, value) in json.entrySet()) {
            val primitive = if (value.isJsonPrimitive) value.asJsonPrimitive else null
            when {
                value.isJsonObject -> map.putMap(key, toReadableMap(value.asJsonObject))
                primitive == null -> {
                }
                primitive.isBoolean -> map.putBoolean(key, primitive.asBoolean)
                primitive.isNumber -> map.putDouble(key, primitive.asDouble)
                else -> map.putString(key, primitive.asString)
            }
        }
        return map
    }
}
