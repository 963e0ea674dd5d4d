/*
 * Maps a fixed set of app package names to cleanup folder paths on shared storage and to drawable
 * icon ids. The static helpers look up an icon id or a constant name for a package by scanning
 * values() in order. Both getPaths methods first ask AggregationGarbageManager for cache paths for
 * the constant's package, and use the hard-coded array only when that list is empty. The fixed
 * paths append suffixes to StorageConstants.SDCARD_ROOT or reuse StorageConstants path constants,
 * so they are fixed when the enum class initializes.
 */
package com.cylerix.android.phonecleaner.constants;

import android.text.TextUtils;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.util.AggregationGarbageManager;
import com.cylerix.android.phonecleaner.util.KeyedPathSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Declaration order sets the order of values(), which getAllPkgName and the lookups follow. The 16
 * package names are all distinct, so each lookup matches at most one constant.
 */
public enum AppSpecialClean {
    WhatsApp("com.whatsapp",
            new String[]{StorageConstants.SDCARD_ROOT + "/Android/data/com.whatsapp/cache",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.whatsapp/testdata",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.whatsapp/debug",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.whatsapp/.thumbnails",
                    StorageConstants.SDCARD_ROOT + "/whatsapp/.trash",
                    StorageConstants.SDCARD_ROOT + "/whatsapp/logs",
                    StorageConstants.SDCARD_ROOT + "/com.whatsapp/debug",
                    StorageConstants.SDCARD_ROOT + "/com.whatsapp/testdata",
                    StorageConstants.WHATSAPP_VIDEO_PATH, StorageConstants.WHATSAPP_DOCUMENTS_PATH, StorageConstants.WHATSAPP_AUDIO_PATH, StorageConstants.WHATSAPP_STICKERS_PATH, StorageConstants.WHATSAPP_IMAGES_PATH, StorageConstants.WHATSAPP_VOICE_NOTES_PATH, StorageConstants.WHATSAPP_ANIMATED_GIFS_PATH}
            , R.drawable.jiasu_icon_whatsapp3x),
    Facebook("com.facebook.katana",
            new String[]{StorageConstants.SDCARD_ROOT + "/DCIM/Facebook",
                    StorageConstants.SDCARD_ROOT + "/.facebook_cache"}, R.drawable.jiasu_icon_facebook3x),
    Instagram("com.instagram.android",
            new String[]{StorageConstants.SDCARD_ROOT + "/instavideo/.data",
                    StorageConstants.SDCARD_ROOT + "/instavideo/.temp",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.instagram.android/cache/video",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.instagram.android/files/temp_video_import",
                    StorageConstants.SDCARD_ROOT + "/Pictures/Instagram",
                    StorageConstants.SDCARD_ROOT + "/Movies/Instagram",
                    StorageConstants.SDCARD_ROOT + "/Music/Instagram",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.instagram.android/files/decors",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.instagram.android/files/music"}, R.drawable.jiasu_icon_instagram3x),
    Messenger("com.facebook.orca",
            new String[]{StorageConstants.SDCARD_ROOT + "/Pictures/Messenger",
                    StorageConstants.SDCARD_ROOT + "/Movies/Messenger",
                    StorageConstants.SDCARD_ROOT + "/Music/Messenger"}, R.drawable.jiasu_icon_messenger3x),

    Twitter("com.twitter.android",
            new String[]{StorageConstants.SDCARD_ROOT + "/Pictures/Twitter",
                    StorageConstants.SDCARD_ROOT + "/Movies/Twitter",
                    StorageConstants.SDCARD_ROOT + "/Music/Twitter"}, R.drawable.jiasu_icon_twitter3x),

    Wexin("com.tencent.mm",
            new String[]{StorageConstants.SDCARD_ROOT + "/tencent/MicroMsg",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.tencent.mm/MicroMsg",
                    StorageConstants.SDCARD_ROOT + "/Picture/Weixin"}, R.drawable.jiasu_icon_wechat3x),

    /**
     * Segments written as <[0-9]+> are kept as literal text in these strings. This enum does not
     * expand them, so any matching against them is left to the code that reads the paths.
     */
    QQ("com.tencent.mobileqq",
            new String[]{StorageConstants.SDCARD_ROOT + "/tencent/MobileQQ/chatpic",
                    StorageConstants.SDCARD_ROOT + "/tencent/MobileQQ/shortvideo/",
                    StorageConstants.SDCARD_ROOT + "/tencent/QQ_Image",
                    StorageConstants.SDCARD_ROOT + "/tencent/QQ_Favorite",
                    StorageConstants.SDCARD_ROOT + "/tencent/QQfile_colleaction",
                    StorageConstants.SDCARD_ROOT + "/tencent/QQfile_recv",
                    StorageConstants.SDCARD_ROOT + "/tencent/MobileQQ/<[0-9]+>/ptt",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/chatpic",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/shortvideo",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/<[0-9]+>/ptt",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.tencent.mobileqq/Tencent/QQ_Image",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.tencent.mobileqq/Tencent/QQ_Favorite",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_colleaction",
                    StorageConstants.SDCARD_ROOT + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
                    StorageConstants.SDCARD_ROOT + "/Picture/QQ"}, R.drawable.jiasu_icon_qq3x),

    Vkontakte("com.vkontakte.android",
            new String[]{StorageConstants.SDCARD_ROOT + "/VK"}, R.drawable.jiasu_icon_vkontakte3x),

    /**
     * Line has no fallback array, so getPaths returns null for it whenever the manager supplies no
     * paths.
     */
    Line("jp.naver.line.android", null, R.drawable.jiasu_icon_line3x),

    /**
     * TikTok and TikTok2 cover two package names with parallel folder layouts and share one icon.
     */
    TikTok("com.zhiliaoapp.musically",
            new String[]{StorageConstants.SDCARD_ROOT + "/Android/data/com.zhiliaoapp.musically/files/share/pic",
                         StorageConstants.SDCARD_ROOT + "/Android/data/com.zhiliaoapp.musically/cache/profileHeader",
                         StorageConstants.SDCARD_ROOT + "/Android/data/com.zhiliaoapp.musically/files/share/out"}, R.drawable.jiasu_icon_tiktok),
    TikTok2("com.ss.android.ugc.trill",
            new String[]{StorageConstants.SDCARD_ROOT + "/Android/data/com.ss.android.ugc.trill/files/share/pic",
                         StorageConstants.SDCARD_ROOT + "/Android/data/com.ss.android.ugc.trill/cache/profileHeader",
                         StorageConstants.SDCARD_ROOT + "/Android/data/com.ss.android.ugc.trill/files/share/out"}, R.drawable.jiasu_icon_tiktok),

    Snapchat("com.snapchat.android",
            new String[]{StorageConstants.SDCARD_ROOT + "/Snapchat"}, R.drawable.jiasu_icon_snapchat),

    Helo("app.buzz.share",
            new String[]{StorageConstants.SDCARD_ROOT + "/Pictures/Helo",
                    StorageConstants.SDCARD_ROOT + "/Movies/Helo",
                    StorageConstants.SDCARD_ROOT + "/Music/Helo"}, R.drawable.jiasu_icon_helo),
    youtube("com.google.android.youtube",
            new String[]{StorageConstants.SDCARD_ROOT + "/Android/data/com.google.android.youtube/cache"}, R.drawable.junk_icon_youtube3x),
    netflix("com.netflix.mediaclient",
            new String[]{StorageConstants.SDCARD_ROOT + "/Android/data/com.google.android.youtube/cache"}, R.drawable.junk_icon_netflix3x),
    spotify("com.spotify.music",
            new String[]{StorageConstants.SDCARD_ROOT + "/Android/data/com.google.android.youtube/cache"}, R.drawable.junk_icon_spotify3x);


    /**
     * May be null, as for Line. Both getPaths methods return this array directly when the manager
     * has nothing, so a caller that writes into it changes the array the enum holds.
     */
    private String[] paths;
    private String pkgName;//应用包名
    private int iconId;//应用图标id

    AppSpecialClean(String pkgName, String[] path, int id) {
        this.pkgName = pkgName;
        this.paths = path;
        this.iconId = id;
    }

    /**
     * 获取所包含应用的包的集合
     *
     * @return 包含应用的包集合
     */
    public static List<String> getAllPkgName() {
        // A new list is built on each call, in declaration order, so callers can change it without
        // affecting the enum.
        List<String> pkgNames = new ArrayList<String>();
        for (AppSpecialClean aSc : AppSpecialClean.values()) {
            pkgNames.add(aSc.pkgName);
        }
        return pkgNames;
    }

    /**
     * 根据包名判断返回指定应用图标id;<p/>
     * 若传入包名属于加速包包名集合,则直接返回图标id
     * 若传入包名不属于加速包包名集合或pkg为空，则返回默认图标id(jiasu_icon_defaultapp)
     *
     * @param pkg 传入的包名
     * @return 包名对应图片的id
     */
    public static int getAppIconId(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return R.drawable.jiasu_icon_defaultapp;
        }

        int iconId = 0;
        for (AppSpecialClean aSc : AppSpecialClean.values()) {
            // The loop does not break, so a later match would overwrite an earlier one. Because
            // package names are distinct, only one constant can match. For example,
            // "com.snapchat.android" yields jiasu_icon_snapchat.
            if (pkg.equals(aSc.pkgName)) {
                iconId = aSc.getIconId();
            }
        }
        if (iconId <= 0) {
            iconId = R.drawable.jiasu_icon_defaultapp;
        }
        return iconId;
    }

    /**
     * 根据包名获取程序名
     */
    public static String getAppName(String pkg){
        if (TextUtils.isEmpty(pkg)) {
            return "unknow";
        }
        for (AppSpecialClean aSc : AppSpecialClean.values()) {
            if (pkg.equals(aSc.pkgName)){
                // Returns the enum constant's identifier, not a display label: "com.tencent.mm"
                // gives "Wexin" and "com.google.android.youtube" gives "youtube". Renaming a
                // constant therefore changes this output.
                return aSc.name();
            }
        }
        return "unknow";
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * 根据应用包名获取该应用专清路径字符串数组
     *
     * @return 路径字符串数组
     */
    public String[] getPaths() {
        // Queries the manager with a null type. Because of the cast, the result must be a non-null
        // ArrayList; otherwise a ClassCastException or NullPointerException is thrown.
        ArrayList<String> pathList = (ArrayList<String>) AggregationGarbageManager.getInstance().getSpCachePaths(pkgName, null);
        if (pathList.size() > 0) {
            // Each path is added to the set; PathKeyConverter makes each path's key the path
            // string itself. The set's keys are then returned as a String array. An empty manager
            // result skips this step and yields the fixed array.
            KeyedPathSet removeKeySet = new KeyedPathSet<>(PathKeyConverter.INSTANCE);
            for (String path : pathList) removeKeySet.add(path);

            ArrayList keys = (ArrayList) removeKeySet.keys();
            return (String[]) keys.toArray(new String[keys.size()]);
        } else {
            return paths;
        }
    }

    public String getPkgName() {
        return pkgName;
    }

    /**
     * Same flow as getPaths(), but it passes the given type to the manager and keys entries with
     * PathValueConverter. That converter also returns the path string as its key, so the two
     * overloads differ only in the type argument.
     */
    public String[] getPaths(String type) {
        ArrayList<String> pathList = (ArrayList<String>) AggregationGarbageManager.getInstance().getSpCachePaths(pkgName, type);
        if (pathList.size() > 0) {
            KeyedPathSet removeKeySet = new KeyedPathSet<>(PathValueConverter.INSTANCE);
            for (String path : pathList) removeKeySet.add(path);

            ArrayList keys = (ArrayList) removeKeySet.keys();
            return (String[]) keys.toArray(new String[keys.size()]);
        } else {
            // As in the no-argument form, the fallback ignores type and returns the same fixed
            // array for every type.
            return paths;
        }
    }
}
