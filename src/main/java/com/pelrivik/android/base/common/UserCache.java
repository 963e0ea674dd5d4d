/*
 * Keeps the current UserModel in a static field backed by KvStore under the key "user_bean_key".
 * Reads load it lazily from the store on first use, and writes update memory and store together
 * under the class lock. The getters return a default (0 or "") when no user is stored.
 */
package com.pelrivik.android.base.common;

import com.pelrivik.android.base.utils.KvStore;

public class UserCache {
    /**
     * Volatile so that the double-checked read in getUser sees a fully published object without
     * taking the lock.
     */
    private static volatile UserModel cachedUser;

    public static void saveUser(UserModel user) {
        // A null user is ignored, so saveUser cannot be used to drop the cached user.
        if (user != null) {
            synchronized (UserCache.class) {
                cachedUser = user;
                KvStore.getInstance().putObject("user_bean_key", user);
            }
        }
    }

    public static long getRegisterTime() {
        UserModel cachedUser = getUser();
        if (cachedUser == null) {
            return 0L;
        }
        return cachedUser.register_time;
    }

    public static String getSnid() {
        UserModel cachedUser = getUser();
        if (cachedUser == null) {
            return "";
        }
        return cachedUser.snid;
    }

    public static UserModel getUser() {
        if (cachedUser == null) {
            synchronized (UserCache.class) {
                // Rechecked inside the lock so concurrent first callers read the store once; if
                // the store returns null, later calls read it again.
                if (cachedUser == null) {
                    cachedUser = (UserModel) KvStore.getInstance().getObject("user_bean_key");
                }
            }
        }
        return cachedUser;
    }

    public static UserModel getUserModel() {
        return getUser();
    }

    public static void clear() {
        // Resets only the login fields on the same cached object and persists it; snid,
        // register_time and the other fields are kept.
        UserModel userModel = getUser();
        if (userModel != null) {
            userModel.token = null;
            userModel.userid = null;
            userModel.memberlevel = 0;
            userModel.exist = false;
            userModel.status = -1;
            userModel.expireTime = 0;
            saveUser(userModel);
        }
    }
}
