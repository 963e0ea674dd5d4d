package com.cylerix.android.browser.adapter

import android.widget.ImageView
import com.cylerix.android.browser.R
import com.cylerix.android.browser.bean.Bookmark
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.AppContext

/**
 * Lists bookmarks; in edit mode each row shows a checkbox instead of the arrow.
 */
class BookmarkAdapter: BaseQuickAdapter(R.layout.item_bookmark) {
    private var editMode = false
    /**
     * Changing the mode rebinds every row, so checkboxes and arrows switch together.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder?, item: Any?) {
        val bookmark = item as Bookmark?
        if(holder != null && bookmark != null){
            val iconUrl = bookmark.getIcon()
            val iv_icon = holder.getView<ImageView>(R.id.iv_icon)
            // Icon loading failures are printed and skipped, so the title and URL are still bound.
            try {
                val options= RequestOptions().a(R.drawable.ic_default)as RequestOptions
                // A failure in options.c() alone is caught, so the load still runs.
                try {
                    options.c()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
                Glide.b(AppContext.getInstance().getContext()).b().a(iconUrl).a(options).a(iv_icon)
            }catch (e: Throwable){
                e.printStackTrace()
            }
            holder.setText(R.id.tv_title, bookmark.getTitle())
            holder.setText(R.id.tv_url, bookmark.getUrl())
            holder.setVisible(R.id.cb_check, editMode)
            holder.setVisible(R.id.iv_arrow, !editMode)
            // Check state is set only in edit mode; a null isCheck counts as unchecked.
            if(editMode)holder.setChecked(R.id.cb_check, bookmark.isCheck() ?: false)
        }
    }
}
