package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;
import com.pelrivik.android.base.net.model.ResponseModel;

/** The reply to a sign-in: the account and its subscription. */
public class LoginListModel extends ResponseModel<LoginListModel.LoginData> {
    public static class LoginData extends BaseModel {
        public LoginUser loginUser;
        public UserLevelDetail detail;
    }
}
