/*
 * Observer that hands its Disposable to the presenter and ignores each scanned path. On completion
 * or error alike, it marks scan items 1 then 2 complete.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PresenterSubscriber internal constructor(private val presenter: IntelligentPresenter) : Observer<String> {
    override fun onComplete() {
        this.presenter.onScanItemCompleted(1)
        this.presenter.onScanItemCompleted(2)
    }

    /**
     * An error still finishes both items.
     */
    override fun onError(th: Throwable) {
        th.printStackTrace()
        this.presenter.onScanItemCompleted(1)
        this.presenter.onScanItemCompleted(2)
    }

    override fun onNext(path: String) {
        // Scanned paths are ignored.
    }

    override fun onSubscribe(disposable: Disposable) {
        this.presenter.onSubscribed(disposable)
    }
}
