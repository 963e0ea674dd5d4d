/*
 * Singleton that finds and deletes junk files. It walks directories and posts each one's path as a
 * TitleCommand. It lists APK files from MediaStore with their package details, and lists leftovers
 * in one directory whose names match no installed package. It also deletes paths and adds up the
 * bytes freed. Two shared flags steer it: cancelled (set by cancel, cleared by resume) can stop
 * findResidualFiles, and running (set by pause, cleared by resume) stops scanDirectory. running
 * starts true, so scanDirectory returns at once until resume is called.
 */
package com.cylerix.android.phonecleaner.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cylerix.android.phonecleaner.command.TimedFlagCommand;
import com.cylerix.android.phonecleaner.command.TitleCommand;
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.ApkTrash;
import com.cylerix.android.phonecleaner.data.model.TrashFile;
import com.cylerix.android.phonecleaner.data.model.TrashWhiteListInfo;
import com.cylerix.android.phonecleaner.data.model.UninstallResidual;
import com.cylerix.android.phonecleaner.data.model.UselessApk;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.util.storage.DocumentNode;
import com.cylerix.android.phonecleaner.util.storage.StorageFile;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.model.AppInfo;
import com.pelrivik.android.base.utils.FileUtils;
import com.pelrivik.android.base.utils.RegexUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class TrashScanner {
    /**
     * volatile so that getInstance's double-checked creation hands other threads a fully built
     * instance.
     */
    private static volatile TrashScanner instance;
    /**
     * Maps a path key to the paths removeCachedPath deletes in its place; nothing in this class
     * adds entries.
     */
    ConcurrentHashMap<String, ArrayList<String>> pendingPaths = new ConcurrentHashMap<String, ArrayList<String>>();
    private boolean cancelled = false;
    /**
     * Shared PackageManager, taken from the application on the first parseApkInfo call.
     */
    static PackageManager packageManager;
    private boolean running = true;

    private TrashScanner() {
    }

    // Deletes the given path and returns the size that was freed (0 if the deletion failed)
    private long sizeOfPath(String path) {
        long size = 0L;
        // A StorageFile already cached for this path does its own deletion and sizing.
        StorageFile cachedFile = StorageFile.instanceCache.get(path);
        if (cachedFile != null) {
            size = cachedFile.deleteAndGetSize();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && path.startsWith(StorageFile.androidDataPath)) {
            // On API 30 and up, uncached paths under StorageFile.androidDataPath go through
            // DocumentNode; the total size is read before delete is called.
            DocumentNode documentNode =
                    new DocumentNode(AppContext.getInstance().getApplication(), path);
            size += documentNode.getTotalSize();
            documentNode.delete();
        } else {
            File f = new File(path);
            if (f.exists()) {
                // Size is measured before deleting, since nothing is left to measure afterwards; a
                // missing path returns 0.
                size = FileUtils.getFileSize(path);

                if (f.isDirectory()) {
                    // A partial recursive delete returns 0, even if some children were removed.
                    if (!deleteRecursive(f)) {
                        size = 0;
                    }
                } else {
                    if (!f.delete()) {
                        size = 0;
                    }
                }
            }
        }
        return size;
    }

    /**
     * Sums File.length over the list. A file that throws adds nothing; a missing file adds the 0
     * that File.length gives.
     */
    public long totalLength(List<File> files) {
        long totalLength = 0;
        for (File file : files) {
            try {
                totalLength += file.length();
            } catch (Throwable ignored) {
            }
        }
        return totalLength;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static TrashScanner getInstance() {
        if (instance == null) {
            synchronized (TrashScanner.class) {
                if (instance == null) {
                    instance = new TrashScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Depth-first walk using a Stack. Each directory reached gets a 100 ms pause, a TitleCommand
     * post and its children pushed; regular files are popped and ignored. Entries that
     * NotificationUtils.startsWithNonEmpty reports as starting with "." are skipped with
     * everything under them, the root included.
     */
    public void scanDirectory(String path) {
        try {
            Stack<File> stack = new Stack<File>();
            File f = new File(path);

            if (f.exists()) {
                stack.add(f);

                while (stack.size() > 0) {
                    File file = stack.pop();

                    // Checked on every pop, so pause stops the walk at the next entry.
                    if (running) {
                        return;
                    }

                    if (!NotificationUtils.startsWithNonEmpty(file.getName(), ".")) {
                        if (file.isDirectory()) {
                            try {
                                Thread.sleep(100);
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }

                            String absolutePath = file.getAbsolutePath();
                            RxBus.getInstance().post(new TitleCommand(absolutePath));
                            // listFiles gives null for an unreadable directory; the loop then
                            // throws and the outer catch ends the whole walk.
                            for (File child : file.listFiles()) {
                                stack.add(child);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Example: "/sdcard/a" becomes "-_-_sdcard-_-_a"; every slash is replaced.
     */
    public static String encodeFileName(String path) {
        return path.replace("/", "-_-_");
    }

    /**
     * Deletes children depth-first, then the entry itself, and returns only whether that last
     * delete worked. A child that fails to delete leaves the directory non-empty, so the result is
     * false. An existing entry that listFiles can't list returns true at once, with no delete
     * tried.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            File[] files = fileOrDirectory.listFiles();

            if (files != null) {
                for (int i = 0; i < files.length; i++) {

                    if (files[i].isDirectory()) {
                        deleteRecursive(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            } else {
                return true;
            }
        }

        return fileOrDirectory.delete();
    }


    /**
     * Returns every regular file under rootPath whose name doesn't start with "."; hidden
     * directories are still descended. An exception or OutOfMemoryError is printed, and that level
     * returns what it had gathered.
     */
    public static ArrayList<File> listFilesRecursively(String rootPath) {
        ArrayList<File> fileList = new ArrayList<File>();

        try {
            File rootFolder = new File(rootPath);
            File[] files = rootFolder.listFiles();
            if (files != null) {
                ArrayList<File> fileliList = new ArrayList<File>(Arrays.asList(files));

                for (File file : fileliList) {
                    if (file.isDirectory()) {
                        fileList.addAll(listFilesRecursively(file.getAbsolutePath()));
                    } else {
                        if (!file.getName().startsWith(".")) {
                            fileList.add(file);
                        }
                    }

                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } catch (OutOfMemoryError ignored) {
            ignored.printStackTrace();
        }

        return fileList;
    }

    /**
     * For a key in pendingPaths, deletes each listed path and sums their freed sizes, without
     * deleting the key path itself. Otherwise it deletes path alone. The entry is removed first,
     * so a second call with the same key deletes path itself.
     */
    public long removeCachedPath(String path) {
        long size = 0;

        if (pendingPaths != null && pendingPaths.containsKey(path)) {
            ArrayList<String> paths = pendingPaths.remove(path);
            if (paths != null && paths.size() != 0) {

                for (String p : paths) {
                    size += sizeOfPath(p);
                }
            }
        } else {
            size = sizeOfPath(path);
        }

        return size;
    }

    /**
     * Clears both flags, so scanDirectory walks and findResidualFiles no longer stops on cancel.
     */
    public void resume() {
        cancelled = false;
        running = false;
    }

    //===========================  apk  =============================


    public void pause() {
        // scanDirectory returns at its next entry once this is set.
        running = true;
    }

    /**
     * collectApks finds each column by name with getColumnIndexOrThrow, so the order here doesn't
     * matter to it.
     */
    final String[] projection = new String[]{
            "", MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.TITLE
    };

    final String[] apkProjection = projection;

    /**
     * Turns cursor rows into ApkInfo objects, with no duplicates. A row is kept only when its DATA
     * path is non-empty and ends with ".apk" (case-sensitive). It must also be absent from the
     * whitelist map and readable by parseApkInfo. A failing row is printed and skipped, and the
     * loop goes on.
     */
    private UselessApk collectApks(final Cursor cu, boolean isPush) {
        UselessApk uselessApk = new UselessApk();
        Map<String, TrashWhiteListInfo> apkInfoMap =
                TrashWhiteListInfoDaoHelper.getInstance().getApkInfoMap();
        while (cu.moveToNext()) {
            try {
                String path = cu.getString(cu.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String title =
                        cu.getString(cu.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
                String mimeType = cu.getString(
                        cu.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                long fileSize = 0L;
                try {
                    String size = cu.getString(
                            cu.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    // A null or non-numeric SIZE throws NumberFormatException here and leaves the
                    // size 0.
                    fileSize = Long.valueOf(size);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (AdHelper.isNotEmpty((CharSequence) path)) {
                    if (containsExt(APK_EXTENSIONS, path)) {
                        boolean whitelisted = false;

                        if (apkInfoMap != null && !apkInfoMap.isEmpty()) {
                            // A whitelisted path is removed from apkInfoMap and its row skipped.
                            whitelisted = apkInfoMap.containsKey(path);
                            if (whitelisted) {
                                apkInfoMap.remove(path);
                                continue;
                            }
                        }

                        ApkInfo apkInfo = parseApkInfo(path, title, fileSize);

                        if (apkInfo != null) {
                            if (isPush) {
                                // With isPush, one TimedFlagCommand with the file's size is posted
                                // for each parsed APK.
                                RxBus.getInstance().post(new TimedFlagCommand(fileSize, isPush));
                            }

                            if (!TextUtils.isEmpty(mimeType)) {
                                apkInfo.setMimeType(mimeType);
                            } else {
                                apkInfo.setMimeType("");
                            }

                            try {
                                Thread.sleep(1);
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }
                            // Duplicates are judged by List.contains, that is by ApkInfo.equals.
                            if (!uselessApk.getApkList().contains(apkInfo)) {
                                uselessApk.add(apkInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return uselessApk;
    }

    /**
     * Collects APKs from external MediaStore files, sorts them by last-modified time with the
     * newest first, and sets their summed size. If the query throws, the result keeps the empty
     * list made at the start.
     */
    public ApkTrash findApkTrash(boolean isPush) {
        ApkTrash apktrash = new ApkTrash();
        Context context = AppContext.getInstance().getApplication();
        UselessApk uselessApk = new UselessApk();

        Cursor cu;

        try {
            Uri uri = MediaStore.Files.getContentUri("external");

            // SQLite LIKE ignores ASCII case, so "A.APK" can match here yet is dropped by the
            // case-sensitive check in collectApks.
            cu = context.getContentResolver().query(uri, apkProjection,
                    "(" + MediaStore.MediaColumns.DATA + " LIKE '%.apk')", null, "date_added DESC");

            if (cu != null) {
                uselessApk = collectApks(cu, isPush);
                cu.close();
                System.currentTimeMillis();
            } else {
                uselessApk = new UselessApk();
                System.currentTimeMillis();
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        System.currentTimeMillis();

        List<ApkInfo> apkList = uselessApk.getApkList();
        apktrash.setFileList(apkList);

        if (apkList != null && !apkList.isEmpty()) {
            /*排序*/
            Collections.sort(apkList, new Comparator<ApkInfo>() {
                @Override
                public int compare(ApkInfo apkInfo, ApkInfo t1) {
                    // Arguments are swapped for descending order, so a lastModified of 200 sorts
                    // before 100. This replaces the query's date_added order.
                    return Long.compare(t1.getLastModified(), apkInfo.getLastModified());
                }
            });

            /*求总大小*/
            long size = 0;
            // The size is set only when at least one APK was found.
            for (ApkInfo info : apkList) {
                size += info.getSize();
            }
            apktrash.setSize(size);
        }

        return apktrash;
    }

    /**
     * Case-sensitive suffix test of data against each entry, returning true on the first match.
     */
    public static boolean containsExt(String[] exts, String data) {
        for (String ext : exts) {
            if (data.endsWith(ext)) {
                return true;
            }
        }

        return false;
    }

    public static final String[] APK_EXTENSIONS = new String[]{
            ".apk"
    };
    public static final String[] TEMP_EXTENSIONS = new String[]{
            ".log",
            "",
            ".tmp"
    };

    /**
     * Looks only at the direct children of parentPath. A file goes on only if its lower-cased name
     * ends with a TEMP_EXTENSIONS entry; directories always go on. An entry is kept, sized by
     * FileUtils.getFileSize, when its name passes RegexUtils.isMatch with patternStr and equals no
     * installed package name. Any exception ends the scan and returns what was found so far.
     */
    public UninstallResidual findResidualFiles(final String parentPath, final List<AppInfo> packageInfoList,
                                               boolean checkCancel) {
        UninstallResidual uninstallResidual = new UninstallResidual();
        ArrayList<TrashFile> pendingPathsItems = new ArrayList<TrashFile>();
        List<String> installedPackages = new ArrayList<String>();

        // Names are compared whole: an installed "com.example.app" does not cover a directory
        // named "com.example".
        for (AppInfo packageInfo : packageInfoList) {
            installedPackages.add(packageInfo.getPackageName());
        }

        try {
            String parent = parentPath;
            File parentFile = new File(parent);

            if (parentFile.exists()) {
                File[] files = parentFile.listFiles();

                for (File file : files) {
                    // With checkCancel, a cancel call stops the loop at the next child; items
                    // found so far are kept.
                    if (checkCancel) {
                        if (cancelled) {
                            break;
                        }
                    }

                    if (null != file) {
                        if (!file.isDirectory()) {
                            String fileName = file.getName();
                            boolean isTemp = false;
                            if (!TextUtils.isEmpty(fileName)) {
                                // Lower-casing lets "debug.LOG" match ".log".
                                isTemp = containsExt(TEMP_EXTENSIONS, fileName.toLowerCase());
                            }
                            if (!isTemp) {
                                continue;
                            }
                        }
                        String residual = file.getName();
                        String patternStr = "";

                        if (RegexUtils.isMatch(patternStr, residual)
                                && !installedPackages.contains(residual)) {
                            String path = file.getAbsolutePath();
                            File resF = new File(path);
                            long resS = 0L;
                            if (resF.exists()) {
                                resS = FileUtils.getFileSize(path);
                            }
                            TrashFile trashFile = new TrashFile();
                            trashFile.path = path;
                            trashFile.size = resS;
                            pendingPathsItems.add(trashFile);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        uninstallResidual.setFileList(pendingPathsItems);
        return uninstallResidual;
    }

    /**
     * Reads an APK file with getPackageArchiveInfo and returns null when it can't be parsed.
     * Otherwise it loads label and icon, and takes the installed state and installed version code
     * from AppInstallReceiver. If label or icon loading fails, those fields stay unset and the
     * rest are filled. A later failure returns the partly filled ApkInfo, not null.
     */
    public static ApkInfo parseApkInfo(String apkPath, String fileName, long fileSize) {
        ApkInfo apkInfo = new ApkInfo();

        PackageInfo packageInfo = null;
        try {
            if (packageManager == null) {
                packageManager = AppContext.getInstance().getApplication().getPackageManager();
            }

            packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        try {

            if (packageInfo != null && packageInfo.applicationInfo != null) {
                boolean isInstallPackage = AppInstallReceiver.isPackageInstalled(packageInfo.packageName);
                String packageName = "";

                try {
                    ApplicationInfo appInfo =
                            packageInfo.applicationInfo;
                    // The archive's source dirs are pointed at the APK file so loadLabel and
                    // loadIcon can read resources from it.
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;

                    String versionName = packageInfo.versionName;
                    String appName = appInfo.loadLabel(packageManager).toString();

                    packageName = packageInfo.packageName;

                    apkInfo.setPkgName(packageName);
                    apkInfo.setAppName(appName);
                    apkInfo.setAppVersionName(versionName);

                    try {
                        apkInfo.setIcon(appInfo.loadIcon(packageManager));
                    } catch (Throwable ignored) {
                        ignored.printStackTrace();
                    }
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }

                apkInfo.setInstalled(isInstallPackage);
                apkInfo.setFileName(fileName);
                apkInfo.setPath(apkPath);
                apkInfo.setSize(fileSize);
                // getLongVersionCode exists from API 28 (P); below that the int versionCode is
                // widened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    apkInfo.setLongVersionCode(packageInfo.getLongVersionCode());
                } else {
                    apkInfo.setLongVersionCode(packageInfo.versionCode);
                }
                apkInfo.setInstalledLongVersionCode(
                        AppInstallReceiver.getPackageVersionCode(packageInfo.packageName));

                return apkInfo;
            } else {
                return null;
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return apkInfo;
    }

}
