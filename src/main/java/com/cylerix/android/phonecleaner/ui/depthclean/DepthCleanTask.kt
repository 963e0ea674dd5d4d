/*
 * Base class for a deep-clean scan task. It keeps a numeric state, a running byte total and a
 * paused flag, and reports state changes to a view held through a SoftReference. start checks
 * storage permission, sets state 1, tells the view, and launches a TrashScanner pass over external
 * storage on an IO thread. stop pauses the scanner and sets state 2, as markFinished does.
 * Subclasses implement runScan and use the protected accessors for the flag and a Disposable.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.app.Activity
import android.content.Context
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.TrashScanner
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseView
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.AppConstants
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.lang.ref.SoftReference
import java.util.ArrayList

abstract class DepthCleanTask(context: Context, softReferenceView: TaskView) {
    private val context: Context
    var state: Int = 0
        private set
    private var disposable: Disposable? = null
    private var isPaused = false
    private var totalSize: Long = 0
    protected val viewRef: SoftReference<TaskView>

    private var isRegisterAd = false

    init {
        // The context comes from AppContext, not from the constructor argument.
        this.context = AppContext.getInstance().context
        this.viewRef = SoftReference<TaskView>(softReferenceView)
        viewRef.get()
        ArrayList<Any>()
        // Set true here, so start and postData always take their guarded paths.
        isRegisterAd = true
    }

    protected fun getContext(): Context {
        return context
    }

    fun getTotalSize(): Long {
        return totalSize
    }

    abstract fun runScan()
    open val currentSize: Long
        get() = totalSize

    val isScanning: Boolean
        get() = state == 1

    protected fun isPaused(): Boolean {
        return isPaused
    }

    open fun stop() {
        TrashScanner.getInstance().pause()
        state = 2
    }

    /**
     * Without storage permission the state drops to 0 and the view is told before returning, so no
     * scan starts.
     */
    open fun start() {
        if (!PermissionHelper.hasStoragePermission()) {
            state = 0
            viewRef.get()?.onStateChanged(state)
            return
        }
        state = 1
        viewRef.get()?.onStateChanged(state)
        if (isRegisterAd) {
            // Resume pairs with the pause that stop puts on the shared scanner, before a new scan
            // begins.
            TrashScanner.getInstance().resume()
            Observable.create(ObservableOnSubscribe<Any> { emitter ->
                TrashScanner.getInstance().scanDirectory(AppConstants.externalStoragePath)
                emitter.onNext(true)
                emitter.onComplete()
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Any> {  }, Consumer<Any> {  }
            )
        }
    }

    protected fun markFinished() {
        state = 2
    }

    protected fun getDisposable(): Disposable? {
        return disposable
    }

    protected fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    protected fun setPaused(isPaused: Boolean) {
        this.isPaused = isPaused
    }

    /**
     * Adds to the total: from 0, addSize(300) then addSize(200) leaves totalSize at 500, while
     * setTotalSize overwrites it instead.
     */
    open fun addSize(size: Long) {
        totalSize += size
    }

    fun setTotalSize(totalSize: Long) {
        this.totalSize = totalSize
    }

    open fun postData(data: Any) {
        if (isRegisterAd) {
            RxBus.getInstance().post(data)
        }
    }

    interface TaskView : BaseView<DepthCleanTask> {
        fun onStateChanged(state: Int)
        val activity: Activity?

        fun onFinished(type: Int)
    }
}
