package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

/**
 * A subscription item: its store id, period in months, whether a trial (experience) item goes
 * with it, whether it is recommended, any free trial, and its prices in the user's country.
 */
public class SubscriptionAll extends BaseModel {
    public String item_id;
    public int period;
    public int is_experience;
    public SubscriptionAll experience_item;
    /** Shown as "HOT". */
    public boolean recommend;
    /** A free trial of trial_days days comes first. */
    public boolean trial;
    public int trial_days;
    public CountryPrice country_price;

    public static class CountryPrice extends BaseModel {
        public String save;
        public String original_price;
        public String discount_price;
        public String discount_price_api;
    }
}
