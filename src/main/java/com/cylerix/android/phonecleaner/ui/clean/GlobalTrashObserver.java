/*
 * Receives the scan result on the main thread and stores it in TrashScanner.trash. On completion
 * it starts cleaning when startScan callbacks are waiting, and otherwise finishes the scan.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import com.cylerix.android.phonecleaner.data.model.GlobalTrash;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class GlobalTrashObserver implements Observer {
    final TrashScanner scanner;

    GlobalTrashObserver(TrashScanner trashScanner) {
        this.scanner = trashScanner;
    }

    @Override
    public void onComplete() {
        this.scanner.scanDisposable = null;
        if (!this.scanner.scanCallbacks.isEmpty()) {
            this.scanner.startClean();
        } else {
            scanner.finishScan(true, null);
        }
    }

    @Override
    public void onError(Throwable th) {
        th.printStackTrace();
        // An error ends the run as a failure and skips cleaning.
        this.scanner.scanDisposable = null;
        scanner.finishScan(false, th);
    }

    @Override
    public void onNext(Object obj) {
        GlobalTrash trash = (GlobalTrash) obj;
        scanner.trash = trash;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Kept so awaitScan can cancel the scan; cleared again on completion and on error.
        this.scanner.scanDisposable = disposable;
    }
}
