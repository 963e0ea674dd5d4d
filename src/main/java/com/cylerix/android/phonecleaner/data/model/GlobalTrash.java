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

    public long getTotalSize() {
        long total = ramSize;
        if (appCache != null) total += appCache.getTotalSize();
        if (uninstallResidual != null) total += uninstallResidual.getTotalSize();
        if (adTotalTrash != null) total += adTotalTrash.getTotalSize();
        if (uselessApk != null) total += uselessApk.getTotalSize();
        if (dcimThumbnails != null) total += dcimThumbnails.getTotalSize();
        return total;
    }
}
