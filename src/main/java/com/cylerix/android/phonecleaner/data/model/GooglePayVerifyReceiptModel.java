package com.cylerix.android.phonecleaner.data.model;

import java.io.Serializable;

/**
 * Body of the receipt check of a Play purchase; kept ("vip_pay") to retry it when the check fails.
 */
public class GooglePayVerifyReceiptModel implements Serializable {
    public String package_name;
    public String product_id;
    public String purchase_token;
}
