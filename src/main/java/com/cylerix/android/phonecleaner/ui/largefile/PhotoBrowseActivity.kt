/*
 * Pages through a list of image paths and shows each file's last-modified date as the subtitle.
 * The list is handed in through setPhotoPaths before launch. The button with id btnShare adds the
 * current file to the trash whitelist and drops it from the pager. btnDel opens a confirm dialog
 * whose PhotoBrowseDeleteCallback moves the file to trash and then trims the pager the same way.
 * Both paths post a TextOnlyCommand carrying the removed path on RxBus. Taps on a photo reach the
 * adapter's DestroyListener, which shows or hides the title and bottom bars.
 */
package com.cylerix.android.phonecleaner.ui.largefile

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.TextOnlyCommand
import com.cylerix.android.phonecleaner.constants.StoragePaths
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.cylerix.android.phonecleaner.ui.dialog.DeleteFileConfirmDialog
import com.cylerix.android.phonecleaner.ui.imageclean.TrashActivity
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FileUtils
import java.io.File
import uk.co.senab.photoview.HackyViewPager

class PhotoBrowseActivity : BaseActivity() {

    companion object {
        /**
         * Static and shared by every instance, it is read only in initView, so it must be set
         * before the activity is started.
         */
        private var photoPaths: List<String> = ArrayList()

        fun setPhotoPaths(paths: List<String>) {
            this.photoPaths = paths
        }

        private fun onIgnoreClick(
            activity: PhotoBrowseActivity,
            view: View
        ) {
            // Rapid repeat taps are dropped so one tap cannot remove two pages.
            if (AppActionUtils.isFastClick()) {
                return
            }
            StatisticsAgent.logEvent("BigFile_Picture_Ignore_Click")
            val index = activity.findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem
            val path = activity.adapter?.getItem(index)
            // With no path at the current page or an empty adapter there is nothing to ignore, so
            // the screen closes.
            if (TextUtils.isEmpty(path) || activity.adapter?.count == 0) {
                activity.finish()
            } else {
                TrashWhiteListInfoDaoHelper.getInstance().addFile(path, 8)
                ToastUtils.showLongToastResource(2131758716)
                RxBus.getInstance().post(TextOnlyCommand(path))
                activity.adapter?.let { adapter ->
                    val images = adapter.getData()
                    // The adapter's own list is edited in place and then passed back through
                    // setData so the pager refreshes.
                    images.removeAt(index)
                    adapter.setData(images)
                    if (images.size == 0) {
                        activity.finish()
                    } else {
                        // Example: with 5 photos, ignoring index 4 leaves 4, so the last page (3)
                        // is shown; ignoring index 2 keeps position 2, which now holds the next
                        // photo.
                        if (index >= images.size) {
                            activity.findViewById<HackyViewPager>(R.id.viewPagerPhoto)
                                ?.setCurrentItem(adapter.count - 1)
                        } else {
                            activity.findViewById<HackyViewPager>(R.id.viewPagerPhoto)
                                ?.setCurrentItem(index)
                        }
                    }
                }
            }
        }

        private fun onDeleteClick(
            activity: PhotoBrowseActivity,
            view: View
        ) {
            if (AppActionUtils.isFastClick()) {
                return
            }
            StatisticsAgent.logEvent("BigFile_Picture_Clean_Click")
            StatisticsAgent.logEvent("BigFile_Picture_Clean_CheckDialoge_Show")
            DeleteFileConfirmDialog()
                .apply {
                    setCallback(PhotoBrowseDeleteCallback(activity))
                    // The dialog is shown only while the activity is not finishing.
                    if (!activity.isFinishing) {
                        show(activity.supportFragmentManager, DeleteFileConfirmDialog::class.java.name)
                    }
                }
        }

        /**
         * Returns true only when the path is not blank, the file exists and deleting the original
         * succeeds. Before deleting, it copies the file into the trash directory under a prefixed,
         * encoded form of its absolute path and removes it from LargeFileTrashCache.
         * PhotoBrowseDeleteCallback calls it on an IO thread.
         */
        fun moveFileToTrash(activity: PhotoBrowseActivity, path: String?): Boolean {
            if (!AdHelper.isBlank(path)) {
                val file = File(path)
                if (file.exists()) {
                    TrashActivity.getPlaceholderText()
                    val trashPath = StoragePaths.trashDir + File.separator + "7_____" + TrashScanner2.encodePath(file.absolutePath)
                    FileUtils.copyFile(file, File(trashPath))
                    LargeFileTrashCache.removeChildByPath(path!!)
                    return file.delete()
                }
            }
            return false
        }

        private fun onPageChanged(activity: PhotoBrowseActivity) {
            activity.updateSubPageTitle()
        }

        fun showAd(act: PhotoBrowseActivity) {
            InnovaAdUtil.showInsertAd(act, "place_photo_browse", false)
        }
    }

    /**
     * Called on every photo tap despite its name, it flips the title bar and bottom bar together.
     * INVISIBLE keeps their layout space, so the pager does not resize.
     */
    private val toggleBarListener = object : PhotoBrowsePagerAdapter.DestroyListener {
        override fun onDestroy() {
            if (titleBar?.visibility == View.VISIBLE) {
                titleBar?.visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.layoutBottomBar)?.visibility = View.INVISIBLE
            } else {
                titleBar?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutBottomBar)?.visibility = View.VISIBLE
            }
        }
    }

    private var adapter: PhotoBrowsePagerAdapter? = null

    fun getAdapter(): PhotoBrowsePagerAdapter? {
        return adapter
    }

    override fun setupWindow() {
    }

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar?.setSubPageTitle(getString(2131755752))
    }

    override fun initView() {
        // A missing extra means page 0.
        val currentPosition: Int = intent.getIntExtra("currentPosition", 0)

        adapter = PhotoBrowsePagerAdapter()
        adapter?.setData(photoPaths)
        adapter?.setListener(toggleBarListener)
        findViewById<HackyViewPager>(R.id.viewPagerPhoto)?.adapter = adapter

        // A position of -1 leaves the pager on whatever page it chose itself.
        if (currentPosition != -1) {
            findViewById<HackyViewPager>(R.id.viewPagerPhoto)?.currentItem = currentPosition
        }

        // A single-photo list or a requested position of 0 always lands on the first page.
        if ((adapter != null && adapter!!.count == 1) || currentPosition == 0) {
            findViewById<HackyViewPager>(R.id.viewPagerPhoto)?.currentItem = 0
        }
        updateSubPageTitle()
    }

    override fun initData() {
        findViewById<TextView>(R.id.btnShare)?.setOnClickListener {
            onIgnoreClick(this, it)
        }
        findViewById<TextView>(R.id.btnDel)?.setOnClickListener {
            onDeleteClick(this,it)
        }

        findViewById<HackyViewPager>(R.id.viewPagerPhoto)?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only a settled page selection refreshes the date subtitle; scroll progress is
            // ignored.
            override fun onPageSelected(position: Int) {
                onPageChanged(this@PhotoBrowseActivity)
            }
        })
    }

    override fun getLayoutId2(): Int {
        return 2131558514
    }

    /**
     * Runs at start-up and on each page change. The size check skips the update when the list is
     * empty or shorter than the current index, and a missing file gives lastModified 0.
     */
    private fun updateSubPageTitle() {
        adapter?.run {
            val images = getData()
            val index = findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem
            if (images.size > index) {
                val imagePath = images[index]
                val date = File(imagePath).lastModified()
                titleBar?.setSubPageTitle(AdHelper.formatDate(date))
            }
        }
    }
}
