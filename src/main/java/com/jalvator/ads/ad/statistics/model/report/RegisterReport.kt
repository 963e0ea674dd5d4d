/*
 * Reports a registration event whose only addition to the inherited toJson output is an integer
 * register_type. Equality and hashing cover the event and that type.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

class RegisterReport : BaseAdReport() {
    private var event: AdReportEnum? = AdReportEnum.REGISTER

    /**
     * Starts at -1 rather than 0, so a report whose setter was never called serializes
     * register_type as -1.
     */
    private var registerType: Int = -1

    override val eventType: AdReportEnum? get() = event

    fun setRegisterType(registerType: Int) {
        this.registerType = registerType
    }

    override fun buildJson(): JsonObject {
        val jsonOb = toJson()
        jsonOb.putValue("register_type", registerType)
        return jsonOb
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegisterReport) return false
        if (event != other.event) return false
        return registerType == other.registerType
    }

    /**
     * Example: with event hash h and the default type -1, the result is h*31 - 1.
     */
    override fun hashCode(): Int {
        var result = event?.hashCode() ?: 0
        result = result * 31 + registerType.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdReportAdRegister(event=$event, registerType=$registerType)"
    }
}
