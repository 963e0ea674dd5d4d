/*
 * Describes ArrayList<elementType> as a parameterized type with no owner, so Gson-style reflection
 * can build typed lists for a class chosen at runtime.
 */
package com.pelrivik.android.base.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ArrayListTypeToken internal constructor(private val elementType: Class<*>) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> {
        return arrayOf(elementType)
    }

    override fun getOwnerType(): Type? {
        return null
    }

    override fun getRawType(): Type {
        return ArrayList::class.java
    }
}
