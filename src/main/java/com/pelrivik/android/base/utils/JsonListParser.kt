/*
 * Turns a JSON array into an ArrayList of the given class using Gson. ArrayListTypeToken supplies
 * the element type, so items become T rather than generic maps.
 */
package com.pelrivik.android.base.utils

import android.text.TextUtils
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import java.util.ArrayList

object JsonListParser {
    /**
     * @param type 要转换的类型
     * @param content json数据源
     * ArrayList<Object>  泛型获取需要
     * @return 返回要获取的对象
     */
    fun <T> fromJsonList(type: Class<T>, content: String): ArrayList<T>? {
        if (TextUtils.isEmpty(content)) {
            return ArrayList()
        }
        val gsonBuilder = GsonBuilder()
        // Maps camelCase fields to snake_case keys, e.g. field userName reads "user_name".
        gsonBuilder.setFieldNamingPolicy(
            FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES
        )
        val gson = gsonBuilder.create()
        val listType: Type = ArrayListTypeToken(type)
        var listClass: ArrayList<T>? = null
        try {
            listClass = gson.fromJson<Any>(content, listType) as ArrayList<T>?
        } catch (e: Exception) {
            // Parse errors are printed and the method returns null, whereas empty content gives an
            // empty list.
            e.printStackTrace()
        }
        return listClass
    }
}
