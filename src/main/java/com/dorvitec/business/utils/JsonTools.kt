/*
 * Shares one Gson instance for turning objects into JSON and parsing JSON back, returning null for
 * null or blank input.
 */
package com.dorvitec.business.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object JsonTools {
    val gson: Gson = GsonBuilder().create()

    fun buildJsonStr(obj: Any): String{
        return gson.toJson(obj)
    }

    fun <T : Any> fromJson(json: String?, class_: Class<T>): T? {
        json ?: return null
        if(json.isBlank()){
            return null
        }
        return gson.fromJson(json, class_)
    }
}
