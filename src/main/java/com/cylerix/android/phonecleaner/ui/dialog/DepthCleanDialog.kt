/*
 * A confirmation dialog like CommonDialog that adds a cbText checkbox, which initView resets to
 * unchecked each time and whose state the confirm path reports. initView applies title, button
 * texts and content from the fields, with strings winning over resource ids, and initListener
 * routes the buttons and backdrop to onClick. Here the listener runs before dismiss, the reverse
 * of CommonDialog's order. View lookups go through findCachedView, whose viewCache onDestroyView
 * empties.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils

class DepthCleanDialog: BaseDialog(), View.OnClickListener, LifecycleObserver {
    /**
     * When null, the buttons and backdrop only dismiss.
     */
    private var clickListener: DepthCleanClickListener? = null

    /**
     * Holds views found by findCachedView for the current hierarchy; cleared in onDestroyView.
     */
    val viewCache = mutableMapOf<Int, View>()

    private var title: String = ""
    /**
     * Applies only while title stays empty.
     */
    private var titleResId: Int = 2131757597

    private var content: String = ""

    private var cancelText: String = ""
    private var cancelResId: Int = 2131757553

    private var confirmText: String = ""
    /**
     * Used when confirmText is empty; setConfirmText overrides it.
     */
    private var confirmResId: Int = 2131757555

    /**
     * Applied to btn_confirm's isEnabled in initView.
     */
    private var confirmEnabled: Boolean = true

    /**
     * Its presence, not its behaviour, decides whether onKey consumes keys.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var showTwoButtons: Boolean = true

    override fun getLayoutId(): Int {
        return 2131558666
    }

    override fun initData() {
    }

    /**
     * For each field a non-empty string is used; otherwise the resource id is tried, and if that
     * throws the layout's own text stays.
     */
    override fun initView(view: View?) {
        if (AdHelper.isEmpty(title)) {
            try {
                findCachedView(R.id.tv_title)?.let {
                    (it as TextView).setText(titleResId)
                }
            } catch (e: Exception) {}
        } else {
            findCachedView(R.id.tv_title)?.let {
                (it as TextView).text = title
            }
        }

        if (AdHelper.isEmpty(cancelText)) {
            try {
                findCachedView(R.id.btn_cancel)?.let {
                    (it as TextView).setText(cancelResId)
                }
            } catch (e: Exception) {}
        } else {
            findCachedView(R.id.btn_cancel)?.let {
                (it as TextView).text = cancelText
            }
        }

        if (AdHelper.isEmpty(confirmText)) {
            try {
                findCachedView(R.id.btn_confirm)?.let {
                    (it as TextView).setText(confirmResId)
                }
            } catch (e: Exception) {}
        } else {
            findCachedView(R.id.btn_confirm)?.let {
                (it as TextView).text = confirmText
            }
        }

        // confirm button enable status
        findCachedView(R.id.btn_confirm)?.let {
            ( it as TextView).isEnabled = confirmEnabled
        }

        // Empty content leaves tv_content as the layout defines it; there is no resource-id
        // fallback here.
        if (!AdHelper.isEmpty(content)) {
            findCachedView(R.id.tv_content)?.let {
                (it as TextView).text = content
            }
        }

        // When false, btn_normal replaces the pair, and onClick treats it like confirm.
        if (!showTwoButtons) {
            (findCachedView(R.id.btn_cancel) as TextView).visibility = View.GONE
            (findCachedView(R.id.btn_confirm) as TextView).visibility = View.GONE
            (findCachedView(R.id.btn_normal) as TextView).visibility = View.VISIBLE
        }

        // Resetting on every initView pass means a rebuilt view never carries over an earlier
        // check.
        findCachedView(R.id.cbText)?.let {
            (it as AppCompatCheckBox).isChecked = false
        }
    }

    override fun initListener() {
        findCachedView(R.id.btn_cancel)?.let {
            (it as TextView).setOnClickListener(this)
        }

        findCachedView(R.id.btn_confirm)?.let {
            (it as TextView).setOnClickListener(this)
        }

        findCachedView(R.id.btn_normal)?.let {
            (it as TextView).setOnClickListener(this)
        }

        findCachedView(R.id.rl_common_dialog)?.let {
            (it as RelativeLayout).setOnClickListener(this)
        }
    }

    /**
     * A tap that isFastClick flags is ignored; each handled branch calls the listener first and
     * then dismisses.
     */
    override fun onClick(view: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (view?.id) {
            R.id.btn_cancel -> {
                clickListener?.onPositive(null)
                dismiss()
            }
            R.id.btn_confirm, R.id.btn_normal -> {
                // Reads cbText at tap time, so the listener gets the state the user left; this
                // cast needs cbText in the layout.
                clickListener?.onPositiveChecked(null, (findCachedView(R.id.cbText) as AppCompatCheckBox).isChecked)
                dismiss()
            }
            R.id.rl_common_dialog -> {
                dismiss()
            }
        }

    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.dismissListener = listener
        super.setOnDismissListener(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    fun setContent(content: String): DepthCleanDialog {
        this.content = content
        return this
    }

    fun setConfirmText(confirmText: String): DepthCleanDialog {
        this.confirmText = confirmText
        return this
    }

    fun setClickListener(listener: DepthCleanClickListener?): DepthCleanDialog {
        this.clickListener = listener
        return this
    }

    /**
     * Once a dismiss listener is set, every key event closes the dialog and is consumed; otherwise
     * default handling applies.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (dismissListener != null) {
            dismiss()
            return true
        }
        return false
    }


    /**
     * Dismisses with state loss only while visible and only when the host Activity is finishing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDismiss() {
        if (this.isVisible && context is Activity) {
            if ((context as Activity).isFinishing) {
                dismissAllowingStateLoss()
            }
        }
    }
    
    interface DepthCleanClickListener {
        fun onPositive(extension: Int?)
        fun onPositiveChecked(extension: Int?,state: Boolean)
    }

    /**
     * Returns the cached view if present; otherwise it searches the current view, caching only a
     * hit, and returns null when either is missing.
     */
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            view?.findViewById<View>(id)?.apply {
                v = this
                viewCache.put(id, this)
            }
        }
        return v
    }

}
