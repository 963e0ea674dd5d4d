package com.cylerix.android.phonecleaner.ui.photoimprove

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.PhotoImproveInfo
import com.cylerix.android.phonecleaner.ui.dialog.PhotoImproveDialog
import com.cylerix.android.phonecleaner.util.CleanerUtils
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Compresses the photos chosen in PhotoImproveSelectActivity at the level picked in
 * PhotoImproveDialog: each photo is scaled down to the level's share of the screen width and saved
 * as JPEG at its quality, and replaces the original only when it comes out smaller. Then
 * PhotoImproveResultActivity shows the bytes saved and the compressed photos.
 */
class PhotoImproveActivity : BaseActivity(), PhotoImproveDialog.PhotoImproveListener {

    override fun getLayoutId(): Int = R.layout.activity_photo_improve

    override fun setupWindow() {}

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar?.setSubPageTitle(R.string.photo_modify_title)
    }

    override fun initView() {
        showEstimate()
    }

    override fun initData() {
        findViewById<Button>(R.id.btnStart)?.setOnClickListener {
            val dialog = PhotoImproveDialog()
            dialog.config = instance.config
            dialog.listener = this
            if (!isFinishing) dialog.show(supportFragmentManager, "")
        }
    }

    private fun showEstimate() {
        val list = instance.selectedList
        var before = 0L
        var after = 0L
        for (info in list) {
            before += File(info.imagePath ?: "").length()
            after += instance.getCompressedSize(info)
        }
        findViewById<TextView>(R.id.tvCount)?.text = getString(R.string.photo_improve_selected_count, list.size)
        findViewById<TextView>(R.id.tvSize)?.text = getString(
            R.string.photo_improve_estimate, CleanerUtils.formatSizeSpan(before), CleanerUtils.formatSizeSpan(after)
        )
    }

    override fun onCancel(config: PhotoImproveConfig) {
    }

    override fun onConfirm(config: PhotoImproveConfig) {
        StatisticsAgent.onEvent("Photo_Compress_Level_" + config.eventName)
        instance.config = config
        findViewById<Button>(R.id.btnStart)?.isEnabled = false
        findViewById<TextView>(R.id.tvSize)?.setText(R.string.photo_improve_compressing)
        Observable.fromCallable { instance.compressAll() }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ saved ->
                startActivity(
                    Intent(this, PhotoImproveResultActivity::class.java)
                        .putExtra("intent_photo_improve_result_size", saved)
                        .putExtra("intent_photo_improve_result_count", instance.compressedPaths.size)
                )
                finish()
            }, { it.printStackTrace() })
    }

    /** One compression flow: the photos chosen, the level, and the photos compressed. */
    class Session {
        var selectedList: ArrayList<PhotoImproveInfo> = ArrayList()
        var config = PhotoImproveConfig.MIDDLE
        var info: PhotoImproveInfo? = null
            private set
        val compressedPaths = ArrayList<String>()

        /** The photo the guide screen shows as its example. */
        fun setInfo(info: PhotoImproveInfo) {
            this.info = info
        }

        /** The size in bytes the photo would have at the current level (its own size if it can't be read). */
        fun getCompressedSize(info: PhotoImproveInfo): Long {
            val original = File(info.imagePath ?: return 0L)
            return compress(original)?.size?.toLong() ?: original.length()
        }

        /** Compresses every chosen photo in place; returns the bytes saved. */
        fun compressAll(): Long {
            compressedPaths.clear()
            var saved = 0L
            for (info in selectedList) {
                val file = File(info.imagePath ?: continue)
                val bytes = compress(file) ?: continue
                if (bytes.size >= file.length()) continue
                val before = file.length()
                val temp = File(file.path + ".tmp")
                FileOutputStream(temp).use { it.write(bytes) }
                if (FileUtils.copyFile(temp, file)) {
                    saved += before - file.length()
                    compressedPaths.add(file.path)
                }
                temp.delete()
            }
            return saved
        }

        private fun compress(file: File): ByteArray? {
            if (!file.isFile) return null
            val bitmap = BitmapFactory.decodeFile(file.path) ?: return null
            val maxWidth = (DeviceUtils.getScreenWidth(AppContext.getInstance().getContext()) * config.screenSize).toInt()
            val scaled = if (maxWidth in 1 until bitmap.width) {
                Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.height * maxWidth / bitmap.width, true)
            } else bitmap
            scaled.density = config.dpi
            val out = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, config.compress, out)
            return out.toByteArray()
        }
    }

    companion object {
        /** The flow the guide and select screens fill in before this screen starts. */
        @JvmField
        val instance = Session()

        @JvmStatic
        fun getCompressedPaths(): ArrayList<String> = instance.compressedPaths
    }
}
