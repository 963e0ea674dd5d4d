/*
 * Holds scan inputs for ScanController: extra folders, folders to exclude, applications, and one
 * optional folder. Each list setter replaces the whole list, and each getter returns a read-only
 * view.
 */
package com.norsavia.antivirus.multithread;

import android.content.pm.ApplicationInfo;

import androidx.annotation.Nullable;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Provides settings for ScanController.
 * </p>
 */
@PublicAPI
public class ScanSettings {
    private final List<String> additionalFolders = new ArrayList<String>();
    private final List<String> foldersToExclude = new ArrayList<String>();
    private final List<ApplicationInfo> applications = new ArrayList<ApplicationInfo>();
    @Nullable
    private File folder;

    /**
     * The view is backed by the live list, so a later setter call shows through a view that was
     * already returned.
     */
    public final List<String> getAdditionalFolders() {
        return Collections.unmodifiableList(additionalFolders);
    }

    /**
     * The list is cleared before copying, so a null argument empties it and repeated calls never
     * accumulate entries; the other list setters work the same way.
     */
    public final void setAdditionalFolders(List<String> folders) {
        additionalFolders.clear();
        if (null != folders) {
            additionalFolders.addAll(folders);
        }
    }

    public final List<String> getFoldersToExclude() {
        return Collections.unmodifiableList(foldersToExclude);
    }

    public final void setFoldersToExclude(List<String> folders) {
        foldersToExclude.clear();
        if (null != folders) {
            foldersToExclude.addAll(folders);
        }
    }

    public final List<ApplicationInfo> getApplications() {
        return Collections.unmodifiableList(applications);
    }

    public final void setApplications(List<ApplicationInfo> applicationList) {
        applications.clear();
        if (applicationList != null) {
            applications.addAll(applicationList);
        }
    }

    public final @Nullable
    File getFolder() {
        return folder;
    }

    public final void setFolder(@Nullable File folder) {
        // The folder is copied by its absolute path, so a relative folder is resolved against the
        // working directory at this call.
        this.folder = (folder != null) ? new File(folder.getAbsolutePath()) : null;
    }

}
