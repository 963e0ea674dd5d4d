/*
 * Fills the shared ScanSettings for one easy scan and then runs the multithreaded scan on its own
 * thread. It collects installed applications when the options ask for them, picks start, excluded
 * and additional folders by mode, then sets the started flag and notifies under the settings
 * monitor so FileCountThread can read them. The scan starts only if the session is still running,
 * with events delivered to the session as listener.
 */
package norsavia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.dorrarex.components.io.StorageFolders;
import com.norsavia.antivirus.easyscanner.EasyMode;
import com.norsavia.antivirus.multithread.ScanSettings;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.shared.SdkUtils;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class ScanSetupThread extends Thread {
    private EasyScanSession session;
    private ScanSettings scanner;
    private EasyMode mode;
    private AtomicBoolean started;
    private int flags;

    ScanSetupThread(final EasyScanSession session, final ScanSettings settings, final EasyMode mode, AtomicBoolean started, final int flags) {
        super();
        this.session = session;
        this.scanner = settings;
        this.mode = mode;
        this.started = started;
        this.flags = flags;
    }

    @Override
    public final void run() {
        // Collect list of applications
        if (this.session.options.shouldCheckRoot()) {
            final Context context = NorsaViaImpl.getInstance().getAppContext();
            final String packageName = context.getPackageName();
            final List<ApplicationInfo> list = SdkUtils.getInstalledApplications(context, 0);
            Iterator<ApplicationInfo> iterator = list.iterator();
            // Removes the host app's own package from the list; waitWhilePaused between items lets
            // a pause hold this step and a stop end the loop early.
            while (iterator.hasNext() && this.session.waitWhilePaused()) {
                final ApplicationInfo appInfo = iterator.next();
                // A null package name leaves the list unfiltered.
                if (packageName != null && appInfo.packageName.equals(packageName)) {
                    iterator.remove();
                }
            }
            this.scanner.setApplications(list);
        }

        // Select folders for the chosen mode
        switch (this.mode) {
            // Light and LightPlus set the public Downloads directory as start folder only when it
            // exists as a directory. Basic matches no case and sets no folders here.
            case Light:
            case LightPlus:
                final File downloadsDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (downloadsDir != null && downloadsDir.isDirectory()) {
                    this.scanner.setFolder(downloadsDir);
                }
                break;
                // Recommended starts at the root and excludes folders from StorageFolders; on API
                // R and later with non-removable external storage, the primary storage volume
                // directory is added as an extra folder.
                case Recommended:
                    final Context context = NorsaViaImpl.getInstance().getAppContext();
                    this.scanner.setFolder(new File("/"));
                    this.scanner.setFoldersToExclude(StorageFolders.getExcludedFolders(context,
                        Environment.isExternalStorageRemovable(), Integer.MAX_VALUE));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                        !Environment.isExternalStorageRemovable()) {
                        final StorageManager sm =
                            (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                        // getSystemService may return null, in which case no extra folder is
                        // added.
                        if (sm != null) {
                            final File storageDir = sm.getPrimaryStorageVolume().getDirectory();
                            if (storageDir != null) {
                                this.scanner.setAdditionalFolders(
                                    Collections.singletonList(storageDir.getAbsolutePath()));
                            }
                        }
                    }
                    break;
                // Full starts at the root and, on API R and later, also adds every volume folder
                // StorageFolders reports.
                case Full:
                    this.scanner.setFolder(new File("/"));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        this.scanner.setAdditionalFolders(
                                StorageFolders.getVolumeFolders(NorsaViaImpl.getInstance().getAppContext(),
                                        Integer.MAX_VALUE));
                    }
                    break;
        }
        // Setting the flag and notifying under the monitor FileCountThread waits on means the
        // waiter either sees true before waiting or is woken.
        synchronized (this.scanner) {
            this.started.set(true);
            this.scanner.notify();
        }

        // Perform scan
        if (this.session.waitWhilePaused()) {
            // If the session was stopped during setup, the multithreaded scan is never started and
            // scan() just joins this finished thread.
            this.session.multithreadedScanner.scan(this.scanner, this.flags, this.session);
        }
    }
}
