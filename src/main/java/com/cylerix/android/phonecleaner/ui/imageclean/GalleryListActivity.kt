package com.cylerix.android.phonecleaner.ui.imageclean

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.v.FileGroup
import com.cylerix.android.phonecleaner.data.v.ScanCache
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * The gallery folders of the image clean result (ScanCache's fileGroups), one row a folder. A row
 * opens the folder's photos in ImageListActivity; the paths deleted there leave their folder and
 * are handed back to the caller on back.
 */
class GalleryListActivity : BaseActivity() {
    private var groups = ArrayList<FileGroup>()
    private val deletedPaths = ArrayList<String>()
    private var deletedSize = 0L

    override fun getLayoutId(): Int = R.layout.activity_gallery_list

    override fun setupWindow() {}

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar?.setSubPageTitle(R.string.image_clean_group_camera)
        // Copies, so that the result card still finds the deleted paths in its own groups.
        ScanCache.getScanResult()?.fileGroups?.forEach { group ->
            groups.add(FileGroup().apply { name = group.name; path = group.path; files = ArrayList(group.files) })
        }
    }

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.rvGallery)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = FolderAdapter()
    }

    private inner class FolderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_folder, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val group = groups[position]
            holder.itemView.findViewById<TextView>(R.id.tvName).text = group.name
            holder.itemView.findViewById<TextView>(R.id.tvNum).text = group.files.size.toString()
            AdHelper.loadImage(group.files.firstOrNull()?.absolutePath, holder.itemView.findViewById<ImageView>(R.id.ivPhoto))
            holder.itemView.setOnClickListener { openFolder(group) }
        }
    }

    private fun openFolder(group: FileGroup) {
        if (AppActionUtils.isFastClick()) return
        ScanCache.setSelectedPaths(ArrayList(group.files.map { it.absolutePath }))
        startActivityForResult(
            Intent(this, ImageListActivity::class.java)
                .putExtra("intent_title", group.name)
                .putExtra("intent_file_mode", 6),
            12
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != 12 || resultCode != Activity.RESULT_OK || data == null) return
        val paths = data.getStringArrayListExtra("intent_result_image_path") ?: return
        deletedPaths.addAll(paths)
        deletedSize += data.getLongExtra("intent_result_image_delete_size", 0L)
        groups.forEach { group -> group.files.removeAll { paths.contains(it.absolutePath) } }
        groups.removeAll { it.files.isEmpty() }
        findViewById<RecyclerView>(R.id.rvGallery).adapter?.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        setResult(
            Activity.RESULT_OK, Intent()
                .putExtra("intent_result_image_path", deletedPaths)
                .putExtra("intent_result_image_delete_size", deletedSize)
        )
        super.onBackPressed()
    }
}
