package com.cylerix.android.phonecleaner.constants;

import com.pelrivik.android.base.common.AppConstants;

import java.util.Arrays;
import java.util.List;

/**
 * Storage paths and the time limits of the cleaning jobs. The storage root stands under several
 * names, as its callers know it.
 */
public class StorageConstants {
    public static final String SDCARD_ROOT = AppConstants.externalStoragePath;
    public static final String ROOT_PATH = SDCARD_ROOT;
    public static final String rootPath = SDCARD_ROOT;
    public static final String SDCARD_PATH = SDCARD_ROOT;
    public static final String SD_PATH = SDCARD_ROOT;
    public static final String EXTERNAL_ROOT = SDCARD_ROOT;
    public static final String BASE_PATH = SDCARD_ROOT;
    /** Prefix that turns a storage-relative path of the junk whitelists into a full path. */
    public static final String PRE_FILE_SDCARD = SDCARD_ROOT + "/";

    /** Where files kept out of a clean are collected, one folder per media type. */
    public static final String COLLECT_DIR = SDCARD_ROOT + "/KeepClean/Collect";
    public static final String rootDirs = COLLECT_DIR;
    public static final String mimeType1Dir = COLLECT_DIR + "/Image";
    public static final String mimeType2Dir = COLLECT_DIR + "/Video";
    public static final String mimeType4Dir = COLLECT_DIR + "/Audio";
    public static final String defaultMediaDir = COLLECT_DIR + "/File";
    public static final String MIME_TYPE_1_DIR = mimeType1Dir;
    public static final String MIME_TYPE_2_DIR = mimeType2Dir;
    public static final String MIME_TYPE_3_DIR = defaultMediaDir;
    public static final String MIME_TYPE_4_DIR = mimeType4Dir;

    /** Where files saved out of an app's folder go, by type. */
    private static final String RESTORE_DIR = SDCARD_ROOT + "/KeepClean/Restore";
    public static final String IMAGE_RESTORE_DIR = RESTORE_DIR + "/Image/";
    public static final String VIDEO_RESTORE_DIR = RESTORE_DIR + "/Video/";
    public static final String AUDIO_RESTORE_DIR = RESTORE_DIR + "/Audio/";
    public static final String FILE_RESTORE_DIR = RESTORE_DIR + "/File/";

    private static final String WHATSAPP_MEDIA = SDCARD_ROOT + "/WhatsApp/Media";
    public static final String WHATSAPP_IMAGES_PATH = WHATSAPP_MEDIA + "/WhatsApp Images";
    public static final String WHATSAPP_VIDEO_PATH = WHATSAPP_MEDIA + "/WhatsApp Video";
    public static final String WHATSAPP_AUDIO_PATH = WHATSAPP_MEDIA + "/WhatsApp Audio";
    public static final String WHATSAPP_VOICE_NOTES_PATH = WHATSAPP_MEDIA + "/WhatsApp Voice Notes";
    public static final String WHATSAPP_DOCUMENTS_PATH = WHATSAPP_MEDIA + "/WhatsApp Documents";
    public static final String WHATSAPP_ANIMATED_GIFS_PATH = WHATSAPP_MEDIA + "/WhatsApp Animated Gifs";
    public static final String WHATSAPP_STICKERS_PATH = WHATSAPP_MEDIA + "/WhatsApp Stickers";

    /** Social apps that the notification tools offer first. */
    public static final List<String> HOT_SOCIAL = Arrays.asList("com.whatsapp", "com.facebook.katana",
            "com.facebook.orca", "com.instagram.android", "org.telegram.messenger", "com.tencent.mm",
            "jp.naver.line.android", "com.viber.voip", "com.snapchat.android", "com.twitter.android",
            "com.skype.raider");

    /** A junk clean this recent shows its result again instead of a new scan. */
    public static final long CLEAN_INTERVAL_TIME = 3 * 60 * 1000L;
    public static final long cleanTrashInterval = CLEAN_INTERVAL_TIME;
    /** Time since the last junk clean after which junk is worth scanning again. */
    public static final long CLEAN_TRASH_THRESHOLD = 60 * 60 * 1000L;
    /** Time since a tool was last used after which it is recommended again. */
    public static final long timeThreshold = 24 * 60 * 60 * 1000L;
    /** Foreground use below this does not count an app as used. */
    public static final long MIN_FOREGROUND_TIME = 60 * 1000L;
}
