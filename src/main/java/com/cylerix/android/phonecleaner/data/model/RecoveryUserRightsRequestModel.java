package com.cylerix.android.phonecleaner.data.model;

/**
 * Body of the request that restores a member's rights from an earlier Play purchase.
 */
public class RecoveryUserRightsRequestModel {
    public String package_name;
    public String product_id;
    public String purchase_token;
    public String order_id;
    public String purchase_time;
    public int purchase_state;
    public String develop_payload;
    public boolean auto_renewing;
}
