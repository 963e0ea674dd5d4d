/*
 * Shows a before and after preview of photo compression for one image found on the device, then
 * leads on to the selection screen. initView scans image folders on an IO thread and keeps only
 * the first file of the first folder group. On the main thread it shows that file in both image
 * views with its size, asks PhotoImproveActivity.instance for a compressed size and shows the
 * saving as a percentage. If no file is found the activity closes, and if the scan fails fixed
 * sample sizes are shown. The start button clears the guide flag and then opens
 * PhotoImproveSelectActivity.
 */
package com.cylerix.android.phonecleaner.ui.photoimprove

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.v.FileGroup
import com.cylerix.android.phonecleaner.data.model.PhotoImproveInfo
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.CleanerUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class PhotoImproveGuideNewActivity : BaseActivity() {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private var scanDisposable: Disposable? = null

    /**
     * Returns null when there are no groups or when the first group has no files; later groups are
     * never looked at, even if they hold files.
     */
    private fun getFirstImageFile(files: ArrayList<FileGroup>): File? {
        if (files.isEmpty()) return null
        val firstGroup = files[0]
        val firstFiles = firstGroup.files
        return if (firstFiles.isEmpty()) null else firstFiles[0]
    }

    @SuppressLint("SetTextI18n")
    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar.setSubPageTitle(R.string.photo_modify_title)
        StatisticsAgent.onEvent("Photo_Compress_Guide_Click")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_improve_guide_new
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Records the current time in KvStore under this key each time the view is set up.
        KvStore.getInstance().putLong("open_time_photo_improve_select", System.currentTimeMillis())
        // Kept in a field so that onDestroy can dispose it and stop the result from reaching a
        // destroyed activity.
        scanDisposable = Observable.create { emitter: ObservableEmitter<ArrayList<FileGroup>> ->
            val folders = AppUtils.getImageFolders(this, false)
            emitter.onNext(folders)
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .map { files ->
                    return@map listOfNotNull(getFirstImageFile(files))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ found ->
                    val file = found.firstOrNull()
                    // An empty scan arrives here as an empty list, because listOfNotNull drops the
                    // null from getFirstImageFile, so the screen closes with nothing to preview.
                    if (file == null) {
                        finish()
                    } else {
                        AdHelper.loadImage(file.path, getViewById(R.id.ivImage1) as ImageView)
                        AdHelper.loadImage(file.path, getViewById(R.id.ivImage2) as ImageView)
                        (getViewById(R.id.tvDesc1) as TextView).text = getString(R.string.photo_before_guide_size, CleanerUtils.formatSizeSpan(file.length()))

                        val info = PhotoImproveInfo()
                        info.imagePath = file.path
                        // The same info is set on the shared instance and then passed to
                        // getCompressedSize, whose result is shown as the after size.
                        PhotoImproveActivity.instance.setInfo(info)
                        val after = PhotoImproveActivity.instance.getCompressedSize(info)
                        (getViewById(R.id.tvDesc2) as TextView).text = getString(R.string.photo_after_guide_size, CleanerUtils.formatSizeSpan(after))

                        // The saving is a whole percent with the fraction cut off: a
                        // 2,000,000-byte file with an after size of 500,000 gives 25, so -75% is
                        // shown.
                        val percent = 100 - after.times(100F).div(file.length()).toInt()
                        (getViewById(R.id.tvAlert2) as TextView).text = "-$percent%"
                    }
                }) {
                    val message = it.message
                    // Show a sample before/after size when no image could be loaded
                    (getViewById(R.id.ivImage1) as ImageView?)?.setImageResource(R.drawable.photo_default)
                    (getViewById(R.id.ivImage2) as ImageView?)?.setImageResource(R.drawable.photo_default)
                    getViewById(R.id.tvDesc1)?.let { tv ->
                        (tv as TextView).text = getString(R.string.photo_before_guide_size, CleanerUtils.formatSizeSpan(3905814L))
                    }
                    getViewById(R.id.tvDesc2)?.let { tv ->
                        (tv as TextView).text = getString(R.string.photo_after_guide_size, CleanerUtils.formatSizeSpan(1087414L))
                    }
                    // Uses the same formula on the sample sizes: 108741400 / 3905814 is about
                    // 27.8, which is cut to 27, so -73% is shown.
                    val percent = 100 - 1087414L.times(100).div(3905814F).toInt()
                    getViewById(R.id.tvAlert2)?.let { tv ->
                        (tv as TextView).text = "-$percent%"
                    }
                }
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        (getViewById(R.id.btnStart) as Button).setOnClickListener {
            StatisticsAgent.onEvent("Photo_Compress_Guide_Chose_Click")
            // Sets the stored guide flag to false before the selection screen is opened.
            KvStore.getInstance().putBoolean("photo_improve_guide_show", false)
            startActivity(Intent(this, PhotoImproveSelectActivity::class.java))
        }
    }

    override fun setupWindow() {}

    override fun onDestroy() {
        // Disposing first means that a scan still running on the IO thread no longer delivers its
        // result to this activity.
        scanDisposable?.dispose()
        super.onDestroy()
    }

    // Looks up a view once and caches it by id
    fun getViewById(id: Int): View? {
        // Only views that are found get cached, so an id with no view is looked up again on every
        // call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.let {
                viewCache[id] = it
            }
        }
        return view
    }
}
