/*
 * Serves as the base for ad event reports: it keeps the fields every report shares and writes them
 * into a new JSON object, along with the app id and pool test flag read from the SDK managers.
 * Subclasses supply eventType and a buildJson that calls toJson first and then adds their own
 * keys. Every key goes through addToJson, which decides by value type whether it is written.
 */
package com.jalvator.ads.ad.statistics.model.report

import android.text.TextUtils

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalvator.ads.ad.data.AdRecord
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import com.jalvator.ads.manager.AdConfigManager
import com.jalvator.ads.manager.AdSdkManager

abstract class BaseAdReport {
    /**
     * timestamp 事件发生时的时间戳，毫秒
     */
    private var timestamp: Long = System.currentTimeMillis()

    /**
     * country and requestId default to "", which addToJson treats as empty and leaves out.
     * strategyId, strategyVersion and isLocal default to -1 and go out as -1 unless copyFrom sets
     * them.
     */
    var country: String? = ""

    /**
     * 策略 ID
     */
    open var strategyId: Long = -1

    /**
     * 策略迭代版本
     */
    open var strategyVersion: Long = -1

    /**
     * 请求网络全局唯一标识
     */
    var requestId: String? = ""

    /** 0: 走网络 1：走本地包  */
    var isLocal: Int = -1

    /**
     * mobile_country_code (移动国家码)
     */
    private var mcc = 0

    /**
     * mobile_network_code (移动网络号码)
     */
    private var mnc = 0

    abstract val eventType: AdReportEnum?

    abstract fun buildJson(): JsonObject

    fun setMcc(mcc: Int) {
        this.mcc = mcc
    }

    fun setMnc(mnc: Int) {
        this.mnc = mnc
    }

    /**
     * A null record leaves every field unchanged. Otherwise the record's ad id, load time, expire
     * time, request id and priority go into country, strategyId, strategyVersion, requestId and
     * isLocal respectively.
     */
    fun copyFrom(record: AdRecord?) {
        record?.let {
            country = it.getAdId()
            strategyId = it.getLoadTime()
            strategyVersion = it.getExpireTime()
            requestId = it.getRequestId()
            isLocal = it.getPriority()
        }
    }

    /**
     * 子类实现 buildJson 时，先调用父类的 toJson 方法
     */
    open fun toJson(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("event", eventType?.getEventName())
        // The timestamp was fixed when the object was constructed, so a report built later still
        // carries its creation time.
        jsonObject.addProperty("timestamp", timestamp)

        val appAuth = AdSdkManager.getInstance().getAppConfig()
        jsonObject.addProperty("ad_app_id", appAuth?.getAppId())

        // pool_test is present only when a config is loaded; with no config the key is missing
        // rather than written with a default.
        AdConfigManager.getInstance().getAdConfig()?.let {
            jsonObject.addProperty("pool_test", it.getPoolTest())
        }


        addToJson(jsonObject, "country", country)
        addToJson(jsonObject, "strategy_id", strategyId)
        addToJson(jsonObject, "strategy_version", strategyVersion)
        addToJson(jsonObject, "request_id", requestId)
        addToJson(jsonObject, "is_local", isLocal)
        addToJson(jsonObject, "mcc", mcc)
        addToJson(jsonObject, "mnc", mnc)

        return jsonObject
    }

    /** Writes one field as [addToJson] does; the reports call it under these three forms. */
    protected fun putValue(jsonObject: JsonObject, key: String?, value: Any?) = addToJson(jsonObject, key, value)

    /**
     * The extension form compiles to the same JVM signature as the member putValue above, so it
     * needs a distinct JVM name to avoid a clash.
     */
    @JvmName("putValueTo")
    protected fun JsonObject.putValue(key: String?, value: Any?) = addToJson(this, key, value)

    protected fun JsonObject.addField(key: String?, value: Any?) = addToJson(this, key, value)

    /**
     * Null values and empty strings are dropped. Numbers, booleans and chars are written as JSON
     * primitives, JsonElements are nested as they are, and any other object is written as its
     * toString. For example, 0 and -1 are kept but "" is not.
     */
    protected open fun addToJson(jsonObject: JsonObject, key: String?, value: Any?) {
        if (value is String) {
            if (!TextUtils.isEmpty(value)) {
                jsonObject.addProperty(key, value)
            }
        } else if (value is Number) {
            jsonObject.addProperty(key, value)
        } else if (value is Boolean) {
            jsonObject.addProperty(key, value)
        } else if (value is Char) {
            if (!TextUtils.isEmpty(value.toString())) {
                jsonObject.addProperty(key, value)
            }
        } else if (value is JsonElement) {
            jsonObject.add(key, value)
        } else if (value != null) {
            jsonObject.addProperty(key, value.toString())
        }
    }
}
