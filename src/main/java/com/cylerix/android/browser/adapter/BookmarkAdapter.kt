/*
 * List adapter that binds Bookmark items to the item_bookmark row: an icon loaded through Glide
 * with a placeholder, the title and url texts, and an edit mode that swaps the arrow for a
 * checkbox. setEditMode stores the flag and rebinds every row, so each convert call reads the
 * current mode.
 */
package com.cylerix.android.browser.adapter

import android.widget.ImageView
import com.cylerix.android.browser.R
import com.cylerix.android.browser.bean.Bookmark
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.AppContext

class BookmarkAdapter: BaseQuickAdapter<Bookmark, BaseViewHolder>(R.layout.item_bookmark) {
    private var editMode = false
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder?, item: Bookmark?) {
        val bookmark = item as Bookmark?
        if(holder != null && bookmark != null){
            val iconUrl = bookmark.icon
            val iv_icon = holder.getView<ImageView>(R.id.iv_icon)
            try {
                val options= RequestOptions().placeholder(R.drawable.ic_default)
                // A failure in options.centerCrop() alone is caught, so the load still runs.
                try {
                    options.centerCrop()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
                // Any failure while building or starting the image load is caught and printed, so
                // the title, url and checkbox below are still bound.
                Glide.with(AppContext.getInstance().getContext()).load(iconUrl).apply(options).into(iv_icon)
            }catch (e: Throwable){
                e.printStackTrace()
            }
            holder.setText(R.id.tv_title, bookmark.title)
            holder.setText(R.id.tv_url, bookmark.url)
            holder.setVisible(R.id.cb_check, editMode)
            holder.setVisible(R.id.iv_arrow, !editMode)
            // The checkbox state is set only in edit mode, and a null isCheck shows as unchecked.
            if(editMode)holder.setChecked(R.id.cb_check, bookmark.isCheck ?: false)
        }
    }
}
