package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

/** A signed-in account as the server returns it. */
public class LoginUser extends BaseModel {
    public String user_id;
    public String token;
    public int user_level;
    public String nickname;
    public String avatar;
    public String email;
}
