package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

/** Switches and timings the server sets per country ("1" on, "0" off). */
public class ConfigByCountry extends BaseModel {
    public String weather_controler;
    public String launched_app_static;
    public String nonetwork_ad_show_country;
    public String open_ad_loading_time;
    public String score_feedback_entry_switch;
}
