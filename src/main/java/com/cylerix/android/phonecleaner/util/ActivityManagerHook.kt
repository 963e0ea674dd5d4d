/*
 * Swaps the cached IActivityManager on API 28 and below for a dynamic proxy so that an isTopOfTask
 * call that throws returns false instead of propagating. installTopOfTaskHook finds
 * ActivityManager's static Singleton field by its type and reads the Singleton's mInstance. It
 * wraps that instance in TopOfTaskHandler and writes the proxy back into the same field, so later
 * calls through the Singleton reach the handler, which forwards every other method unchanged. If
 * any reflective step fails, the exception is caught and the original manager stays in place.
 */
package com.cylerix.android.phonecleaner.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.os.Build
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object ActivityManagerHook {
    @JvmStatic
    @SuppressLint("PrivateApi")
    fun installTopOfTaskHook() {
        // Newer releases skip the hook entirely.
        if (Build.VERSION.SDK_INT > 28) return
        try {
            val singletonClass = Class.forName("android.util.Singleton")
            // The field is matched by type, not name, and the first match wins; no match or a null
            // value ends the method quietly.
            val singleton = ActivityManager::class.java.declaredFields
                .firstOrNull { it.type == singletonClass }
                ?.let {
                    it.isAccessible = true
                    it.get(null)
                } ?: return

            val instanceField = singletonClass.getDeclaredField("mInstance").apply {
                isAccessible = true
            }
            // With no instance there is nothing to wrap, so no proxy is installed.
            val manager = instanceField.get(singleton) ?: return

            val handler = TopOfTaskHandler(manager)
            val iamClass = Class.forName("android.app.IActivityManager")
            val proxy = Proxy.newProxyInstance(iamClass.classLoader, arrayOf(iamClass), handler)
            instanceField.set(singleton, proxy)
        } catch (e: Throwable) {
            val message = "IActivityManager hook fail: $e"
        }
    }

    private class TopOfTaskHandler(private val target: Any) : InvocationHandler {
        override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
            when (method.name) {
                "isTopOfTask" -> {
                    return try {
                        // Any failure, including the wrapped remote exception or a failed Boolean
                        // cast, becomes false.
                        method.invoke(target, *(args ?: emptyArray())) as Boolean
                    } catch (e: Throwable) {
                        val message = "isTopOfTask() invoke exception: $e"
                        false
                    }
                }
                else -> {
                    try {
                        return method.invoke(target, *(args ?: emptyArray()))
                    } catch (e: InvocationTargetException) {
                        // The wrapper is unwrapped so callers see the manager's own exception
                        // rather than the reflective one.
                        throw e.targetException ?: e
                    }
                    return null
                }
            }
        }
    }
}
