/*
 * Inflates a title layout into this frame and puts the given string into its tvTitle view once,
 * during construction; nothing updates it afterwards.
 */
package com.cylerix.android.phonecleaner.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.BaseActivity2

@SuppressLint("ViewConstructor")
class PermissionTitleView(activity: BaseActivity2, title: String) : FrameLayout(activity) {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Caches found views by id; an id with no view returns null and is not cached.
     */
    private fun findCachedView(target: FrameLayout, id: Int): View? {
        return viewCache.getOrPut(id) {
            target.findViewById(id) ?: return null
        }
    }

    private var title: String = ""

    init {
        this.title = title
        View.inflate(context, R.layout.md_permission_title_layout, this)
        (findCachedView(this, R.id.tvTitle) as TextView?)?.text = this.title
    }
}
