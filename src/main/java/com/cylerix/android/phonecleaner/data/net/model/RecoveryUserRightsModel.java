package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;
import com.pelrivik.android.base.net.model.ResponseModel;

/**
 * The reply to a rights recovery. user_type 0: the purchase is linked to no account; 1: it
 * belongs to the account given with its sign-in (user_id, token, platform 1 Google, 2 Facebook).
 */
public class RecoveryUserRightsModel extends ResponseModel<RecoveryUserRightsModel.RecoveryData> {
    public static class RecoveryData extends BaseModel {
        public int user_type;
        public long user_id;
        public String token;
        public int platform;
        public LoginUser loginUser;
        public UserLevelDetail detail;
    }
}
