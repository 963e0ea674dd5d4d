/*
 * Sorts a file path into an int type code by looking up its extension in a fixed table that maps
 * extensions to categories. getFileType and getFileTypeWithDocs follow the same steps. They take
 * the text after the last dot, send mp4 files under the Instagram folders to code 10, lowercase
 * the extension and look it up, then map video to 9, image to 8, audio to 10 and anything else to
 * 6. Only getFileTypeWithDocs gives documents their own code, 12. The table is filled once in the
 * static initializer and only read after that.
 */
package com.cylerix.android.phonecleaner.util;

import android.text.TextUtils;

import com.cylerix.android.phonecleaner.constants.StorageConstants;

import java.util.HashMap;

public class FileCategories {

    /**
     * Prefixes under StorageConstants.ROOT_PATH; a path counts as Instagram if it starts with
     * either string, compared case-sensitively.
     */
    private static String[] instagramPaths = new String[]{
            StorageConstants.ROOT_PATH + "/Android/data/com.instagram.android/files/music",
            StorageConstants.ROOT_PATH + "/Music/Instagram"
    };

    /**
     * Keys are all lowercase, and each value is one of image, audio, video or doc, which callers
     * test with contains.
     */
    private final static HashMap<String, String> extensionCategories = new HashMap<>();

    static {
        extensionCategories.put("jpg", "image");
        extensionCategories.put("jpeg", "image");
        extensionCategories.put("png", "image");
        extensionCategories.put("webp", "image");
        extensionCategories.put("gif", "image");
        extensionCategories.put("bmp", "image");

        // audio
        extensionCategories.put("mp3", "audio");
        extensionCategories.put("m4a", "audio");
        extensionCategories.put("wav", "audio");
        extensionCategories.put("amr", "audio");
        extensionCategories.put("awb", "audio");
        extensionCategories.put("wma", "audio");
        extensionCategories.put("ogg", "audio");
        extensionCategories.put("flac", "audio");
        extensionCategories.put("opus", "audio");
        extensionCategories.put("slk", "audio");

        // video
        extensionCategories.put("mp4", "video");
        extensionCategories.put("m4v", "video");
        extensionCategories.put("mov", "video");
        extensionCategories.put("3gpp", "video");
        extensionCategories.put("3gpp2", "video");
        extensionCategories.put("wmv", "video");
        extensionCategories.put("avi", "video");
        extensionCategories.put("mkv", "video");
        extensionCategories.put("flv", "video");
        extensionCategories.put("rm", "video");
        extensionCategories.put("rmvb", "video");
        extensionCategories.put("asf", "video");
        extensionCategories.put("asx", "video");
        extensionCategories.put("vob", "video");

        // document
        extensionCategories.put("txt", "doc");
        extensionCategories.put("doc", "doc");
        extensionCategories.put("docx", "doc");
        extensionCategories.put("xls", "doc");
        extensionCategories.put("xlsx", "doc");
        extensionCategories.put("csv", "doc");
        extensionCategories.put("ppt", "doc");
        extensionCategories.put("pptx", "doc");
        extensionCategories.put("pdf", "doc");
        extensionCategories.put("psd", "doc");
        extensionCategories.put("ai", "doc");
    }

    /**
     * Returns the text after the last dot with its case kept, or null when the name is null or
     * empty, has no dot, or ends with a dot. For example, photo.tar.JPG gives JPG and notes. gives
     * null. The dot is searched in the whole path, so /a.b/file gives b/file, which matches no
     * table key.
     */
    private static String getFileExtension(String name) {
        if (!TextUtils.isEmpty(name)) {
            int index = name.lastIndexOf('.');
            if (index > -1 && index < name.length() - 1) {
                return name.substring(index + 1);
            }
        }
        return null;
    }

    /**
     * This is a plain prefix test, so files in any subfolder under those folders also match.
     */
    private static boolean isInstagramPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (String s : instagramPaths) {
            if (path.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    public static int getFileType(String path) {
        String category = null;
        String extension = getFileExtension(path);
        if (extension != null) {
            // The mp4 test is case-sensitive and runs before lowercasing.
            // ROOT_PATH/Music/Instagram/a.mp4 returns 10, while a.MP4 in the same folder falls
            // through to the table, lowercases to mp4 and returns 9.
            if ("mp4".equals(extension) && isInstagramPath(path)) {
                return 10;
            }
            // Lowercasing lets JPG and Jpg hit the jpg key; an extension not in the table leaves
            // category null.
            category = extensionCategories.get(extension.toLowerCase());
        }
        if (!TextUtils.isEmpty(category)) {
            if (category.contains("video")) {
                return 9;
            } else if (category.contains("image")) {
                return 8;
            } else if (category.contains("audio")) {
                return 10;
            }
        }
        // Reached for null or empty paths, paths with no extension, unknown extensions and doc
        // entries, which this method does not tell apart.
        return 6;
    }

    public static int getFileTypeWithDocs(String path) {
        String category = null;
        String extension = getFileExtension(path);
        if (extension != null) {
            if ("mp4".equals(extension) && isInstagramPath(path)) {
                return 10;
            }
            category = extensionCategories.get(extension.toLowerCase());
        }
        if (!TextUtils.isEmpty(category)) {
            if (category.contains("video")) {
                return 9;
            } else if (category.contains("image")) {
                return 8;
            } else if (category.contains("audio")) {
                return 10;
            } else if (category.contains("doc")) {
                return 12;
            }
        }
        return 6;
    }

}
