package com.cylerix.android.phonecleaner.ui.imageclean

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.v.ScanCache
import com.cylerix.android.phonecleaner.data.v.ScanResult2
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.cylerix.android.phonecleaner.widget.ImageCleanItemView
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FormatUtil
import java.io.File
import java.util.Locale

/**
 * The image clean result: one ImageCleanItemView card a category of the scan result that
 * ImageCleanScanActivity left in ScanCache, and the recycle bin. A card opens its list; the paths
 * deleted there come back here and leave the cards, and files restored from the recycle bin go
 * back into the card of the mode their trash name starts with.
 */
class ImageCleanMainActivity : BaseActivity() {
    private val cards = ArrayList<ImageCleanItemView>()
    private var totalSize = 0L

    override fun getLayoutId(): Int = R.layout.activity_image_clean_main

    override fun setupWindow() {}

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar?.setSubPageTitle(R.string.image_clean_title)
        totalSize = intent.getLongExtra("intent_param_total_size_cache", 0L)
    }

    override fun initView() {
        StatisticsAgent.logEvent("PictureCleanup_Main_Show")
        val scan = ScanCache.getScanResult() ?: ScanResult2()
        ScanCache.setScanResult(scan)
        cards.add(ImageCleanItemView(this, 3, scan.largeFiles))
        cards.add(ImageCleanItemView(this, 4, scan.duplicateNameGroups, false, false))
        cards.add(ImageCleanItemView(this, 2, scan.similarNameGroups, false, false))
        cards.add(ImageCleanItemView(this, scan.fileGroups, false))
        cards.add(ImageCleanItemView(this, 5, scan.emptyFolders))
        cards.add(ImageCleanItemView(this, 1, scan.residualFiles))
        cards.add(ImageCleanItemView(this, 0, scan.tempFiles))
        val container = findViewById<LinearLayout>(R.id.vgCards)
        cards.forEach { container.addView(it) }
        showTotalSize()
    }

    override fun initData() {
        findViewById<TextView>(R.id.btnTrash)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            StatisticsAgent.logEvent("PictureCleanup_Recycle_Click")
            startActivityForResult(Intent(this, TrashActivity::class.java), 15)
        }
    }

    private fun showTotalSize() {
        val size = FormatUtil.formatFileSize(totalSize)
        findViewById<TextView>(R.id.tvTotalSize)?.text =
            String.format(Locale.ENGLISH, "%.1f", size.value) + size.unit
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == 15) {
            // Restored trash files are named "<mode>_____<encoded original path>".
            val names = data.getStringArrayListExtra("INTENT_RESULT_IMAGE_PATH") ?: return
            for (name in names) {
                val parts = name.split("_____")
                if (parts.size < 2) continue
                val original = TrashScanner2.decodePath(parts[1])
                totalSize += File(original).length()
                cards.filter { it.mode.toString() == parts[0] }.forEach { it.restoreFile(original) }
            }
        } else {
            val deleted = data.getStringArrayListExtra("intent_result_image_path") ?: return
            if (deleted.isEmpty()) return
            totalSize -= data.getLongExtra("intent_result_image_delete_size", 0L)
            if (totalSize < 0) totalSize = 0
            cards.forEach { it.removeDeletedPaths(deleted) }
        }
        ImageCleanScanActivity.updateCacheDescription(ScanCache.getScanResult() ?: ScanResult2())
        showTotalSize()
    }
}
