/*
 * Computes the expected file total for an easy scan on its own thread and publishes it to the
 * result and the listener. It waits on the settings object's monitor until ScanSetupThread sets
 * the shared started flag, and counts nothing if the session was stopped meanwhile.
 */
package norsavia.core;

import com.norsavia.antivirus.easyscanner.EasyMode;
import com.norsavia.antivirus.multithread.ScanSettings;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

final class FileCountThread extends Thread {
    private ScanSettings scanner;
    private EasyScanSession session;
    private AtomicBoolean started;
    private EasyMode mode;

    FileCountThread(
        final EasyScanSession session,
        final ScanSettings scanner,
        AtomicBoolean started,
        final EasyMode mode
    ) {
        super();
        this.session = session;
        this.scanner = scanner;
        this.started = started;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // The flag, not the notify, decides: the loop covers spurious wakeups and the case where
        // the setup thread notified before this thread began waiting.
        synchronized (this.scanner) {
            while (!this.started.get()) {
                try { this.scanner.wait(); } catch (InterruptedException ignored) {}
            }
        }

        if (this.session.waitWhilePaused()) {
            // Each installed application collected by the setup thread counts as one file, and
            // Basic counts nothing else; in other modes, 40 applications plus 1200 files under the
            // start folder and 300 under one additional folder give 1540.
            int filesCount = this.scanner.getApplications().size();
            if (this.mode != EasyMode.Basic) {
                final File startFolder = this.scanner.getFolder();
                // The same exclusion list is applied to the start folder and to every additional
                // folder.
                final String[] excluded = this.scanner.getFoldersToExclude().toArray(new String[0]);
                if (startFolder != null) {
                    filesCount += this.session.multithreadedScanner.getFilesCount(
                        startFolder.getPath(), excluded);
                }
                for (final String additionalFolder : this.scanner.getAdditionalFolders()) {
                    filesCount += this.session.multithreadedScanner.getFilesCount(
                        additionalFolder, excluded);
                }
            }
            this.session.result.filesCount.getAndSet(filesCount);
            if (this.session.callback != null) {
                this.session.callback.onFilesCountCalculated(filesCount);
            }
        }
    }
}
