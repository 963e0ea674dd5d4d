/*
 * Finds reclaimable storage and deletes it. It looks at APK installers indexed by MediaStore,
 * rule-driven cache folders, junk files and APKs inside each app's external folder, configured
 * ad-cache paths, per-package system caches and top-level folders named after packages that are
 * not installed. Scans fill model objects and post found sizes on the RxBus as TimedFlagCommand;
 * the folder scans also store in childPathMap the child paths a found folder should be cleaned
 * through, which reclaimTrashPath consumes and removes. scanSystemCache fills cachedPackages, and
 * saveCleanedPackages, called after cleaning, moves them into cleanedPackages and stores today's
 * date so the same day's later scans skip them. A cached memory-usage percentage is also kept and
 * reported after a random delay.
 */
package com.cylerix.android.phonecleaner.util;

import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.command.StringCommand;
import com.cylerix.android.phonecleaner.command.TimedFlagCommand;
import com.cylerix.android.phonecleaner.constants.StorageConstants;
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.cylerix.android.phonecleaner.data.model.AdTotalTrash;
import com.cylerix.android.phonecleaner.data.model.AdTrash;
import com.cylerix.android.phonecleaner.data.model.AggregationGarbageModel;
import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.ApkTrash;
import com.cylerix.android.phonecleaner.data.model.AppCache;
import com.cylerix.android.phonecleaner.data.model.DCIMThumbnails;
import com.cylerix.android.phonecleaner.data.model.TrashFile;
import com.cylerix.android.phonecleaner.data.model.TrashWhiteListInfo;
import com.cylerix.android.phonecleaner.data.model.UninstallResidual;
import com.cylerix.android.phonecleaner.data.model.UselessApk;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.provider.RunningProcessLister;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.cylerix.android.phonecleaner.util.storage.DocumentNode;
import com.cylerix.android.phonecleaner.util.storage.StorageFile;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.AppConstants;
import com.pelrivik.android.base.model.AppInfo;
import com.pelrivik.android.base.model.SystemCache;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.FileUtils;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.RegexUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TrashScanner2 {

    /**
     * Singleton holder read and written by getInstance's double-checked locking; volatile makes a
     * thread that sees it non-null also see the fully constructed object.
     */
    private static volatile TrashScanner2 instance;
    /**
     * Taken once when the instance is built; the constructor returns early when no application is
     * available yet.
     */
    private Context appContext = AppContext.getInstance().getApplication();
    /**
     * Projection for the MediaStore Files query; readApkCursor looks up DATA, TITLE, MIME_TYPE and
     * SIZE by name with getColumnIndexOrThrow, so removing any of them makes every row fail and
     * get skipped.
     */
    final String[] mediaColumns = {"", MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE};

    /**
     * Refers to the same array object as mediaColumns, so editing an element of either changes
     * both.
     */
    final String[] apkQueryColumns = mediaColumns;

    /**
     * Read by walkDirectory before each popped entry; stopScanning clears it and startScanning
     * sets it again, so a stopped walk only resumes when a new walk is started after
     * startScanning.
     */
    private boolean running = true;
    /**
     * Packages whose system cache was already cleaned today; scanSystemCache removes them from its
     * input and empties this list once the stored clean date is no longer today. It lives only in
     * memory, so a new process starts with it empty.
     */
    List<String> cleanedPackages = new ArrayList<>();
    /**
     * Packages seen by the most recent scanSystemCache run, cleared at the start of each run;
     * saveCleanedPackages copies them into cleanedPackages once the user has cleaned.
     */
    List<String> cachedPackages = new ArrayList<>();
    /**
     * Accumulator for one candidate folder: subPath collects the child paths to delete one by one,
     * size sums the counted file lengths, and go marks that a file took the other branch of the
     * suffix test.
     */
    private class ScanResult2 {
         public boolean go = false;
         public ArrayList<String> subPath = new ArrayList<>();
         public long size = 0;
    }

    /**
     * readApkCursor compares paths against these suffixes with a case-sensitive endsWith.
     */
    public static final String[] apkExtensions = {".apk"};

    /**
     * isJunkFile lower-cases the path before comparing, so entries here must themselves be lower
     * case to ever match.
     */
    public static final String[] junkExtensions = {".log", "", ".tmp"};

    /**
     * Returns true at the first suffix the lower-cased path ends with; null or empty input is
     * false. For example "Trace.LOG" becomes "trace.log" and matches ".log".
     */
    public static boolean isJunkFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        filePath = filePath.toLowerCase();
        for (String junkExtension : junkExtensions) {
            if (!filePath.endsWith(junkExtension)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Depth-first recursion that returns only files, never directories. A listing that comes back
     * null (unreadable or not a directory) adds nothing, and any exception or OutOfMemoryError
     * ends that level with the files gathered so far.
     */
    public static ArrayList<File> listFilesRecursive(String filePath) {
        ArrayList<File> files = new ArrayList<File>();
        try {
            File file = new File(filePath);
            File[] fileIsArray = file.listFiles();

            if (fileIsArray != null) {
                ArrayList<File> fileList = new ArrayList<File>(Arrays.asList(fileIsArray));
                for (File _file : fileList) {
                    if (_file.isDirectory()) {
                        files.addAll(listFilesRecursive(_file.getAbsolutePath()));
                    } else {
                        // Dot-named files are left out, but dot-named directories are still
                        // descended into above, so files inside hidden folders are returned.
                        if (!_file.getName().startsWith(".")) {
                            files.add(_file);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * A negative value means no figure has been computed yet; getMemoryPercent then computes one
     * even without refresh.
     */
    private float memoryPercent = -1.0F;
    /**
     * Set by cancelScan. The scans only check it when called with isReportProgress true, and
     * stopScanning resets it to false so an earlier cancel does not cut short a later scan.
     */
    private boolean cancelled = false;

    public TrashScanner2() {
        if (appContext == null) return;
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * The unsynchronized first check skips locking once the instance exists; the second check
     * inside the lock stops two racing threads from each creating one.
     */
    public static TrashScanner2 getInstance() {
        if (instance == null) {
            synchronized (TrashScanner2.class) {
                if (instance == null) {
                    instance = new TrashScanner2();
                }
            }
        }
        return instance;
    }

    /**
     * Overrides the cached figure and reschedules the delayed report so AdStatistics receives this
     * value.
     */
    public void setMemoryPercent(float percent) {
        memoryPercent = percent;
        scheduleMemoryRefresh();
    }

    /**
     * Used share of RAM: (total - available) / total * 100. Total comes from getTotalMemoryGb as a
     * whole number of GB; with total 8 and available 3 the result is 5 / 8 * 100 = 62.5. A zero
     * total gives 0 instead of dividing. Without refresh, a value computed earlier is returned
     * unchanged.
     */
    public float getMemoryPercent(boolean refresh) {
        if (memoryPercent < 0 || refresh) {
            long totalGbInt = DeviceUtils.getTotalMemoryGb();
            double total = totalGbInt;
            double avail = DeviceUtils.getAvailableMemoryGb(AppContext.getInstance().getApplication());

            double userd = total - avail;

            try {
                memoryPercent = totalGbInt == 0 ? 0 : (float) (NotificationUtils.safeDivide(userd, total) * 100);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the division falls back to 0 so callers still get a number.
                memoryPercent = 0;
            }

            // Only an explicit refresh reschedules the report; the first lazy computation does
            // not.
            if (refresh)
                scheduleMemoryRefresh();
        }
        return memoryPercent;
    }

    /**
     * Math.round rounds halves up, so 62.5 becomes 63.
     */
    public int getRoundedMemoryPercent(boolean refresh) {
        return Math.round(getMemoryPercent(refresh));
    }
    /**
     * getMemoryPercent(true) already schedules a report, and scheduling again removes that pending
     * one first, so only one report stays queued.
     */
    public void refreshMemoryPercent() {
        getMemoryPercent(true);
        scheduleMemoryRefresh();
    }
    /**
     * Reports the cached percent rounded, without recomputing it (refresh is false). Any throwable
     * is printed instead of escaping onto the handler thread.
     */
    Runnable refreshTask = () -> {
        try {
            AdStatistics.INSTANCE.updateMemoryPercent(getRoundedMemoryPercent(false));
        } catch (Throwable err) {
            err.printStackTrace();
        }
    };

    /**
     * Removing before posting keeps at most one pending report; each call pushes the report back
     * by a new random delay from AppUtils.getRandomDelay.
     */
    private void scheduleMemoryRefresh() {
        try {
            AppContext.getHandler().removeCallbacks(refreshTask);
            AppContext.postDelayed(refreshTask, AppUtils.getRandomDelay());
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * Also clears cancelled, so a cancel from an earlier run does not stop the next scan.
     */
    public void stopScanning() {
        running = false;
        cancelled = false;
    }

    public void startScanning() {
        running = true;
    }
    /**
     * With isDB the value gets one decimal and English symbols, so the separator is a dot whatever
     * the device locale: 62.5 gives "62.5", and because the pattern has no required integer digit
     * 0.5 gives ".5". Otherwise it is the rounded integer, such as "63".
     */
    public String formatMemoryPercent(boolean refresh, boolean isDB) {
        if (isDB) {
            DecimalFormat decimalFormat = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.ENGLISH));
            return decimalFormat.format(getMemoryPercent(refresh));
        } else {
            return String.valueOf(Math.round(getMemoryPercent(refresh)));
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Wraps the MediaStore APK query. Files are ordered newest lastModified first and their sizes
     * are summed; the size is left unset when no APK was found.
     */
    public ApkTrash buildApkTrash(boolean report) {
        ApkTrash apkTrash = new ApkTrash();
        UselessApk uselessApks = queryApkFiles(AppContext.getInstance().getApplication(), report);
        List<ApkInfo> apkList = uselessApks.getApkList();
        apkTrash.setFileList(apkList);
        if (apkList != null && !apkList.isEmpty()) {
            // Compares second against first, which sorts descending: modification times 100, 300,
            // 200 come out as 300, 200, 100.
            Collections.sort(apkList, new Comparator() {

                @Override
                public int compare(Object first, Object second) {
                    return Long.compare(((ApkInfo) second).getLastModified(), ((ApkInfo) first).getLastModified());
                }
            });
            long totalSize = 0;
            for (ApkInfo apkInfo : apkList) {
                totalSize = totalSize + apkInfo.getSize();
            }
            apkTrash.setSize(totalSize);
        }
        return apkTrash;
    }

    /**
     * Synchronized on this instance, so it shares a monitor with scanAdTrash and the two never run
     * at the same time on this object.
     */
    public synchronized UselessApk getUselessApks(boolean report) {
        return this.queryApkFiles(AppContext.getInstance().getApplication(), report);
    }
    /**
     * Replaces every "/" with "-_-_", for example "/a/b" becomes "-_-_a-_-_b"; decodePath reverses
     * it. A path that already contains "-_-_" does not round-trip, because decoding turns that
     * text into "/" as well.
     */
    public static String encodePath(String path) {
        String result = path.replace("/", "-_-_");
        return result;
    }

    public static String decodePath(String path) {
        path = path.replace("-_-_", "/");
        return path;
    }

    /**
     * Iterative depth-first walk that posts each directory's absolute path as a StringCommand,
     * pausing 100 ms per directory to pace the updates. Files are not posted, and an entry that
     * NotificationUtils.startsWithNonEmpty reports as starting with a dot is neither posted nor
     * descended into. The walk ends as soon as running is false, and any throwable ends it
     * quietly.
     */
    public void walkDirectory(String rpath){
        try {
            Stack<File> stack = new Stack<>();
            File dir = new File(rpath);
            if (dir.exists()) {
                stack.add(dir);
                while (stack.size() > 0) {
                    File fd = stack.pop();
                    if (!running) {
                        return;
                    }
                    if (!NotificationUtils.startsWithNonEmpty(fd.getName(), ".")) {
                        if (fd.isDirectory()) {
                            try {
                                Thread.sleep(100);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            String pathin = fd.getAbsolutePath();
                            RxBus.getInstance().post(new StringCommand(pathin));
                            File[] paths = fd.listFiles();
                            for (File f : paths) {
                                stack.add(f);
                            }
                        }
                    }
                }
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }
    /**
     * Lazily filled by buildApkInfoFromPath; buildApkInfo and buildApkInfoFromNode take a
     * PackageManager parameter instead.
     */
    static PackageManager packageManager;

    /**
     * Parses an archive on disk into an ApkInfo and returns null when the package manager cannot
     * read it. Pointing sourceDir and publicSourceDir at the file makes loadLabel and loadIcon
     * read resources from the archive itself. If a later step throws, the partly filled object is
     * still returned with the file name, path, size and modification time taken from the File.
     */
    public static ApkInfo buildApkInfo(PackageManager packageManager, File file) {
        String path = null;
        String pkgName;
        boolean isInstalled = false;
        ApkInfo apkInfo = new ApkInfo();
        try {
            path = file.getAbsolutePath();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return null;
            }

            pkgName = packageInfo.packageName;
            isInstalled = AppInstallReceiver.isPackageInstalled(pkgName);

            // 安装包的真正路径
            final ApplicationInfo info = packageInfo.applicationInfo;
            info.sourceDir = path;
            info.publicSourceDir = path;

            String label = info.loadLabel(packageManager).toString();

            apkInfo.setPkgName(pkgName);
            apkInfo.setAppName(label);
            apkInfo.setAppVersionName(packageInfo.versionName);
            try {
                apkInfo.setIcon(info.loadIcon(packageManager));
            }catch (Throwable th){
                th.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        apkInfo.setInstalled(isInstalled);
        apkInfo.setFileName(file.getName());
        apkInfo.setPath(path);
        apkInfo.setSize(file.length());
        apkInfo.setLastModified(file.lastModified());
        return apkInfo;
    }

    /**
     * Like buildApkInfo, but the name and size come from the MediaStore row instead of the File.
     * It also records the archive's version code and the installed package's version code so the
     * two can be compared. It returns null when parsing fails or getPackageArchiveInfo throws; a
     * failure after that returns the partly filled object.
     */
    public static ApkInfo buildApkInfoFromPath(String apkPath, String fileName, long apkSize) {
        ApkInfo apkInfo = new ApkInfo();
        PackageInfo packageInfo;
        try {
            if (packageManager == null) {
                packageManager = AppContext.getInstance().getApplication().getPackageManager();
            }
            packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            e.printStackTrace();
            packageInfo = null;
        }
        try {
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return null;
            }

            boolean isInstalled = AppInstallReceiver.isPackageInstalled(packageInfo.packageName);

            try {
                // 安装包的真正路径
                final ApplicationInfo info = packageInfo.applicationInfo;
                info.sourceDir = apkPath;
                info.publicSourceDir = apkPath;

                String label = info.loadLabel(packageManager).toString();

                apkInfo.setPkgName(packageInfo.packageName);
                apkInfo.setAppName(label);
                apkInfo.setAppVersionName(packageInfo.versionName);
                try {
                    apkInfo.setIcon(info.loadIcon(packageManager));
                } catch (Throwable th){
                    th.printStackTrace();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            apkInfo.setInstalled(isInstalled);
            apkInfo.setFileName(fileName);
            apkInfo.setPath(apkPath);
            apkInfo.setSize(apkSize);
            long versionCode;
            // From Android P on, getLongVersionCode includes the major version bits; older
            // releases only have the int versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            }else {
                versionCode = packageInfo.versionCode;
            }
            apkInfo.setLongVersionCode(versionCode);

            long installedVersionCode = AppInstallReceiver.getPackageVersionCode(packageInfo.packageName);
            apkInfo.setInstalledLongVersionCode(installedVersionCode);

            return apkInfo;
        } catch (Throwable e) {
            e.printStackTrace();
            return apkInfo;
        }
    }

    /**
     * Same as buildApkInfo but for a StorageFile node, with path, size and modification time read
     * from the node; scanAppCache uses it for .apk files found inside app folders.
     */
    public static ApkInfo buildApkInfoFromNode(PackageManager pm, StorageFile file) {
        String path = null;
        String pkgName;
        boolean isInstalled = false;
        ApkInfo apkInfo = new ApkInfo();
        try {
            path = file.getPath();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return null;
            }

            pkgName = packageInfo.packageName;
            isInstalled = AppInstallReceiver.isPackageInstalled(pkgName);

            // 安装包的真正路径
            final ApplicationInfo info = packageInfo.applicationInfo;

            info.sourceDir = path;
            info.publicSourceDir = path;

            String label = info.loadLabel(pm).toString();

            apkInfo.setPkgName(pkgName);
            apkInfo.setAppName(label);
            apkInfo.setAppVersionName(packageInfo.versionName);
            try {
                apkInfo.setIcon(info.loadIcon(pm));
            }catch (Throwable th){
                th.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        apkInfo.setInstalled(isInstalled);
        apkInfo.setFileName(file.getName());
        apkInfo.setPath(path);
        apkInfo.setSize(file.getSize());
        apkInfo.setLastModified(file.getLastModified());
        return apkInfo;
    }

    /**
     * Sums lengths through fileLength, so a file whose length cannot be read adds 0; totalFileSize
     * below computes the same sum.
     */
    public long sumFileSizes(List<File> list){
        long totalSize = 0;
        for (File file : list) {
            totalSize += fileLength(file);
        }
        return totalSize;
    }

    /**
     * File.length already gives 0 for a missing file; the catch also turns a thrown error, such as
     * a SecurityException, into 0.
     */
    public long fileLength(File file) {
        try {
            return file.length();
        }catch (Throwable th){
            return 0;
        }
    }

    /**
     * Counts regular files under the path recursively; directories are not counted. A plain file
     * counts as 1, and a missing path or unreadable directory as 0. With isSkipPoint, dot-named
     * entries are skipped, whole hidden subtrees included; the root's own name is not checked. A
     * folder holding a.txt, a file .b and sub/c.txt gives 2 with skipping and 3 without.
     */
    public int countFiles(File file, boolean isSkipPoint){
        int cound = 0;
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                if (file.isFile()) {
                    return 1;
                }
                return 0;
            }
            for (int i = 0; i < files.length; i++) {
                if (isSkipPoint && NotificationUtils.startsWithNonEmpty(files[i].getName(), ".")) {
                    continue;
                }
                if (files[i].isDirectory()) {
                    cound += countFiles(new File(files[i].getPath()), isSkipPoint);
                } else {
                    cound++;
                }
            }
        }
        return cound;
    }

    public long totalFileSize(List<File> list){
        long totalSize = 0;
        for (File file : list) {
            totalSize += fileLength(file);
        }

        return totalSize;
    }

    public void cancelScan() {
        cancelled = true;
    }

    /**
     * Sums the length of every file under DCIM/.thumbnails with an explicit stack; directories add
     * nothing and unreadable ones contribute 0. When the folder is absent, the returned model has
     * no file set.
     */
    public DCIMThumbnails getThumbnailsTrash() {
        DCIMThumbnails DCIMThumbnails = new DCIMThumbnails();
        String thumbnailsDir = AppConstants.externalStoragePath + "/DCIM/.thumbnails";
        File thumbnails = new File(thumbnailsDir);
        if (thumbnails.exists()) {
            TrashFile trashFile = new TrashFile();
            trashFile.path = thumbnailsDir;
            long totalLen = 0;
            Stack<File> stack = new Stack<>();
            stack.add(thumbnails);
            while (stack.size() > 0) {
                File fd = stack.pop();
                if (fd.isDirectory()) {
                    File[] files = fd.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            stack.push(f);
                        }
                    }
                } else {
                    totalLen += fileLength(fd);
                }
            }
            trashFile.size = totalLen;

            DCIMThumbnails.setFile(trashFile);
        }

        return DCIMThumbnails;
    }

    /**
     * For an existing directory this is File.length of the directory entry, not the size of its
     * contents.
     */
    public long getFileSize(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Deletes children depth first, then the directory. Failures on children are ignored; they
     * only show up when the final delete, whose result is returned, fails because the directory is
     * not empty. A path that does not exist returns false.
     */
    public boolean deleteDirectory(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {                  // 遍历目录下所有的文件
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();                  // 删除子文件
                }
            }
        }
        return directory.delete();                // 删除目录本身
    }

    /**
     * Walks rpath with an explicit stack. Empty or unreadable directories go into subPath so they
     * are deleted with the children. Files that pass the suffix test set go and are logged in
     * matchedPaths; the rest go into subPath and add their length to size. The folders themselves
     * are never added unless they are empty.
     */
    private ScanResult2 scanPath(String rpath) {
        ScanResult2 scanResult2 = new ScanResult2();
        long totalLen = 0;
        File dir = new File(rpath);
        if (dir.exists()) {
            Stack<File> stack = new Stack<>();
            stack.add(dir);
            while (stack.size() > 0) {
                File fd = stack.pop();
                if (fd.isDirectory()) {

                    File[] files = fd.listFiles();

                    if (files == null || files.length == 0) {
                        scanResult2.subPath.add(fd.getAbsolutePath());
                        continue;
                    }

                    for (File f : files) {
                        stack.push(f);
                    }
                } else {

                    if (fd.getName().toLowerCase().endsWith("")) {
                        scanResult2.go = true;
                        matchedPaths.add(fd.getAbsolutePath());
                    } else {
                        scanResult2.subPath.add(fd.getAbsolutePath());
                        totalLen += fileLength(fd);
                    }
                }
            }
        }
        scanResult2.size = totalLen;
        return scanResult2;
    }

    /**
     * Maps a found folder to the child paths collected under it. reclaimTrashPath removes the
     * entry when it uses it, so cleaning the same folder a second time deletes the folder itself.
     */
    ConcurrentHashMap<String, ArrayList<String>> childPathMap = new ConcurrentHashMap<>();

    /**
     * Appended to by scanPath and scanAppCache with the paths of files that took the go branch.
     */
    ArrayList<String> matchedPaths = new ArrayList<>();

    /**
     * Reads the file's last line and parses a trailer of the form "::" path "#1" pkg "&&" name
     * "#2" into {path, pkg, name}. It searches backwards one byte at a time from the
     * second-to-last byte for a newline, or reads the whole file if none is found. With no "::"
     * trailer the path is "". For "::/sdcard/a.jpg#1com.app&&App#2" the path is "/sdcard/a.jpg",
     * the text between "#1" and "#2" splits into "com.app" and "App", and a missing pair falls
     * back to com.whatsapp / WhatsApp.
     */
    public static String[] parseCacheMetadata(File file) throws IOException {
        String lastLine = null;
        String[] result = new String[3]; // [0] = path, [1] = pkg, [2] = name
        if (file.exists() && !file.isDirectory() && file.canRead()) {
            RandomAccessFile r = null;
            try {
                r = new RandomAccessFile(file, "");
                long len = r.length();
                if (len == 0L) {
                    lastLine = "";
                } else {
                    long pos = len - 1;
                    while (pos > 0) {
                        pos--;
                        r.seek(pos);
                        if (r.readByte() == '\n') {
                            break;
                        }
                    }
                    if (pos == 0) {
                        r.seek(0);
                    }
                    byte[] bytes = new byte[(int) (len - pos)];
                    r.read(bytes);
                    lastLine = new String(bytes);
                }
            } catch (FileNotFoundException e) {
                ;
            } finally {
                if (r != null) {
                    try {
                        r.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(lastLine) && lastLine.startsWith("::")) {
            int index = lastLine.lastIndexOf("#1");
            String path = lastLine.substring(2, index);
            result[0] = path;
            int indexApk = lastLine.lastIndexOf("#2");
            // Package and name are only taken when "#2" comes after "#1" and the middle splits
            // into exactly two parts on "&&".
            if (indexApk > index) {
                String apk = lastLine.substring(index + 2, indexApk);
                String[] apks = apk.split("&&");
                if (apks.length == 2) {
                    result[1] = apks[0];
                    result[2] = apks[1];
                }
            }
            if (TextUtils.isEmpty(result[1])) {
                result[1] = "com.whatsapp";
                result[2] = "WhatsApp";
            }
        } else {
            result[0] = "";
        }
        return result;
    }

    /**
     * If a scan recorded children for this path, each child is deleted and the freed bytes are
     * summed; the entry is removed first, so a repeat call deletes the whole path instead. Paths
     * without an entry are deleted directly.
     */
    public long reclaimTrashPath(String path) {
        if (childPathMap != null && childPathMap.containsKey(path)) {
            long clean = 0;
            ArrayList<String> list = childPathMap.remove(path);
            if (list != null && list.size() != 0) {
                for (String p : list) {
                    clean += reclaimPath(p);
                }
            }
            return clean;
        } else {
            return reclaimPath(path);
        }
    }

    /**
     * Deletes the given path.
     * @param basePath
     * @return cleaned size
     */
    private long reclaimPath(String basePath) {
        // Nodes built during scanAppCache are looked up here first so they delete themselves;
        // scanAppCache clears this cache when it starts.
        StorageFile target = StorageFile.instanceCache.get(basePath);
        if (target != null) {
            return target.deleteAndGetSize();
        }

        // From Android 11, direct file access to other apps' folders under Android/data is
        // restricted, so those paths go through a DocumentNode. Its size is measured before
        // deletion and returned whatever the delete outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && basePath.startsWith(StorageFile.androidDataPath)) {
            long result = 0;
            DocumentNode node = new DocumentNode(AppContext.getInstance().getApplication(), basePath);
            result += node.getTotalSize();
            node.delete();
            return result;
        }
        long result = 0;
        File dir = new File(basePath);
        if (dir.exists()) {
            // In the plain File branch the size is measured before deleting and counted only when
            // the delete reports success.
            long fileSize = FileUtils.getFileSize(basePath);
            boolean success = dir.isDirectory() ? deleteDirectory(dir) : dir.delete();
            if (success)
                result += fileSize;
        }
        return result;
    }

    /**
     * Below Android O only. Calls the hidden PackageManager.getPackageSizeInfo by reflection; the
     * result arrives later in the observer's callback, so this method returns before list is
     * filled. Packages with a positive cache size are added to list, parentAppInfo and
     * cachedPackages. A missing method, an AbstractMethodError or any other throwable is
     * swallowed.
     */
    public void queryPackageCache(Context context, final AppInfo parentAppInfo, final List<SystemCache> list, final AppInfo info, final boolean isReportProgress){
        PackageManager pm = context.getPackageManager();

        try {
            // 通过发射实现PackageManager中的隐藏方法getPackageSizeInfo
            Method mtd_pkgSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

            IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                    // Caps the collected entries at 15, matching the cap in scanSystemCache.
                    if (list == null || list.size() >= 15) {
                        return;
                    }
                    long size = stats.cacheSize;
                    if (size > 0) {
                            SystemCache systemCache = new SystemCache();
                            systemCache.setCacheSize(size);
                            systemCache.setPackageName(info.getPackageName());
                            systemCache.setName(info.getName());
                            systemCache.setApplicationInfo(info.getApplicationInfo());
                            systemCache.setDrawable(info.getDrawable());
                            list.add(systemCache);
                            parentAppInfo.addCacheSize(size);

                            RxBus.getInstance().post(new TimedFlagCommand(size, isReportProgress));
                            try {
                                Thread.sleep(1L);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            cachedPackages.add(info.getPackageName());
                    }
                }
            };
            mtd_pkgSizeInfo.invoke(pm, info.getPackageName(), observer);
        } catch (Exception e) {
            e.getMessage();
        } catch (AbstractMethodError abstractMethodError) {
            abstractMethodError.getMessage();
        } catch (Throwable th) {
            th.getMessage();
        }
    }

    /**
     * Blocking variant of the reflection query. Each callback, failed invoke or
     * AbstractMethodError increments statsReceivedCount, and the caller waits on statsLock until
     * the count equals installedApps.size(). It returns null without usage-stats access, or when
     * the stored clean date equals today; because that date defaults to today when nothing is
     * stored, it also returns null before any date has been saved.
     */
    public AppInfo scanSystemCachesAsync(Context context, List<AppInfo> installedApps, boolean isReportProgress) {
        synchronized (statsLock) {
            statsReceivedCount = 0;

            if (PermissionHelper2.isUsageStatsNotGranted(context)) {
                return null;
            }

            String lastDateStr = KvStore.getInstance().getString("last_clean_system_cache_time", AdHelper.getTodayDate());
            if (AdHelper.getTodayDate().equals(lastDateStr)) {
                return null;
            }

            AppInfo systemCacheAppInfo = new AppInfo();
            systemCacheAppInfo.setName(context.getResources().getString(R.string.system_cache));
            final List<SystemCache> list = new ArrayList<>();

            for (AppInfo info : installedApps) { //all apps
                try {
                    PackageManager pm = context.getPackageManager();
                    String pkgName = info.getPackageName();
                    try {
                        // 通过发射实现PackageManager中的隐藏方法getPackageSizeInfo

                        Method mtd_pkgSizeInfo;

                        mtd_pkgSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                        IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                                statsReceivedCount++;
                                long size = stats.cacheSize;
                                if (size > 0) {
                                    SystemCache systemCache = new SystemCache();
                                    systemCache.setCacheSize(size);
                                    systemCache.setPackageName(info.getPackageName());
                                    systemCache.setName(info.getName());
                                    systemCache.setApplicationInfo(info.getApplicationInfo());
                                    systemCache.setDrawable(info.getDrawable());
                                    list.add(systemCache);
                                    systemCacheAppInfo.addCacheSize(size);
                                    RxBus.getInstance().post(new TimedFlagCommand(size, isReportProgress));
                                    try {
                                        Thread.sleep(1L);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The callback that brings the count up to the number of apps
                                // wakes the waiting thread; entering statsLock here is possible
                                // because wait() below releases it.
                                if (statsReceivedCount == installedApps.size()) {
                                    synchronized (statsLock) {
                                        statsLock.notify(); // 通知主线程
                                    }
                                }
                            }
                        };
                        mtd_pkgSizeInfo.invoke(pm, pkgName, observer);
                    } catch (Exception e) {
                        e.getMessage();
                        statsReceivedCount++; // a failed query never calls back
                    } catch (AbstractMethodError abstractMethodError) {
                        abstractMethodError.getMessage();
                        statsReceivedCount++;
                    }
                } catch (Throwable e) {
                    e.getMessage();
                    e.printStackTrace();
                }
            }

            try {
                while (statsReceivedCount < installedApps.size()) statsLock.wait(); // 等待统计完成
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            systemCacheAppInfo.setSysCacheList(list);
            systemCacheAppInfo.setType(0);
            return systemCacheAppInfo;
        }
    }

    /**
     * Lists only the direct children of root. A directory, or a file whose name isJunkFile
     * accepts, becomes a TrashFile with its recursive size when its name passes the RegexUtils
     * check and is not an installed package name. Cancellation is honoured only with
     * isReportProgress. An exception ends the listing with whatever was found so far.
     */
    public UninstallResidual findUninstallResidual(String root, List<AppInfo> installedApps,
                                     boolean isReportProgress) {
        UninstallResidual uninstallResidual = new UninstallResidual();
        ArrayList<TrashFile> files = new ArrayList<>();
        ArrayList<String> pkgNameList = new ArrayList<>();
        for (AppInfo info : installedApps) {
            String pckName = info.getPackageName();
            pkgNameList.add(pckName);
        }
        try {
            File f = new File(root);
            if (f.exists()) {
                File[] dirs = f.listFiles();
                for (File dir : dirs) {
                    if (isReportProgress && cancelled) {
                        break;
                    }
                    if (dir != null && (dir.isDirectory() || isJunkFile(dir.getName()))) {
                        String dirs2Name = dir.getName();
                        if (RegexUtils.isMatch("", dirs2Name) && !pkgNameList.contains(dirs2Name)) {
                            String name = dir.getAbsolutePath();
                            long size = FileUtils.getFileSize(name);
                            TrashFile trashFile = new TrashFile();
                            trashFile.path = name;
                            trashFile.size = size;
                            files.add(trashFile);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        uninstallResidual.setFileList(files);

        return uninstallResidual;
    }

    /**
     * Shared by scanSystemCachesAsync and the observers it creates: the lock guards the
     * wait/notify handshake, and the count tracks how many packages have answered.
     */
    final Object statsLock = new Object();
    int statsReceivedCount = 0;

    /**
     * Android O and later path: for each app it finds the uid and asks StorageStatsManager for
     * cache bytes per storage volume. If the stored clean date is not today, cleanedPackages is
     * emptied; otherwise packages cleaned today are removed from installedApps. That removal
     * changes the caller's list. Collection stops after 15 apps with a cache, and below O each app
     * is handed to the asynchronous queryPackageCache instead.
     */
    public AppInfo scanSystemCache(Context context, List<AppInfo> installedApps, boolean isReportProgress) {

        if (PermissionHelper2.isUsageStatsNotGranted(context)) {
            return null;
        }

        // With nothing stored the default is today, so cleanedPackages is kept, and it is empty in
        // a new process anyway.
        String lastDateStr = KvStore.getInstance().getString("last_clean_system_cache_time", AdHelper.getTodayDate());
        if (!AdHelper.getTodayDate().equals(lastDateStr)) {
            cleanedPackages.clear();
        }
        cachedPackages.clear();

        if (AdHelper.isNotEmpty(cleanedPackages)) {
            List<AppInfo> filter = new ArrayList<>();
            for (AppInfo info: installedApps) {
                if (cleanedPackages.contains(info.getPackageName())) {
                    filter.add(info);
                }
            }
            // This removes entries from the list passed in by the caller, not from a copy.
            installedApps.removeAll(filter);
        }

        AppInfo systemCacheAppInfo = new AppInfo();
        systemCacheAppInfo.setName(context.getResources().getString(R.string.system_cache));
        final List<SystemCache> list = new ArrayList<>();

        for (AppInfo info : installedApps) { //all apps
            try {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                    queryPackageCache(context, systemCacheAppInfo, list, info, isReportProgress);

                    continue;
                }

                StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);

                // 获取所有存储卷
                StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                List<StorageVolume> volumes = storageManager.getStorageVolumes();

                long totalCacheSize = 0;

                for (StorageVolume volume : volumes) {
                    String uuidStr = volume.getUuid();
                    UUID uuid;
                    if (uuidStr == null) {
                        // 主存储设备
                        uuid = StorageManager.UUID_DEFAULT;
                    } else {
                        // 外部存储设备; a removable card's id is a short serial, not a UUID, and no app storage stats are kept for the card
                        try {
                            uuid = UUID.fromString(uuidStr);
                        } catch (IllegalArgumentException e) {
                            continue;
                        }
                    }
                    String packageName = info.getPackageName();
                    PackageManager packageManager = context.getPackageManager();
                    ApplicationInfo applicationInfo = null;
                    int uid = -1;
                    try {
                        applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        uid =  applicationInfo.uid;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The uid comes from the package's ApplicationInfo and stays -1 if that lookup
                    // fails; the usage-stats permission was already checked at the top.
                    StorageStats stats = statsManager.queryStatsForUid(uuid, uid);

                    totalCacheSize = stats.getCacheBytes();
                }

                // Packages with no cache are still added to cachedPackages, so saveCleanedPackages
                // also excludes them for the rest of the day.
                if (totalCacheSize <= 0) {
                    cachedPackages.add(info.getPackageName());
                    continue;
                }
                SystemCache systemCache = new SystemCache();
                systemCache.setCacheSize(totalCacheSize);
                systemCache.setPackageName(info.getPackageName());
                systemCache.setName(info.getName());
                systemCache.setApplicationInfo(info.getApplicationInfo());
                systemCache.setDrawable(info.getDrawable());
                list.add(systemCache);
                systemCacheAppInfo.addCacheSize(totalCacheSize);

                RxBus.getInstance().post(new TimedFlagCommand(totalCacheSize, isReportProgress));
                try {
                    Thread.sleep(1L);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                cachedPackages.add(info.getPackageName());

                // The 15-entry cap counts only apps that had a positive cache size.
                if (list.size() == 15) {
                    break;
                }
            } catch (Throwable e) {
                e.getMessage();
                e.printStackTrace();

            }
        }

        systemCacheAppInfo.setSysCacheList(list);
        systemCacheAppInfo.setType(0);
        return systemCacheAppInfo;
    }

    /**
     * Call after the system caches have been cleaned: today's scanned packages join
     * cleanedPackages and today's date is stored. Later scanSystemCache runs that day skip those
     * packages, and scanSystemCachesAsync returns null for the rest of the day.
     */
    public void saveCleanedPackages() {
        cleanedPackages.addAll(cachedPackages);
        KvStore.getInstance().putString("last_clean_system_cache_time", AdHelper.getTodayDate());
    }

    /**
     * Clears the StorageFile cache, adds system caches (the install_app_key list on O and later,
     * no_system_app_key below), then walks each non-system app's external folder depth first.
     * Candidate folders or files come from AggregationGarbageManager rules, from depth-1 folders
     * named with "cache", and from junk files. Everything under an open candidate is accumulated,
     * and the candidate is closed when the walk leaves its subtree. APKs outside hidden subtrees
     * are collected, and whitelisted paths are dropped. An OutOfMemoryError or exception returns
     * what was found so far.
     */
    public AppCache scanAppCache(ArrayMap<String, List<AppInfo>> appInfoListMap, boolean isReportProgress) {
        AggregationGarbageManager aggregationGarbageManager = AggregationGarbageManager.getInstance();
        AppCache appCache = new AppCache();
        Map<String, TrashWhiteListInfo> whiteListFileMap = TrashWhiteListInfoDaoHelper.getInstance().getApkInfoMap();
        PackageManager packageManager = AppContext.getInstance().getApplication().getPackageManager();
        Map<String, TrashWhiteListInfo> whiteListCacheMap = TrashWhiteListInfoDaoHelper.getInstance().getCacheInfoMap();
        Map<String, TrashWhiteListInfo> whiteListLogMap = TrashWhiteListInfoDaoHelper.getInstance().getLogCacheInfoMapByPkg();

        List<String> garbageVersionWhiteList = WhiteListManager.getInstance().getVersionGarbagePackageWhiteList();

        StorageFile.instanceCache.clear();

        try {

            AppInfo systemCache;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                systemCache = scanSystemCache(AppContext.getInstance().getApplication(), appInfoListMap.get("install_app_key"), isReportProgress);
            } else {
                systemCache = scanSystemCachesAsync(AppContext.getInstance().getApplication(), appInfoListMap.get("no_system_app_key"), isReportProgress);
            }
            if (systemCache != null) {
                appCache.addSysCache(systemCache);
            }

            List<AppInfo> appInfoList = appInfoListMap.get("no_system_app_key");
            if (!AdHelper.isNotEmpty(appInfoList)) {
                return appCache;
            }

            for (AppInfo info : appInfoList) {

                if (isReportProgress && cancelled) {
                    return appCache;
                }

                // Packages on the version-garbage whitelist are skipped entirely, APK collection
                // included.
                if (AdHelper.isNotEmpty(garbageVersionWhiteList)) {
                    if (garbageVersionWhiteList.contains(info.getPackageName())) {
                        continue;
                    }
                }

                List<AggregationGarbageModel> appCacheList;
                appCacheList = aggregationGarbageManager.getAppCacheList(info.getPackageName());
                if (appCacheList == null) {
                    appCacheList = new ArrayList<>();
                }
                // Keyed by each rule's path, which for pattern rules is the pattern text itself,
                // so both exact and pattern matches can be looked up through type.
                Map<String, AggregationGarbageModel> appCacheMap = new HashMap<>();//已有的app垃圾列表
                for (AggregationGarbageModel model: appCacheList) {
                    appCacheMap.put(model.getPath(), model);
                }
                ArrayList<String> matchedCacheList = new ArrayList<>();
                ArrayList<String> cacheWillFilter = new ArrayList<>();
                boolean isHasListLog = false;
                // When the app has a log whitelist entry, junk-named files no longer open
                // candidates of their own.
                if (whiteListLogMap.size() > 0 && whiteListLogMap.containsKey(info.getPackageName())) {
                    isHasListLog = true;
                }
                if (AdHelper.isNotEmpty(appCacheList)) {
                    for (AggregationGarbageModel model: appCacheList) {

                        // Rule paths containing "<" are treated as regular expressions matched
                        // against whole paths; the others must equal a path exactly.
                        if (model.getPath().contains("<")) {
                            cacheWillFilter.add(model.getPath());
                        } else {
                            matchedCacheList.add(model.getPath());
                        }
                    }
                }
                long appCacheSize = 0;
                // A trailing separator is appended to the app's external path for setCachePath.
                info.setCachePath(info.getExternalPath() + "/");

                ArrayList<TrashFile> trashFileList = new ArrayList<>();
                ArrayList<String> removeList = new ArrayList<>();
                StorageFile rootFile = new StorageFile(info.getExternalPath(), 0);
                if (rootFile.getExists()) {
                    String currentPath = "";
                    ScanResult2 scanResult2 = null;
                    String type = "";
                    int depth = 0;
                    // Depth of the hidden directory currently being walked, or -1 when the walk is
                    // outside any; APK collection is skipped while it is set.
                    int compareDepth = -1;
                    Stack<StorageFile> stack = new Stack<>();
                    boolean isCheckStart = false;
                    stack.push(rootFile);
                    while (true) {

                        // On an empty stack, or a cancel when reporting progress, any open
                        // candidate is finalized by the same rules as the depth-based close below
                        // before the walk ends.
                        if (stack.isEmpty() || isReportProgress && cancelled) {
                            if (isCheckStart) {
                                if (scanResult2.go && scanResult2.subPath.size() == 0) {
                                    whiteListCacheMap.remove(currentPath);
                                    removeList.add(currentPath);
                                    break;
                                }
                                File pathFile = new File(currentPath);
                                // A folder named with "cache" whose counted size exceeds
                                // scan_size_max is dropped and added to removeList rather than
                                // offered for cleaning.
                                if (pathFile.getName().toLowerCase().contains("cache") && scanResult2.size > scan_size_max) {
                                    whiteListCacheMap.remove(currentPath);
                                    removeList.add(currentPath);
                                } else {
                                    childPathMap.put(currentPath, scanResult2.subPath);
                                    TrashFile file = new TrashFile();
                                    file.path = currentPath;
                                    // The offered size is the counted bytes times 1.2, so
                                    // 10,000,000 counted bytes are shown as 12,000,000.
                                    file.size = (long) (scanResult2.size * 1.2f);
                                    if (type != null) {
                                        AggregationGarbageModel model = appCacheMap.get(type);
                                        if (model != null) {
                                            file.trashType = model.getCacheType();
                                            file.trashTypeName = model.getCacheTypeName();
                                        }
                                    }

                                    appCacheSize += file.size;
                                    trashFileList.add(file);
                                }
                            }
                            break;
                        }

                        StorageFile fd = stack.pop();
                        // Popping a node at or above the hidden directory's depth means the walk
                        // has left that hidden subtree, so APK collection resumes.
                        if (fd.getDepth() <= compareDepth) {
                            compareDepth = -1;
                        }
                        // Depth-first order means a popped node at or above the candidate's depth
                        // lies outside its subtree. For a candidate at depth 2, a node at depth 3
                        // is still inside it, while one at depth 2 or 1 closes it before the new
                        // node is examined.
                        if (fd.getDepth() <= depth && isCheckStart) {
                            // A candidate with go set and nothing to delete one by one is not
                            // listed; its path is taken off the cache list.
                            if (scanResult2.go && scanResult2.subPath.size() == 0) {
                                whiteListCacheMap.remove(currentPath);
                                removeList.add(currentPath);
                            } else {
                                File pathFile = new File(currentPath);
                                if (pathFile.getName().toLowerCase().contains("cache") && scanResult2.size > scan_size_max) {
                                    whiteListCacheMap.remove(currentPath);
                                    removeList.add(currentPath);
                                } else {
                                    childPathMap.put(currentPath, scanResult2.subPath);
                                    TrashFile file = new TrashFile();
                                    file.path = currentPath;
                                    file.size = (long) (scanResult2.size * 1.2f);
                                    if (type != null) {
                                        AggregationGarbageModel model = appCacheMap.get(type);
                                        if (model != null) {
                                            file.trashType = model.getCacheType();
                                            file.trashTypeName = model.getCacheTypeName();
                                        }
                                    }

                                    appCacheSize += file.size;
                                    trashFileList.add(file);
                                }
                            }
                            isCheckStart = false;
                        }
                        String pathStr = fd.getPath();

                        if (!isCheckStart) {
                            boolean isRegex = false;
                            if (!cacheWillFilter.isEmpty()){
                                // Every pattern is tried, and the last one that matches decides
                                // type.
                                for (String context : cacheWillFilter) {
                                        if(pathStr.matches(context)){
                                            isRegex = true;
                                            type = context;
                                        }
                                }
                            }
                            // A rule match opens a candidate unless the whitelist claims the path.
                            // For an exact match, type becomes the path itself so its rule model
                            // is found through appCacheMap.
                            if (isRegex || matchedCacheList.contains(pathStr)) {
                                if (!matchAndRemoveWhitelist(whiteListCacheMap, pathStr, removeList)) {
                                    scanResult2 = new ScanResult2();
                                    depth = fd.getDepth();
                                    isCheckStart = true;
                                    currentPath = pathStr;
                                    if (!isRegex) {
                                        type = currentPath;
                                    }
                                }
                            }
                        }
                        if (fd.isDirectory()) {
                            if (compareDepth == -1 && fd.getName().startsWith(".")) {
                                compareDepth = fd.getDepth();
                            }
                            // Depth-1 folders whose names contain "cache" become candidates even
                            // without a rule; type is null, so no trash type is attached.
                            if (fd.getDepth() == 1 && fd.getName().toLowerCase().contains("cache") && !isCheckStart) {
                                if (!matchedCacheList.contains(pathStr) && !matchAndRemoveWhitelist(whiteListCacheMap, pathStr, removeList)) {
                                    matchedCacheList.add(pathStr);
                                    scanResult2 = new ScanResult2();
                                    depth = fd.getDepth();
                                    isCheckStart = true;
                                    currentPath = pathStr;
                                    type = null;
                                }
                            }
                            List<StorageFile> files = fd.listChildren();
                            // Empty directories inside an open candidate are recorded so that
                            // cleaning the children also removes them.
                            if (files == null || files.size() == 0) {
                                if (isCheckStart) {
                                    scanResult2.subPath.add(pathStr);
                                }
                            }else {
                                for (StorageFile f : files) {
                                    stack.push(f);
                                }
                            }
                        } else {
                            // A junk file opens a candidate of its own at its own depth, so the
                            // next sibling popped at the same depth closes it again.
                            if (!isHasListLog && isJunkFile(fd.getName()) && !matchedCacheList.contains(pathStr) && !isCheckStart && !matchAndRemoveWhitelist(whiteListCacheMap, pathStr, removeList)) {
                                matchedCacheList.add(pathStr);
                                scanResult2 = new ScanResult2();
                                depth = fd.getDepth();
                                isCheckStart = true;
                                currentPath = pathStr;
                                type = null;
                            }
                            if (isCheckStart) {
                                if (!fd.getName().toLowerCase().endsWith("")) {
                                    scanResult2.subPath.add(pathStr);
                                    scanResult2.size += fd.getSize();
                                } else {
                                    scanResult2.go = true;
                                    matchedPaths.add(pathStr);
                                }
                            } else if (compareDepth == -1 && pathStr.endsWith(".apk")){
                                if (whiteListFileMap != null && !whiteListFileMap.isEmpty() && whiteListFileMap.containsKey(pathStr)) {
                                    whiteListFileMap.remove(pathStr);
                                }else {
                                    try {
                                        ApkInfo apkInfo = buildApkInfoFromNode(packageManager, fd);

                                        if (apkInfo == null) {
                                            // This continue moves on to the next popped node, not
                                            // to the next app.
                                            continue;
                                        }
                                        appCache.apkList.add(apkInfo);
                                        appCache.totalAppSize += apkInfo.getSize();
                                        if (isReportProgress) {
                                            RxBus.getInstance().post(new TimedFlagCommand(apkInfo.getSize(), isReportProgress));
                                        }
                                    } catch (Throwable th) {
                                        th.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                // Paths claimed by the whitelist or rejected at close time are taken back out
                // before the list is stored on the app.
                for (String path: removeList) {
                    matchedCacheList.remove(path);
                }
                info.setCachePathList(matchedCacheList);

                // Apps with nothing to clean still get their path list set above, but they are not
                // added to the result.
                if (appCacheSize <= 0) {
                    continue;
                }

                RxBus.getInstance().post(new TimedFlagCommand(appCacheSize, isReportProgress));

                info.setCacheSize(appCacheSize);
                info.setType(1);
                appCache.add(info, trashFileList);
                try {
                    Thread.sleep(1L);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();

        } catch (OutOfMemoryError error) {
            // stop scanning and keep what was found so far
        }
        return appCache;
    }

    /**
     * Returns true when any whitelist key equals pathStr or matches it as a regular expression. It
     * then removes the entry keyed by pathStr and adds pathStr to removeList, so a pattern key
     * stays in the map and can match later paths. Returning right after the removal keeps the
     * key-set iterator from being used after the map has changed.
     */
    private boolean matchAndRemoveWhitelist(Map<String, TrashWhiteListInfo> whiteListCacheMap, String pathStr, List<String> removeList) {
        if (!whiteListCacheMap.isEmpty()){
            Iterator<String> iterator = whiteListCacheMap.keySet().iterator();
            String context;
            while (iterator.hasNext()) {
                context = iterator.next();
                if (context.equals(pathStr) || pathStr.matches(context)){
                    whiteListCacheMap.remove(pathStr);
                    removeList.add(pathStr);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes, the ceiling above which a "cache"-named candidate is
     * not offered.
     */
    private static final int scan_size_max = 30 * 1024 * 1024;

    /**
     * For each ad cache type not on the ads whitelist, every configured path is checked.
     * Whitelisted paths, with or without a trailing separator, consume their whitelist entry and
     * are skipped. For the "Empty_folders" type only existing folders with no children count;
     * other types are sized with scanPath. A type with a positive total becomes one AdTrash. Any
     * throwable ends the scan and returns the types found so far.
     */
    public synchronized AdTotalTrash scanAdTrash(boolean isReportProgress) {
        AdTotalTrash adTotalTrash = new AdTotalTrash();
        try {

            Map<String, TrashWhiteListInfo> adWhiteListFile = TrashWhiteListInfoDaoHelper.getInstance().getAdInfoMap(); //广告白名单
            AggregationGarbageManager aggregationGarbageManager = AggregationGarbageManager.getInstance();
            List<String> adCacheTypes = aggregationGarbageManager.listAdCacheTypes(); //广告类型
            List<String> garbageAdsWhiteList = WhiteListManager.getInstance().getAdsGarbagePackageWhiteList();

            if (AdHelper.isNotEmpty(adCacheTypes)) {
                for (String type :adCacheTypes) {
                    if (isReportProgress && cancelled) {
                        return adTotalTrash;
                    }
                    if (AdHelper.isNotEmpty(garbageAdsWhiteList)) {
                        if (garbageAdsWhiteList.contains(type)) {
                            continue;
                        }
                    }
                    List<AggregationGarbageModel> adTypes = aggregationGarbageManager.getAdCaches(type);
                    long adTotalSize = 0;
                    int totalFileCount = 0;
                    List<TrashFile> fileList = new ArrayList<>();
                    if (AdHelper.isNotEmpty(adTypes)) {
                        for (AggregationGarbageModel model: adTypes) {
                            if (isReportProgress && cancelled) {
                                break;
                            }
                            String adPath = model.getPath();
                            if (adWhiteListFile != null && !adWhiteListFile.isEmpty()) {
                                boolean isAdWhiteList = false;
                                if (adWhiteListFile.containsKey(adPath)) {
                                    adWhiteListFile.remove(adPath);
                                    isAdWhiteList = true;
                                }
                                if (adWhiteListFile.containsKey(adPath + File.separator)) {
                                    adWhiteListFile.remove(adPath + File.separator);
                                    isAdWhiteList = true;
                                }
                                if (isAdWhiteList) {
                                    continue;
                                }
                            }
                            if ("Empty_folders".equals(type)){
                                File file = new File(adPath);
                                if (file.exists() && file.listFiles() != null && file.listFiles().length == 0){
                                    TrashFile trashFile = new TrashFile();
                                    trashFile.path = adPath;
                                    // The size of an empty folder here is File.length of the
                                    // directory entry, and countFiles on an empty folder adds 0 to
                                    // the count.
                                    trashFile.size = new File(adPath).length();
                                    adTotalSize += trashFile.size;
                                    totalFileCount += countFiles(new File(adPath), false);
                                    fileList.add(trashFile);
                                }
                            }else {
                                ScanResult2 scanResult2 = scanPath(adPath);
                                // When scanPath set go, the collected children are stored so
                                // cleaning deletes them instead of the folder, and a path whose
                                // counted size is 0 is skipped.
                                if (scanResult2.go) {
                                    childPathMap.put(adPath, scanResult2.subPath);

                                    if (scanResult2.size == 0) { //子文件没有垃圾
                                        continue;
                                    }
                                }
                                TrashFile trashFile = new TrashFile();
                                trashFile.path = adPath;
                                // Reported at 1.2 times the counted bytes, so 5,000,000 counted
                                // bytes become 6,000,000.
                                trashFile.size = (long) (scanResult2.size * 1.2f);
                                adTotalSize += trashFile.size;
                                totalFileCount += countFiles(new File(adPath), false);
                                fileList.add(trashFile);
                            }
                        }
                    }

                    if (adTotalSize > 0) {
                        RxBus.getInstance().post(new TimedFlagCommand(adTotalSize, isReportProgress));
                        // A positive total means at least one model was processed, so adTypes
                        // holds an element at index 0; its name and type label the whole group.
                        AdTrash adTrash = new AdTrash(adTypes.get(0).getCacheTypeName());
                        adTrash.setAdsGarbageType(adTypes.get(0).getPkgNameOrType());
                        adTrash.setCacheType(type);
                        adTrash.countTotalSize(adTotalSize);
                        adTrash.setTotalCount(totalFileCount);
                        adTrash.getFileList().addAll(fileList);
                        adTotalTrash.addAdTrash(adTrash);
                        try {
                            Thread.sleep(1L);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return adTotalTrash;
    }

    /**
     * Queries the external MediaStore Files table for rows whose DATA ends in .apk, newest
     * DATE_ADDED first. SQLite LIKE ignores ASCII case, but readApkCursor's suffix check is
     * case-sensitive, so ".APK" rows are dropped there. A null cursor or any throwable gives an
     * empty or partial result.
     */
    private UselessApk queryApkFiles(Context context, boolean isReportProgress) {
        UselessApk uselessApk = new UselessApk();
        String CLAUSE = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.apk')";
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");

            ContentResolver contentResolver = context.getContentResolver();
            String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
            Cursor cursor = contentResolver.query(contentUri, apkQueryColumns, CLAUSE, null, sortOrder);
            if (cursor != null) {
                uselessApk = readApkCursor(cursor, isReportProgress);
                cursor.close();
            } else {
                uselessApk = new UselessApk();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return uselessApk;
    }

    /**
     * Turns each row into an ApkInfo. The size is parsed from text and stays 0 if that fails. Rows
     * with an empty path, a path without an accepted suffix, a whitelisted path or an unparseable
     * archive are skipped. The whitelist entry is consumed, so a second row with the same path is
     * no longer skipped. Duplicates are dropped through the list's contains, as far as ApkInfo's
     * equals recognises them.
     */
    private UselessApk readApkCursor(Cursor c, boolean isReportProgress) {

        UselessApk av = new UselessApk();
        Map<String, TrashWhiteListInfo> whiteListFileMap = TrashWhiteListInfoDaoHelper.getInstance().getApkInfoMap();

        while (c.moveToNext()) {

            try {
                String name;
                String mimeType;
                long apkSize = 0;
                String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                name = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                mimeType = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                try {
                    String sizeText = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                    apkSize = Long.valueOf(sizeText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!AdHelper.hasText(path)) {
                    continue;
                }

                boolean isApkLegal = false;
                for (String apkEx : apkExtensions) {
                    if (path.endsWith(apkEx)) {
                        isApkLegal = true;
                        break;
                    }
                }

                if (!isApkLegal) {
                    continue;
                }

                if (whiteListFileMap != null && !whiteListFileMap.isEmpty() && whiteListFileMap.containsKey(path)){
                        whiteListFileMap.remove(path);
                        continue;
                }

                ApkInfo apk = buildApkInfoFromPath(path, name, apkSize);
                if (apk == null) {
                    continue;
                }
                if (isReportProgress) {
                    RxBus.getInstance().post(new TimedFlagCommand(apkSize, isReportProgress));
                }

                if (!TextUtils.isEmpty(mimeType)) {
                    apk.setMimeType(mimeType);
                } else {
                    apk.setMimeType("");
                }
                try {
                    Thread.sleep(1L);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (!av.getApkList().contains(apk)) {
                    av.add(apk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return av;
    }

    /**
     * Keeps a running total in KvStore: a stored 100 plus 50 cleaned becomes 150.
     */
    public void addTotalCleanedSize(long cleanedSize) {
        long totalSize = KvStore.getInstance().getLong("total_clean_trash_size", 0L);
        totalSize += cleanedSize;
        KvStore.getInstance().putLong("total_clean_trash_size", totalSize);
    }

    /**
     * Returns at once. On an io thread it lists running processes, reads available memory in GB,
     * asks ActivityManager to kill each one's background process (this needs the
     * KILL_BACKGROUND_PROCESSES permission), and emits how much the available GB rose. On the main
     * thread the clean time is then stored. Errors go to the error consumer, and the subscription
     * is not kept, so it cannot be cancelled.
     */
    public void cleanMemory(Context context) {

        Observable.create((ObservableOnSubscribe<List<ActivityManager.RunningAppProcessInfo>>) emitter -> {
            List<ActivityManager.RunningAppProcessInfo> processes = RunningProcessLister.getRunningAppProcesses(context);
            emitter.onNext(processes);
            emitter.onComplete();

        }).map(processes -> {

            double percentBefore = DeviceUtils.getAvailableMemoryGb(context);

            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            //清理内存
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                try {
                    myManager.killBackgroundProcesses(process.processName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return DeviceUtils.getAvailableMemoryGb(context) - percentBefore;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(freeMemory -> {
                    KvStore.getInstance().putLong("last_clean_ram_time", System.currentTimeMillis());
                    String dataSum = "clean 了 getFreeRAM : " + freeMemory;
                }, throwable -> {
                    throwable.getMessage();
                });

    }

    /**
     * Maps mimeType 1, 2 and 4 to their StorageConstants folders and anything else to the default
     * folder. It creates only the last level with mkdir, so the parent must already exist, and the
     * path is returned even if creation fails.
     */
    public static String getMediaDirectory(final Media media) {
        String path;
        switch (media.mimeType) {
            case 1: {
                path = StorageConstants.mimeType1Dir;
                break;
            }
            case 2: {
                path = StorageConstants.mimeType2Dir;
                break;
            }
            case 4: {
                path = StorageConstants.mimeType4Dir;
                break;
            }
            default: {
                path = StorageConstants.defaultMediaDir;
                break;
            }
        }
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

    /**
     * Passing null package and name means no app suffix is appended to the trailer.
     */
    public static boolean copyFile(File src, File dest) throws IOException {
        return copyFileWithMetadata(src, dest, null, null);
    }

    /**
     * Creates dest's parent folders and returns false when either side is a directory or src is
     * missing. Otherwise it overwrites dest with src in 1 KB chunks and then appends a text
     * trailer containing the source path and, when both pkg and name are given, pkg "&&" name
     * "#2"; parseCacheMetadata reads such a trailer back from the file's last line. The trailer
     * bytes use the platform default charset.
     */
    public static boolean copyFileWithMetadata(File src,
                                               File dest, String pkg, String name) throws IOException {
        boolean bln = false;
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        if (src.isDirectory() || dest.isDirectory()) {
            return bln;
        }
        if (!src.exists()) {
            return false;
        }
        InputStream is = null;
        OutputStream op = null;

        is = new FileInputStream(src);
        String filePath = src.getPath();
        if (!dest.isDirectory()) {
            op = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                op.write(buffer, 0, len);
            }

            String appSuffix = "";
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(filePath);
            sb.append("");
            if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(name)) {
                appSuffix = pkg + "&&" +name + "#2";
            }
            sb.append(appSuffix);

            op.write(sb.toString().getBytes());

            op.flush();
            op.close();
            is.close();
            bln = true;
        }
        return bln;
    }

}
