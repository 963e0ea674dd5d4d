/*
 * Converts objects to and from JSON with a Gson that maps camelCase fields to snake_case keys, so
 * fileSize maps to file_size. Each call builds its own Gson.
 */
package com.cylerix.android.phonecleaner.util

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

object GsonUtils {

    @JvmStatic
    fun toJson(ob: Any): String? {
        // Serialization failures become null.
        return GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().runCatching {
            this.toJson(ob)
        }.getOrNull()
    }


    @JvmStatic
    fun <T> fromJson(type: Class<T>, jsonstring: String): T? {
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        val result: T? = try {
            gson.fromJson(jsonstring, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // A parse failure or a null result falls back to a new instance from the public no-arg
        // constructor, which throws if the class has none.
        return result ?: type.getConstructor().newInstance()
    }

}
