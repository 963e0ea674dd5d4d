/*
 * Builds one row of a permissions list: a title chosen by mode and up to five app icons in a
 * horizontal container, where the fifth slot shows either a fifth icon or a "+N" overflow tile.
 * The full constructor copies the app list, inflates the row layout, then sizes and adds the icons
 * and spacers and wires taps to the two public callbacks. The listeners read clickCallback and
 * imgClickCallback when a tap happens, so callers can assign them after construction. The
 * two-argument constructor only inflates the layout.
 */
package com.cylerix.android.phonecleaner.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.DangerousPermissionsApp
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import common.ui.util.DpUtils.dp2px as fromDp
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DeviceUtils

@SuppressLint("ViewConstructor")
class PermissionItemView : FrameLayout {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Caches found child views by id; an id with no view returns null and is not stored, so it is
     * looked up again next time.
     */
    private fun findCachedView(target: FrameLayout, id: Int): View? {
        return viewCache.getOrPut(id) {
            target.findViewById(id) ?: return null
        }
    }

    constructor(context: Context, mode: Int, galleryData: ArrayList<DangerousPermissionsApp>, count: Int) : super(context) {
        this.mode = mode

        // Stores a copy, so later changes to the caller's list do not reach galleryData; the loop
        // below still iterates the caller's list.
        this.galleryData = arrayListOf<DangerousPermissionsApp>().apply { addAll(galleryData) }
        this.clickCallback = {  }
        this.imgClickCallback = { _, _ -> }
        this.count = count
        View.inflate(context, R.layout.permission_item_view, this)

        // Splits the screen width minus 80dp among five square icons; e.g. a 1080 px screen where
        // 80dp is 240 px gives 168 px per icon.
        val iconWidth = (DeviceUtils.getScreenWidth(context) - fromDp(80f)) / 5

        (findCachedView(this, R.id.vg_container) as LinearLayout?)?.removeAllViews()
        (findCachedView(this, R.id.tv_name) as TextView?)?.setText(PermissionHelper2.getPermissionTitleRes(mode, true))
        // An empty list hides the whole row rather than showing a title with no icons.
        if (this.galleryData.isEmpty()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            /** 添加图标 */
            galleryData.forEachIndexed { index, t ->
                if (index < 5) { //防止超出5
                    // The fifth slot shows a real icon only when count is exactly 5; otherwise it
                    // becomes a tile labelled with count - 4, so count 9 shows "+5".
                    if (index == 4) { //包含+x
                        if (count == 5) {
                            val img = ImageView(context).apply {
                                layoutParams = ViewGroup.LayoutParams(iconWidth, iconWidth)
                                AdHelper.loadImage(context, t.icon, this)
                                setOnClickListener { onImageClick(this@PermissionItemView, t, it) }
                            }
                            (findCachedView(this, R.id.vg_container) as LinearLayout?)?.addView(img, img.layoutParams)
                        } else {
                            val view = inflate(context, R.layout.md_permission_layout, null).apply {
                                layoutParams = ViewGroup.LayoutParams(iconWidth, iconWidth)
                                val tv = this.findViewById<TextView>(R.id.tv_count)
                                // The overflow tile reports clickAll = true, while both plain-icon
                                // handlers report false.
                                setOnClickListener { onMoreClick(this@PermissionItemView, t, it) }
                                tv.text = "+" + (count - 5 + 1)
                            }
                            (findCachedView(this, R.id.vg_container) as LinearLayout?)?.addView(view, view.layoutParams)
                        }
                    } else {
                        //图标
                        val img = ImageView(context)
                        img.layoutParams = ViewGroup.LayoutParams(iconWidth, iconWidth)
                        AdHelper.loadImage(context, t.icon, img)
                        img.setOnClickListener { onIconClick(this@PermissionItemView, t, it) }
                        //添加图标
                        (findCachedView(this, R.id.vg_container) as LinearLayout?)?.addView(img, img.layoutParams)
                    }

                    //添加分割
                    run {
                        // Spacers follow only the first four items, so no gap trails the fifth
                        // slot.
                        if (index == 4) return@run
                        val v = View(context)
                        // Width is 6dp converted to pixels, while height is a raw 6 px.
                        v.layoutParams = ViewGroup.LayoutParams(fromDp(6f), 6)
                        (findCachedView(this, R.id.vg_container) as LinearLayout?)?.addView(v, v.layoutParams)
                    }
                }
            }
        }

        (findCachedView(this, R.id.cl_view) as ConstraintLayout?)?.setOnClickListener {
            //点击回调
            clickCallback(this)
        }
    }

    /**
     * Leaves galleryData empty and the callbacks at their no-op defaults; no title is set and no
     * icons are added.
     */
    constructor(context: Context, mode: Int) : super(context) {
        this.mode = mode
        this.count = 0
        View.inflate(context, R.layout.permission_item_view, this)
    }

    private fun onImageClick(target: PermissionItemView, file: DangerousPermissionsApp, v: View) {
        // Taps that AppActionUtils.isFastClick() flags are dropped before the callback runs; all
        // three handlers use this guard.
        if (AppActionUtils.isFastClick()) return
        target.imgClickCallback(file, false)
    }

    private fun onMoreClick(target: PermissionItemView, file: DangerousPermissionsApp, v: View) {
        if (AppActionUtils.isFastClick()) return
        target.imgClickCallback(file, true)
    }

    private fun onIconClick(target: PermissionItemView, file: DangerousPermissionsApp, v: View) {
        if (AppActionUtils.isFastClick()) return
        target.imgClickCallback(file, false)
    }

    var galleryData = arrayListOf<DangerousPermissionsApp>()
    var clickCallback: (PermissionItemView) -> Unit = {}
    var imgClickCallback: (DangerousPermissionsApp, clickAll: Boolean) -> Unit = { _, _ -> }
    var mode = 0
    var count = 0
}
