package com.cylerix.android.phonecleaner.data.model;

/**
 * The last junk scan's findings, kept between screens: app caches, leftovers of uninstalled apps,
 * ad junk, obsolete APKs, gallery thumbnails, and memory that a clean frees.
 */
public class GlobalTrash {
    public AppCache appCache;
    public UninstallResidual uninstallResidual;
    public AdTotalTrash adTotalTrash;
    public UselessApk uselessApk;
    public DCIMThumbnails dcimThumbnails;
    public long ramSize;

    /** The junk found on storage; the memory size is reported beside it, not in it. */
    public long getTotalSize() {
        long total = 0;
        if (appCache != null) total += appCache.getTotalSize();
        if (uninstallResidual != null) total += uninstallResidual.getTotalSize();
        if (adTotalTrash != null) total += adTotalTrash.getTotalSize();
        if (uselessApk != null) total += uselessApk.getTotalSize();
        if (dcimThumbnails != null) total += dcimThumbnails.getTotalSize();
        return total;
    }

    /** Forgets the junk at these paths; with cleanRam the memory size is spent too. */
    public void remove(java.util.List<String> paths, boolean cleanRam) {
        if (appCache != null) appCache.remove(paths);
        if (uninstallResidual != null) uninstallResidual.remove(paths);
        if (adTotalTrash != null) adTotalTrash.remove(paths);
        if (uselessApk != null) uselessApk.remove(paths);
        if (dcimThumbnails != null) dcimThumbnails.remove(paths);
        if (cleanRam) ramSize = 0;
    }

    /**
     * Deletes every junk file of the scan (the APK files only when options ask for all) and returns
     * the bytes freed.
     */
    public long cleanAll(com.cylerix.android.phonecleaner.ui.clean.ScanOptions options) {
        java.util.List<String> paths = new java.util.ArrayList<>();
        if (appCache != null) {
            for (AppCache.TmpAppInfo app : appCache.getAppList()) {
                for (TrashFile file : app.fileList) paths.add(file.path);
            }
        }
        if (uninstallResidual != null) {
            for (TrashFile file : uninstallResidual.getFileList()) paths.add(file.path);
        }
        if (adTotalTrash != null) {
            for (BaseAdModel ad : adTotalTrash.getAdList()) {
                for (TrashFile file : ad.getFileList()) paths.add(file.path);
            }
        }
        if (dcimThumbnails != null && dcimThumbnails.getFile() != null) paths.add(dcimThumbnails.getFile().path);
        if (uselessApk != null && options != null && options.cleanAll) {
            for (ApkInfo apk : uselessApk.getApkList()) paths.add(apk.getPath());
        }
        long cleaned = 0;
        for (String path : paths) {
            cleaned += com.cylerix.android.phonecleaner.util.TrashScanner2.getInstance().reclaimTrashPath(path);
        }
        remove(paths, false);
        return cleaned;
    }
}
