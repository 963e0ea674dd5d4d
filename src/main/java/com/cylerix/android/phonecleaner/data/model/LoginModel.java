package com.cylerix.android.phonecleaner.data.model;

/**
 * Body of the sign-in request: the account of platform 1 (Google, id_token) or 2 (Facebook,
 * access_token).
 */
public class LoginModel {
    public int platform;
    public String account_id;
    public String nickname;
    public String avatar;
    public String email;
    public String id_token;
    public String access_token;
}
