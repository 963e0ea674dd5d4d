/*
 * A confirmation dialog whose chained setters store a title, body text or resource id, header,
 * custom view and flags, which initView later copies onto the inflated layout, with a field's text
 * winning over its resource id. initListener routes the buttons and backdrop to onClick, which
 * dismisses and then reports to CommonDialogClickListener, while a root-view tap goes to
 * onRootClick and honours the cancelable flag. Every lookup goes through findCachedView, whose
 * viewCache onDestroyView empties. showIn picks the fragment manager from the host, and
 * bindLifecycle registers an ON_STOP handler that dismisses the dialog when its activity is
 * finishing.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils

class CommonDialog: BaseDialog(), View.OnClickListener, LifecycleObserver {
    /**
     * Receives the button callbacks; when null, the buttons still dismiss but report nothing.
     */
    private var clickListener: CommonDialogClickListener? = null

    /**
     * 0 means no body resource; it is read only when content is empty.
     */
    private var contentResId: Int = 0
    /**
     * 0 leaves tv_header as the layout defines it; any other id sets its text and makes it
     * VISIBLE.
     */
    private var headerResId: Int = 0
    /**
     * When set, initView adds this view to layoutView and hides tv_content, so it replaces the
     * body text.
     */
    private var customView: View? = null

    /**
     * Stored so onKey can check whether a listener was ever registered; only its presence matters
     * there.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Maps view ids to views already found in the current view hierarchy; findCachedView fills it
     * and onDestroyView empties it.
     */
    val viewCache = mutableMapOf<Int, View>()

    private var title: String = ""
    /**
     * Used only when title is empty; setTitleResId replaces it.
     */
    private var titleResId: Int = 2131757597

    private var content: CharSequence? = ""

    private var cancelText: String = ""
    private var cancelResId: Int = 2131757553

    private var confirmText: String = ""
    private var confirmResId: Int = 2131757555

    // if false, means show Single Button
    private var showTwoButtons: Boolean = true
    /**
     * Copied onto btn_confirm's isEnabled on each initView pass.
     */
    private var confirmEnabled: Boolean = true
    /**
     * Changed by setDismissOnOutsideClick; only onRootClick reads it, so the rl_common_dialog tap
     * in onClick dismisses regardless.
     */
    private var cancelable = true

    override fun getLayoutId(): Int {
        return 2131558657
    }

    override fun initData() {
    }

    override fun initView(view: View?) {
        if (headerResId != 0) {
            (findCachedView(R.id.tv_header) as? TextView)?.apply { setText(headerResId); visibility = View.VISIBLE }
        }
        // A non-empty title string takes precedence over titleResId; setText with a resource id
        // throws if the id cannot be resolved, and the catch then leaves the layout's own text.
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

        // Unlike title and cancel, a failure to apply confirmResId falls back to the literal "OK"
        // rather than the layout text.
        if (AdHelper.isEmpty(confirmText)) {
            try {
                findCachedView(R.id.btn_confirm)?.let {
                    (it as TextView).setText(confirmResId)
                }
            } catch (e: Exception) {
                findCachedView(R.id.btn_confirm)?.let {
                    (it as TextView).text = "OK"
                }
            }
        } else {
            findCachedView(R.id.btn_confirm)?.let {
                (it as TextView).text = confirmText
            }
        }

        // confirm button enable status
        findCachedView(R.id.btn_confirm)?.let {
            ( it as TextView).isEnabled = confirmEnabled
        }

        // Text content wins; with empty content and contentResId 0, tv_content keeps whatever the
        // layout sets.
        if (AdHelper.isEmpty(content)) {
            if (contentResId != 0) {
                try {
                    findCachedView(R.id.tv_content)?.let {
                        (it as TextView).setText(contentResId)
                    }
                } catch (e: Exception) {}
            }
        } else {
            findCachedView(R.id.tv_content)?.let {
                (it as TextView).text = content
            }
        }
        // customView
        customView?.let {
            (findCachedView(R.id.layoutView) as FrameLayout).addView(customView)
            (findCachedView(R.id.tv_content) as TextView).visibility = View.GONE
        }
        // Runs after the texts are set, so a single-button dialog still has btn_cancel and
        // btn_confirm filled but hidden.
        if (!showTwoButtons) {
            showSingleButton()
        }
    }

    /**
     * Each lookup is null-safe, so a layout lacking one of these ids simply gets no listener for
     * it.
     */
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

        // The root view tap uses a separate path from rl_common_dialog so that it can respect
        // cancelable.
        view?.setOnClickListener {
            onRootClick(it)
        }
    }

    private fun onRootClick(view: View) {
        // When isFastClick returns true the tap is dropped, so a repeated tap cannot dismiss
        // twice.
        if (AppActionUtils.isFastClick()) {
            return
        }
        if (cancelable) {
            // dismissAllowingStateLoss does not throw if the host state was already saved, which a
            // plain dismiss would.
            dismissAllowingStateLoss()
        }
    }

    /**
     * The fast-click guard covers all three ids; dismiss is requested before the listener runs, so
     * the callback sees the dialog already leaving.
     */
    override fun onClick(view: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (view?.id) {
            // The cancel button reports through onPositive(null).
            R.id.btn_cancel -> {
                dismiss()
                clickListener?.onPositive(null)
            }
            // btn_confirm and btn_normal share a branch, so the single-button layout reports
            // exactly like confirm, through onNegative(null).
            R.id.btn_confirm, R.id.btn_normal -> {
                dismiss()
                clickListener?.onNegative(null)
            }
            R.id.rl_common_dialog -> {
                dismiss()
            }
        }
    }

    /**
     * Keeps a copy before passing the listener on, so onKey can see it.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.dismissListener = listener
        super.setOnDismissListener(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without clearing, a recreated view would get views from the destroyed hierarchy back
        // from the cache.
        viewCache.clear()
    }

    /**
     * Requires the view to exist: if findCachedView returns null, the non-null casts throw.
     */
    fun showSingleButton() {
        (findCachedView(R.id.btn_cancel) as TextView).visibility = View.GONE
        (findCachedView(R.id.btn_confirm) as TextView).visibility = View.GONE
        findCachedView(R.id.viewMidLine)!!.visibility = View.GONE
        (findCachedView(R.id.btn_normal) as TextView).visibility = View.VISIBLE
    }

    fun showTwoButtons() {
        (findCachedView(R.id.btn_cancel) as TextView).visibility = View.VISIBLE
        (findCachedView(R.id.btn_confirm) as TextView).visibility = View.VISIBLE
        findCachedView(R.id.viewMidLine)!!.visibility = View.VISIBLE
        (findCachedView(R.id.btn_normal) as TextView).visibility = View.GONE
    }

    /**
     * Needs the view already built, since it writes straight to btn_normal instead of storing a
     * field for initView.
     */
    fun setSingleButtonText(resId: Int) {
        (findCachedView(R.id.btn_normal) as TextView).setText(resId)
        showSingleButton()
    }

    /**
     * The setters only store values and return this for chaining; they take effect when initView
     * reads them.
     */
    fun setContent(content: CharSequence): CommonDialog {
        this.content = content
        return this
    }

    fun setContentResId(resId: Int): CommonDialog {
        this.contentResId = resId
        return this
    }

    fun setTitle(title: String): CommonDialog {
        this.title = title
        return this
    }

    fun setHeaderResId(headerId: Int): CommonDialog {
        this.headerResId = headerId
        return this
    }

    fun setTitleResId(titleId: Int): CommonDialog {
        this.titleResId = titleId
        return this
    }

    fun setCancelResId(cancelId: Int): CommonDialog {
        this.cancelResId = cancelId
        return this
    }

    fun setConfirmResId(confirmId: Int): CommonDialog {
        this.confirmResId = confirmId
        return this
    }

    /**
     * Affects only root view taps through onRootClick.
     */
    fun setDismissOnOutsideClick(value: Boolean): CommonDialog {
        this.cancelable = value
        return this
    }

    fun setClickListener(listener: CommonDialogClickListener?): CommonDialog {
        this.clickListener = listener
        return this
    }

    fun setCustomView(customView: View): CommonDialog {
        this.customView = customView
        return this
    }

    /**
     * Any key event dismisses and is consumed once a dismiss listener exists; otherwise returning
     * false leaves normal key handling in place.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (dismissListener != null) {
            dismiss()
            return true
        }
        return false
    }

    /**
     * Contexts that are not a LifecycleOwner are ignored silently, so onDismiss is never
     * registered for them.
     */
    fun bindLifecycle(context: Context): CommonDialog {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        return this
    }

    /**
     * On ON_STOP the dialog is dismissed only if it is visible and its context is an Activity that
     * is finishing; a stop without finishing keeps it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDismiss() {
        if (this.isVisible && context is Activity) {
            if ((context as Activity).isFinishing) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * A FragmentActivity shows the dialog with its supportFragmentManager and an empty tag; a null
     * context throws "content null error." and any other type throws with its class name.
     */
    fun showIn(context: Context?) {
        if (context is FragmentActivity) {
            show(context.supportFragmentManager, "")
        } else if ((context as Any?) is Fragment) {
            show((context as Fragment).fragmentManager!!, "")
        } else if (context == null) {
            throw Exception("content null error.")
        } else {
            throw Exception("content error. class:" + context.javaClass.name)
        }
    }

    /**
     * extension is passed as null by every call in onClick.
     */
    interface CommonDialogClickListener {
        fun onPositive(extension: Int?)
        fun onNegative(extension: Int?)
    }

    /**
     * On the first call for an id, the view is found in the current view and cached; later calls
     * return the map entry. If view is null or the id is absent, it returns null and caches
     * nothing, so a later call tries again.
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
