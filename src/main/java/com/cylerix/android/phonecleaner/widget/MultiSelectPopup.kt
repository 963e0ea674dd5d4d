/*
 * Shows a full-screen checklist built from a string array and returns the checked names. Each
 * string becomes an unchecked Feedback row in a FeedbackAdapter. Tapping a row toggles it and
 * rechecks tv_confirm, which stays enabled only while at least one name is selected. Confirm
 * passes the selected names to the listener but leaves the popup open, so the caller must close
 * it. Cancel clears every check, disables confirm and closes the popup.
 */
package com.cylerix.android.phonecleaner.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.FeedbackAdapter
import com.cylerix.android.phonecleaner.data.Feedback
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * 多选弹窗，确认按钮默认为disable
 */
class MultiSelectPopup(
        activity: Activity,
        private var items: Array<String>?,
        private var listener: OnSelectedListener?
) : PopupWindow(activity), View.OnClickListener {

    private var activity: Activity? = activity
    private var confirmButton: TextView? = null
    private var adapter: FeedbackAdapter? = null

    init {
        val rootView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_popup_multi_select, null)
        confirmButton = rootView.findViewById(R.id.tv_confirm)
        confirmButton?.setOnClickListener(this)
        rootView.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        // recycler view
        val recyclerView = rootView.findViewById<View>(R.id.recyclerview) as RecyclerView
        recyclerView.layoutManager =
                LinearLayoutManager(activity)
        adapter = FeedbackAdapter()
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { view, data, position -> onItemClicked(view, data as Feedback, position) }
        // A null items array leaves the list empty, so confirm can never become enabled.
        items?.forEach {
            adapter?.add(Feedback(it, false))
        }
        confirmButton?.isEnabled = false
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(rootView)
        setAnimationStyle(R.style.dialog_anim)
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun onItemClicked(view: View, feedback: Feedback, position: Int) {
        if (AppActionUtils.isFastClick()) return
        adapter?.toggleItem(position)
        confirmButton?.also {
            // Example: with two rows, toggling row 0 on enables confirm; toggling it off again
            // leaves getSelectedNames empty, so confirm is disabled. A missing adapter also counts
            // as disabled.
            it.isEnabled = adapter?.getSelectedNames()?.isNotEmpty() ?: false
        }
    }

    fun showPopup() {
        try {
            showAtLocation(AppActionUtils.getActivityContentView(activity),
                    Gravity.NO_GRAVITY, 0, 0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) return
        when (v?.id) {
            R.id.tv_confirm -> {
                listener?.onSelected(adapter?.getSelectedNames())
            }
            R.id.tv_cancel -> {
                clearSelection()
                dismiss()
            }
            else -> {}
        }
    }

    /**
     * Resets every row to unchecked and disables confirm without closing the popup or notifying
     * the listener.
     */
    fun clearSelection() {
        adapter?.setAllChecked(false)
        confirmButton?.isEnabled = false
    }

    interface OnSelectedListener {
        fun onSelected(names: ArrayList<String>?)
    }
}
