/*
 * Runs a batch file operation over a list of paths while showing progress, then reports the
 * outcome to a DeleteCallback. Callers set the mode with configure, and the paths and callback
 * with setImageData, before initParams runs, because initParams reads all of them to choose
 * labels, record sizes and start the work. Each path goes through deleteImage on an io thread,
 * which acts according to the mode and increments deletedCount. onNext on the main thread turns
 * that count into progress. onComplete or cancelDelete then deliver the results and save a usage
 * report.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.constants.StoragePaths
import com.cylerix.android.phonecleaner.data.UseReportData
import com.cylerix.android.phonecleaner.ui.imageclean.TrashActivity
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileTrashCache
import com.cylerix.android.phonecleaner.util.TimeUtils
import com.cylerix.android.phonecleaner.util.GsonUtils
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.widget.AppSpecialDeleteProgressView
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * 清理进度弹窗
 */
class DeleteProgressDialog : BaseDialog() {
    /**
     * Kept so that cancelDelete can stop the remaining work.
     */
    private var disposable: Disposable? = null
    /**
     * Written by deleteImage on the io thread and read on the main thread. It also tells how many
     * leading entries of imagePaths have been processed.
     */
    private var deletedCount = 0
    /**
     * Added to by the mode 0 and mode 2 branches of deleteImage.
     */
    private var deletedSize = 0L
    private var statusCallback: DeleteCallback? = null

    /**
     * 0 deletes the file, 1 copies a trash file back to its original path, and 2
     * moves a file into the trash directory.
     */
    private var mode = 0
    /**
     * Used only in mode 2, as the prefix of the trash file name.
     */
    private var subType = 0

    fun getMode(): Int {
        return mode
    }

    fun getStatusCallback(): DeleteCallback? {
        return statusCallback
    }

    /**
     * Order matters here: cancelDelete treats the first deletedCount entries as already processed.
     */
    private var imagePaths: ArrayList<String>? = null
    /**
     * Filled in initParams with one size per path, in the same order and before any file is
     * touched. This lets cancelDelete sum the sizes of files that may no longer exist.
     */
    private val imageSizes = ArrayList<Long>()

    override fun getLayoutId(): Int = R.layout.dialog_delete_progress

    override fun initListener() {
        view?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener { cancelDelete() }
    }

    override fun initParams() {
        // Mode 1 uses the videos description and its own cancel label; modes 0 and 2 share the
        // photos texts.
        if (mode == 1) {
            requireView().findViewById<TextView>(R.id.tv_desc).text =
                getString(R.string.media_clean_videos)
            requireView().findViewById<TextView>(R.id.btn_cancel).text = getString(2131756598)
        } else {
            requireView().findViewById<TextView>(R.id.tv_desc).text =
                getString(R.string.media_clean_photos)
            requireView().findViewById<TextView>(R.id.btn_cancel).text =
                getString(2131756580)
        }
        // If setImageData was never called, no work starts and the dialog keeps its default
        // progress texts.
        imagePaths?.let { imagePaths ->
            imagePaths.forEach {
                imageSizes.add(TrashScanner2.getInstance().getFileSize(it))
            }
            requireView().findViewById<TextView>(R.id.tv_total_num)?.text =
                StringBuilder().append('/').append(imagePaths.size).toString()
            // fromIterable emits paths in order, and flatMap calls deleteImage synchronously for
            // each one on the io thread. Files are therefore handled one at a time, in list order.
            Observable.fromIterable(imagePaths)
                .flatMap { deleteImage(it) }
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    // Errors are only printed: no callback fires and the dialog stays open.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(t: Int) {
                        val activity = activity
                        if (context != null && activity != null && !activity.isFinishing) {
                            val tvDeleteum = view?.findViewById<TextView>(R.id.tv_delete_num)
                            if (tvDeleteum != null) {
                                // onNext ignores t and uses deletedCount. The count is written to
                                // the view and read back as a double, so 3 of 12 done gives 3.0 /
                                // 12 = 0.25 for the progress view.
                                tvDeleteum.text = deletedCount.toString()
                                val text =
                                    view?.findViewById<TextView>(R.id.tv_delete_num)?.text?.toString()
                                val cur = try {
                                    text?.toDouble()
                                } catch (e: Exception) {
                                    0.0
                                }
                                cur?.div(imagePaths.size)?.let { progress ->
                                    view?.findViewById<AppSpecialDeleteProgressView>(R.id.progress_view)
                                        ?.setProgressNum(progress)
                                }
                            }
                        }
                    }

                    override fun onComplete() {
                        val activity = activity
                        if (context != null && activity != null && !activity.isFinishing) {
                            // The callbacks run 500 ms later, so the fragment and activity checks
                            // are repeated inside because the dialog may have closed by then.
                            AppContext.postDelayed({
                                val currentActivity = this@DeleteProgressDialog.activity
                                if (context != null && currentActivity != null &&
                                    !currentActivity.isFinishing && isVisible
                                ) {
                                    // Callbacks run in this order: onDeleteSuccess, then onResult with
                                    // the full list, then onSizeDeleted, then the usage report.
                                    getStatusCallback()?.onDeleteSuccess()
                                    if (getMode() == 1) {
                                        ToastUtils.showToastText(getString(2131756603, imagePaths.size.toString()))
                                    } else {
                                        ToastUtils.showToastText(getString(2131756601, imagePaths.size.toString()))
                                    }
                                    getStatusCallback()?.onResult(imagePaths)
                                    getStatusCallback()?.onSizeDeleted(deletedSize)
                                    // deletedSize only grows in modes 0 and 2, so in mode 1
                                    // onSizeDeleted and the report receive 0 here.
                                    saveUsageReport(deletedSize, deletedCount)
                                    dismissAllowingStateLoss()
                                }
                            }, 500L)
                        }
                    }
                })
        }
    }

    /**
     * Does all of the file work before returning, on the thread that emits the paths, then emits
     * the updated count. The 100 ms sleep adds that much time per file.
     */
    private fun deleteImage(path: String): ObservableSource<Int> {
        if (mode == 1) {
            // 回收站文件名中带有原路径，复制回原位置后删除回收站文件
            val list = if (File(path).name.split(":").size > 1) {
                File(path).name.split(":")
            } else {
                File(path).name.split("_____")
            }
            // A name with neither separator yields a one-element list, so list[1] throws and the
            // stream ends in onError.
            val originalPath = TrashScanner2.decodePath(list[1])
            FileUtils.copyFile(File(path), File(originalPath))
            FileUtils.deleteFile(path)
            LargeFileTrashCache.clearAndSkip()
        } else if (mode == 0) {
            // The size is read before deleting, because the file is gone afterwards.
            deletedSize += TrashScanner2.getInstance().getFileSize(path)
            FileUtils.deleteFile(path)
        } else if (mode == 2) {
            // 移入回收站：文件名为 子类型 + 分隔符 + 编码后的原路径
            deletedSize += TrashScanner2.getInstance().getFileSize(path)
            val file = File(path)
            val trashDir = StoragePaths.trashDir
            File(trashDir).mkdirs()
            // Example: with subType 3, the trash name is "3_____" followed by encodePath of the
            // absolute path. Mode 1 later splits that name back apart on "_____".
            val trashFile = File(
                trashDir + File.separator + subType + "_____" +
                    TrashScanner2.encodePath(File(path).absolutePath)
            )
            file.absolutePath
            trashFile.absolutePath
            FileUtils.copyFile(file, trashFile)
            FileUtils.deleteFile(path)
            LargeFileTrashCache.removeChildByPath(path)
        }
        // Counted in every mode, including a mode value that matches none of the branches.
        deletedCount++
        try {
            Thread.sleep(100L)
        } catch (e: InterruptedException) {
            e.printStackTrace()
            // Catching the exception clears the thread's interrupt flag, so it is set again here.
            Thread.currentThread().interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Observable.just(deletedCount)
    }

    /**
     * Reports onCancel, dismisses the dialog and disposes the stream. It then reports the first
     * deletedCount paths and their recorded sizes; a cancel after 2 of 5 reports paths 0 and 1
     * with imageSizes[0] + imageSizes[1].
     */
    private fun cancelDelete() {
        if (AppActionUtils.isFastClick()) return
        statusCallback?.onCancel()
        dismissAllowingStateLoss()
        disposable?.dispose()
        try {
            // Kept inside try so that a failing subList or callback still lets the size total and
            // the report below run.
            imagePaths?.subList(0, deletedCount)?.let {
                statusCallback?.onResult(ArrayList(it))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Unlike onComplete, this sums the sizes recorded up front, so mode 1 reports a nonzero
        // total here.
        var deletedSizeSum = 0L
        for (index in 0 until deletedCount) {
            deletedSizeSum += imageSizes[index]
        }
        statusCallback?.onSizeDeleted(deletedSizeSum)
        saveUsageReport(deletedSizeSum, deletedCount)
        if (mode == 1) {
            ToastUtils.showToastText(getString(2131756603, deletedCount.toString()))
        } else {
            ToastUtils.showToastText(getString(2131756601, deletedCount.toString()))
        }
    }

    override fun initView(view: View) {
    }

    /**
     * Must be called before initParams runs, since that is where the paths are read and the work
     * is started.
     */
    fun setImageData(imagePathList: ArrayList<String>, statusCallBack: DeleteCallback) {
        this.imagePaths = imagePathList
        this.statusCallback = statusCallBack
    }

    /**
     * A null subType keeps the previous value, which is 0 by default. Returns this so calls can be
     * chained.
     */
    fun configure(mode: Int, subType: Int? = null): DeleteProgressDialog {
        this.mode = mode
        subType?.let { this.subType = it }
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only mode 2 records anything. A stored report whose lastResetTime is not today is replaced
     * by a fresh one; then the size and count are added and deepCount rises by one per call.
     * Example: two mode 2 runs of 3 and 5 files on the same day leave junkCount at 8 and deepCount
     * at 2.
     */
    fun saveUsageReport(sizeDelta: Long, count: Int) {
        if (mode == 2) {
            val kv = KvStore.getInstance()
            val json = kv.getString("use_report_content", "")
            var data = GsonUtils.fromJson(UseReportData::class.java, json) ?: UseReportData()
            if (!TimeUtils.isSameDay(data.lastResetTime)) {
                data = UseReportData().apply {
                    lastResetTime = System.currentTimeMillis()
                }
                // The reset report is saved at once and then written again with the new totals
                // below.
                kv.putString("use_report_content", GsonUtils.toJson(data))
            }
            data.appCacheSize += sizeDelta
            data.junkCount += count
            data.deepCount += 1
            kv.putString("use_report_content", GsonUtils.toJson(data))
        }
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * onResult receives the processed paths: the whole list on completion, or only the first
     * deletedCount on cancel.
     */
    interface DeleteCallback {
        fun onResult(imagePath: ArrayList<String>)
        fun onSizeDeleted(size: Long)
        fun onCancel()
        fun onDeleteSuccess()
    }

}
