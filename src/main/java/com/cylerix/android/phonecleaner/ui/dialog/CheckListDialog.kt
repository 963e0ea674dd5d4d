/*
 * Shows a checklist of items, each named by a string resource id, and reports to the caller which
 * item still needs handling. Callers add items with addItem before the view is built, because
 * initView hands that list to the adapter. Later state changes go through setItemChecked or
 * updateItemChecked. Pressing confirm or tapping any row reports the first unchecked entry through
 * confirmListener. The close icon and the background dismiss the dialog and then call
 * closeListener.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.utils.AppActionUtils

class CheckListDialog : BaseDialog(), View.OnClickListener {

    /**
     * Holds a string resource id, which the adapter passes to setText, and a checked flag that
     * setItemChecked changes in place.
     */
    private class CheckItem(val itemId: Int, var checked: Boolean = false)

    /**
     * Both listeners are optional: each call site checks isInitialized first, so leaving one unset
     * only skips that callback.
     */
    lateinit var closeListener: () -> Unit
    lateinit var confirmListener: (index: Int, itemId: Int) -> Unit
    private val items = arrayListOf<CheckItem>()
    private val adapter = CheckItemAdapter()
    override fun getLayoutId() = R.layout.dialog_check_list

    override fun initParams() {
    }

    override fun initView(view: View) {
        // Binds whatever addItem has collected by the time the view is created, so items are meant
        // to be added before the dialog is shown.
        adapter.setNewData(items)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<TextView>(R.id.tv_desc)
            .text = getString(R.string.trigger_desc, "")
    }

    fun addItem(itemId: Int) {
        items.add(CheckItem(itemId))
    }

    override fun initListener() {
        view?.findViewById<Button>(R.id.btn_confirm)?.setOnClickListener(this)
        view?.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener { closeDialog() }
        view?.findViewById<ConstraintLayout>(R.id.cl_all)?.setOnClickListener { closeDialog() }
    }

    override fun onClick(view: View?) {
        if (AppActionUtils.isFastClick()) return
        // Example: with items [A checked, B unchecked, C unchecked], the callback receives (1, B's
        // id) and stops there.
        if (this::confirmListener.isInitialized) {
            // 回调第一个未勾选的条目，全部勾选时回调 (-1, -1)
            items.forEachIndexed { index, item ->
                if (!item.checked) {
                    confirmListener(index, item.itemId)
                    // This non-local return leaves onClick, so at most one callback fires per
                    // click and the (-1, -1) call below is skipped.
                    return
                }
            }
            confirmListener(-1, -1)
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun closeDialog() {
        // dismiss runs before closeListener, so the listener sees a dialog that is already
        // closing.
        if (AppActionUtils.isFastClick()) return
        dismiss()
        if (this::closeListener.isInitialized) {
            closeListener()
        }
    }

    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns whether any item changed. After redrawing it calls onClick(null), so confirmListener
     * immediately receives the next unchecked item, subject to the same fast-click check.
     */
    fun updateItemChecked(itemId: Int, checked: Boolean): Boolean {
        val result = setItemChecked(itemId, checked)
        adapter.notifyDataSetChanged()
        this.onClick(null)
        return result
    }

    /**
     * Changes only the first item with a matching id whose flag differs and leaves later
     * duplicates alone. It returns false when no id matched or the flag already had that value,
     * and it does not refresh the adapter.
     */
    fun setItemChecked(itemId: Int, checked: Boolean): Boolean {
        items.forEach {
            if (itemId == it.itemId && it.checked != checked) {
                it.checked = checked
                return true
            }
        }
        return false
    }

    private inner class CheckItemAdapter :
        BaseQuickAdapter<CheckItem, BaseViewHolder>(R.layout.layout_check_item) {
        override fun convert(helper: BaseViewHolder?, item: CheckItem?) {
            if (item != null && helper != null) {
                // The icon is chosen by the row's adapter position, not by the item. Positions 1
                // and 2 get their own drawables, and every other position, including 0, gets the
                // lock icon.
                val pos = helper.bindingAdapterPosition
                helper.setImageResource(
                    R.id.iv_complete,
                    when (pos) {
                        1 -> R.drawable.ic_clean_battery_open
                        2 -> R.drawable.ic_clean_notice_open
                        else -> R.drawable.ic_clean_lock_open
                    }
                )
                    .setText(R.id.tv_title, item.itemId)
                    .setChecked(R.id.cb_check, item.checked)
                // Tapping a row runs the same handling as the confirm button instead of toggling
                // that row's checkbox.
                helper.itemView.setOnClickListener(this@CheckListDialog)
            }
        }
    }
}
