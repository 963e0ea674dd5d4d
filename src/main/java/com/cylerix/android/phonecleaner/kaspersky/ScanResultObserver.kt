package com.cylerix.android.phonecleaner.kaspersky

import com.cylerix.android.phonecleaner.data.ThreatInfo
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** 扫描结果回调的 Observer 封装，完成后释放扫描引擎。 */
internal class ScanResultObserver(
    private val listener: ThreatScanner.ScanListener?
) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {}

    /**
     * Each value must be an ArrayList<ThreatInfo>, and it is passed straight to the listener.
     */
    override fun onNext(value: Any) {
        @Suppress("UNCHECKED_CAST")
        listener?.onResult(value as ArrayList<ThreatInfo>)
    }

    /**
     * A failed scan reaches the listener as an empty list, and the engine is released.
     */
    override fun onError(e: Throwable) {
        e.message
        listener?.onResult(arrayListOf())
        ThreatScanner.releaseEngine()
    }

    /**
     * Every completed scan releases the shared engine, which goes once no other scan runs.
     */
    override fun onComplete() {
        ThreatScanner.releaseEngine()
    }
}
