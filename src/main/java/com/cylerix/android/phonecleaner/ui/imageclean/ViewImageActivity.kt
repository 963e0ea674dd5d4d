/*
 * Shows one image full screen and lets the user move it to the trash, delete it for good or
 * restore it from the trash, then returns the outcome to the caller. initView reads the path and
 * mode from the intent and wires the buttons; mode 0 offers the trash move, mode 1 offers restore
 * and permanent delete. Each action does its file work on an io thread, then on the main thread
 * records resultImagePath and operationType and calls finish, which packs them into a RESULT_OK
 * intent. A KvStore flag decides whether a confirmation dialog comes first.
 */
package com.cylerix.android.phonecleaner.ui.imageclean

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.constants.StoragePaths
import com.cylerix.android.phonecleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileCache
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext as BaseApp
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class ViewImageActivity : BaseActivity() {
    /**
     * Set from intent_param_mode: 0 shows the trash button, 1 shows restore and permanent delete;
     * any other value wires no button.
     */
    private var mode: Int = 0
    /**
     * Becomes the leading number of a trash file name, before the "_____" separator.
     */
    private var fileMode: Int = 0
    private var imagePath: String = ""
    /**
     * Stays empty until an action succeeds; finish sets a result only when it is non-empty, so
     * leaving without acting gives the caller no RESULT_OK.
     */
    private var resultImagePath: String = ""
    /**
     * Sent back as OPERATION_TYPE: 0 after moving to the trash, 1 after permanent delete, 2 after
     * restore.
     */
    private var operationType: Int = 0

    override fun finish() = run {
        // The extras must be set before super.finish so the caller receives them.
        if (!TextUtils.isEmpty(resultImagePath)) {
            val intent = Intent()
            intent.putExtra("INTENT_RESULT_IMAGE_PATH",resultImagePath)
            intent.putExtra("OPERATION_TYPE",operationType)
            setResult(Activity.RESULT_OK, intent)
        }
        super.finish()
    }

    private fun initContent() {
        val imageView = findViewById<ImageView?>(R.id.ivPic)
        try {
            // Glide is given the application context, and any error, including imageView!! on a
            // missing ivPic view, is caught and printed so the screen still opens without the
            // picture.
            Glide.with(BaseApp.getInstance().getContext()).asBitmap().load(imagePath).apply(
                RequestOptions().apply(AdHelper.getImageLoadOption())
            ).into(imageView!!)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        // initContent reads imagePath, so it relies on initView having filled it in first.
        initContent()
    }

    override fun getLayoutId2(): Int = 2131558535

    override fun setupWindow() {
    }

    @SuppressLint("CheckResult")
    override fun initView(bundle: Bundle?) {
        applyDefaultBackground()
        // A missing extra becomes an empty path, and File.lastModified returns 0 for a missing
        // file, so the subtitle then formats 0.
        imagePath = intent.getStringExtra("intent_path_image_path") ?: ""
        mode = intent.getIntExtra("intent_param_mode", 0)
        fileMode = intent.getIntExtra("intent_param_filemode", 0)
        when (mode) {
            0 -> {
                findViewById<TextView?>(R.id.btnRecover)?.visibility = View.GONE
                findViewById<TextView?>(R.id.btnDelete)?.text = getString(2131755063)
                findViewById<TextView?>(R.id.btnDelete)?.setOnClickListener(::onDeleteClick)
            }
            1 -> {
                findViewById<TextView?>(R.id.btnRecover)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.btnDelete)?.text = getString(2131756865)
                findViewById<TextView?>(R.id.btnRecover)?.setOnClickListener(::onRecoverClick)
                findViewById<TextView?>(R.id.btnDelete)?.setOnClickListener(::onPermanentDeleteClick)
            }
        }
        titleBar?.setSubPageTitle(AdHelper.formatDate((File(imagePath).lastModified())))
    }

    /**
     * A true isFastClick drops a repeated tap so the file work is not started twice.
     */
    private fun onDeleteClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        // A true value under this key skips ImageCleanDeleteTipDialog and moves the file at once;
        // otherwise the same work runs from the dialog's confirmAction.
        if (KvStore.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)) {
            Observable.create<String> {
                // The copy into the trash must finish before the original is deleted below. Copy
                // errors end the stream with an error, so the delete and emission do not run.
                if (mode != 1) {
                    try {
                        val file = File(imagePath)
                        // trash file name: <fileMode>_____<encoded original path>
                        val trashPrefix = StoragePaths.trashDir + File.separator + fileMode
                        TrashActivity.getPlaceholderText()
                        val newPath = trashPrefix + "_____" + TrashScanner2.encodePath(file.absolutePath)
                        // copyFile returns false rather than throwing. A failed copy of a file
                        // that is still there ends the stream too, so the original is kept.
                        if (!FileUtils.copyFile(file, File(newPath)) && file.exists()) throw IOException(newPath)
                    } catch (e: Throwable) {
                        throw e
                    }
                }
                // Reached only after the copy succeeded or the source had already gone.
                FileUtils.deleteFile(imagePath)
                it.onNext("")
                it.onComplete()
            }.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    ToastUtils.showToastText(getString(2131756601, 1))
                    // Runs on the main thread because of observeOn, after the file work on the io
                    // scheduler.
                    resultImagePath = imagePath
                    operationType = 0
                    finish()
                }, { it.printStackTrace() })
        } else {
            // Dialog type 1 is used for the trash move; permanent delete uses type 0.
            val dialog = ImageCleanDeleteTipDialog().apply {
                setDialogType(1)
                confirmAction = {
                    Observable.create<String> {
                        if (mode != 1) {
                            try {
                                val file = File(imagePath)
                                val trashPrefix = StoragePaths.trashDir + File.separator + fileMode
                                TrashActivity.getPlaceholderText()
                                val newPath = trashPrefix + "_____" + TrashScanner2.encodePath(file.absolutePath)
                                if (!FileUtils.copyFile(file, File(newPath)) && file.exists()) throw IOException(newPath)
                            } catch (e: Throwable) {
                                throw e
                            }
                        }
                        FileUtils.deleteFile(imagePath)
                        it.onNext("")
                        it.onComplete()
                    }.compose(this@ViewImageActivity.bindToLifecycle<String>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Unlike the path without a dialog, the result handling is wrapped in
                            // runOnResume and also calls InnovaAdUtil.showInsertAd with the key
                            // place_view_image before finishing.
                            runOnResume {
                                ToastUtils.showToastText(this@ViewImageActivity.getString(2131756601, 1))
                                resultImagePath = imagePath
                                operationType = 0
                                InnovaAdUtil.showInsertAd(this@ViewImageActivity, "place_view_image", false)
                                finish()
                            }
                        }, { it.printStackTrace() })
                }
            }
            // Showing is skipped once the activity is destroyed, so a late click does not open a
            // dialog on a dead screen.
            if (!isActivityDestroyed()) {
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    private fun onPermanentDeleteClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        // Permanent delete has its own KvStore flag, separate from the trash move's, and makes no
        // copy: deleteFile is its only file step.
        if (KvStore.getInstance().getBoolean("image_clean_donot_disturb", false)) {
            Observable.create<String> {
                FileUtils.deleteFile(imagePath)
                it.onNext("")
                it.onComplete()
            }.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    ToastUtils.showToastText(getString(2131756601, 1))
                    resultImagePath = imagePath
                    // operationType 1 tells the caller the file is gone for good rather than
                    // moved.
                    operationType = 1
                    finish()
                }, { it.printStackTrace() })
        } else {
            val dialog = ImageCleanDeleteTipDialog().apply {
                setDialogType(0)
                confirmAction = {
                    Observable.create<String> {
                        FileUtils.deleteFile(imagePath)
                        it.onNext("")
                        it.onComplete()
                    }.compose(this@ViewImageActivity.bindToLifecycle<String>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            ToastUtils.showToastText(this@ViewImageActivity.getString(2131756601, 1))
                            resultImagePath = imagePath
                            operationType = 1
                            finish()
                        }, { it.printStackTrace() })
                }
            }
            if (!isActivityDestroyed()) {
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    private fun onRecoverClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        // Restores a trash file: decodes the original path from its name, copies the file back
        // there, then deletes the trash copy; a failed copy of a file that still exists throws
        // before the delete.
        Observable.create<String> {
            try {
                // the original path is encoded after the separator in the trash file name
                val name = File(imagePath).name
                // Names with ':' are split on it, others on "_____". parts[1] is the encoded
                // original path, e.g. "3_____X" gives ["3", "X"]. With neither separator, parts[1]
                // throws and the stream ends with an error before the trash file is deleted.
                val parts = if (name.split(":").size > 1) {
                    File(imagePath).name.split(":")
                } else {
                    File(imagePath).name.split("_____")
                }
                val originalPath = TrashScanner2.decodePath(parts[1])
                if (!FileUtils.copyFile(File(imagePath), File(originalPath)) && File(imagePath).exists()) throw IOException(originalPath)
            } catch (e: Throwable) {
                throw e
            }
            FileUtils.deleteFile(imagePath)
            // Only the restore path clears LargeFileCache; the trash and permanent-delete paths
            // leave it as is.
            LargeFileCache.clear()
            it.onNext("")
            it.onComplete()
        }.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _ ->
                resultImagePath = imagePath
                operationType = 2
                // operationType 2 marks a restore; finish then returns imagePath, which is the
                // trash file's path, not the restored one.
                finish()
                ToastUtils.showToastText(getString(2131756603, 1))
            }, { it.printStackTrace() })

    }
}
