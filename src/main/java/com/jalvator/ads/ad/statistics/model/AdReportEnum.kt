package com.jalvator.ads.ad.statistics.model

/**
 * The ad event reports, each under the event name that its upload carries.
 */
enum class AdReportEnum(private val eventName: String) {
    AD_BANNER_REFRESH("ad_banner_refresh"),
    AD_CLICK("ad_click"),
    AD_EXCEPTION("ad_exception"),
    AD_FILLED("ad_filled"),
    AD_INITIALIZE("ad_initialize"),
    AD_LOAD("ad_load"),
    AD_LOAD_RESULT("ad_load_result"),
    AD_REQUEST("ad_request"),
    AD_REQUEST_ERR("ad_request_err"),
    AD_REQUEST_LIMIT("ad_request_limit"),
    AD_REQUEST_STATUS("ad_request_status"),
    AD_REQUEST_UPGRADE("ad_request_upgrade"),
    AD_REVENUE("ad_revenue"),
    AD_SHOULD_SHOW("ad_should_show"),
    AD_SHOW_ERR("ad_show_err"),
    AD_WATER_FALL("ad_water_fall"),
    HEARTBEAT("heartbeat"),
    INTERACT_LAUNCH("interact_launch"),
    MANAGER_AD_SHOW("manager_ad_show"),
    REGISTER("register"),
    S2S_BID("s2s_bid");

    fun getEventName(): String = eventName
}
