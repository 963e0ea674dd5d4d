/*
 * Keeps a stored ordering of social app package names and translates keys into the current
 * language. The order is read from KvStore as JSON; when the key is absent or the JSON fails to
 * parse, a built-in default list is used, and either way the list is written back before it is
 * returned. One instance is created lazily through the holder class, and it owns the
 * MulteLanguageDaoHelper that translate queries.
 */
package com.cylerix.android.phonecleaner.util;

import com.android.pelrivik.language.LanguageHelper;
import com.cylerix.android.phonecleaner.data.local.helper.MulteLanguageDaoHelper;
import com.pelrivik.android.base.utils.KvStore;

import core.base.data.json.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.LinkedList;

public class SocialAppSortManager {
    public static SocialAppSortManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    MulteLanguageDaoHelper languageDaoHelper;

    /**
     * Each call deserializes or builds a new LinkedList, so changes a caller makes to it are not
     * stored.
     */
    public LinkedList<String> getSocialAppSortList() {
        String JsonSrt = KvStore.getInstance().getString("KEY_SOCIAL_APP_SORT", null);
        LinkedList list;
        // A missing key seeds the default order and stores it, so later calls take the parse
        // branch.
        if (null == JsonSrt) {
            list = new LinkedList<String>(Arrays.asList("com.zhiliaoapp.musically", "com.whatsapp", "com.google.android.youtube", "com.facebook.katana", "com.instagram.android"
                    , "com.twitter.android", "com.netflix.mediaclient", "com.spotify.music", "jp.naver.line.android", "com.ss.android.ugc.trill"
                    , "com.tencent.mm", "com.tencent.mobileqq", "com.facebook.orca", "com.snapchat.android", "app.buzz.share", "com.vkontakte.android"));
            KvStore.getInstance().putString("KEY_SOCIAL_APP_SORT", JsonUtils.getInstance().toJson(list));
        } else {
            try {
                Type collectionType = new StringLinkedListType().getType();
                list = (LinkedList) JsonUtils.getInstance().fromJson(JsonSrt, collectionType);
            } catch (Exception e) {
                list = new LinkedList<String>(Arrays.asList("com.zhiliaoapp.musically", "com.whatsapp", "com.google.android.youtube", "com.facebook.katana", "com.instagram.android"
                        , "com.twitter.android", "com.netflix.mediaclient", "com.spotify.music", "jp.naver.line.android", "com.ss.android.ugc.trill"
                        , "com.tencent.mm", "com.tencent.mobileqq", "com.facebook.orca", "com.snapchat.android", "app.buzz.share", "com.vkontakte.android"));
            }
            KvStore.getInstance().putString("KEY_SOCIAL_APP_SORT", JsonUtils.getInstance().toJson(list));

        }
        return list;
    }

    SocialAppSortManager() {
        languageDaoHelper = new MulteLanguageDaoHelper();
    }

    /**
     * Looks up the key under the current language's upload locale code. What a missing key yields
     * depends on the DAO.
     */
    public String translate(String key) {
        String lan = LanguageHelper.getInstance().getCurrentLanguage().getUploadLocal();
        return languageDaoHelper.queryByMulteLanguageKey(lan, key);
    }

    /**
     * The JVM initializes this holder on the first call to getInstance, so the manager is created
     * lazily and only once, without locking.
     */
    static class InstanceHolder {
        static final SocialAppSortManager INSTANCE = new SocialAppSortManager();
    }
}
