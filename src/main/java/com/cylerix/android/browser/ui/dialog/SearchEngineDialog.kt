/*
 * Offers two mutually exclusive checkboxes, cb_0 for Google.com and cb_1 for Baidu.com, and stores
 * the chosen string in KvStore under search_engine. initData checks the box matching the saved
 * value, defaulting to Google.com. A checkbox click sets both boxes at once, then 200 ms later
 * saves the value, notifies SearchEngineListener and dismisses. Tapping the root layout dismisses
 * without saving anything.
 */
package com.cylerix.android.browser.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.browser.R
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

/**
 * Search Engine Settings Dialog
 */
class SearchEngineDialog : BaseDialog(), View.OnClickListener {

    private var searchEngineListener: SearchEngineListener? = null

    // Views looked up by id, cleared when the view is destroyed
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?) = false
    override fun initView(view: View?) {}
    override fun initData() {
        loadSearchEngine()
    }

    override fun getLayoutId(): Int = R.layout.dialog_search_engine

    override fun initListener() {
        findCachedView(R.id.rl_search_engine_dialog)?.setOnClickListener(this)
        findCachedView(R.id.cb_0)?.setOnClickListener(this)
        findCachedView(R.id.cb_1)?.setOnClickListener(this)
    }

    /**
     * A hit returns the stored view. A miss queries the fragment's view and caches only a non-null
     * result.
     */
    fun findCachedView(viewId: Int): View? {
        val cachedView = viewCache[viewId];
        if (cachedView == null) {
            val view = view?.findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
                return view
            } else {
                return null
            }
        } else {
            return cachedView
        }
    }

    fun setSearchEngineListener(listener: SearchEngineListener?): SearchEngineDialog {
        this.searchEngineListener = listener;
        return this;
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.rl_search_engine_dialog -> {
                dismiss()
            }
            // Both boxes are set explicitly, so exactly one stays checked whatever the clicked box
            // toggled itself to.
            R.id.cb_0 -> {
                (findCachedView(R.id.cb_0) as CheckBox).isChecked = true
                (findCachedView(R.id.cb_1) as CheckBox).isChecked = false
                //Apply the choice after a short delay
                v?.postDelayed({
                    // Runs 200 ms after the click on the clicked view's queue, so the new check
                    // marks are shown before the dialog closes. Nothing is posted if v is null.
                    selectGoogle()
                }, 200)
            }
            R.id.cb_1 -> {
                (findCachedView(R.id.cb_0) as CheckBox).isChecked = false
                (findCachedView(R.id.cb_1) as CheckBox).isChecked = true
                //Apply the choice after a short delay
                v?.postDelayed({
                    // Same delayed path as cb_0, but it stores Baidu.com.
                    selectBaidu()
                }, 200)
            }
        }
    }

    /**
     * Stores the value, then notifies, then dismisses, so the listener runs after the value is
     * already saved.
     */
    private fun selectGoogle() {
        KvStore.getInstance().putString("search_engine", "Google.com")
        searchEngineListener?.onEngineSelected("Google.com")
        dismiss()
    }

    private fun selectBaidu() {
        KvStore.getInstance().putString("search_engine", "Baidu.com")
        searchEngineListener?.onEngineSelected("Baidu.com")
        dismiss()
    }

    interface SearchEngineListener {
        fun onEngineSelected(searchEngine: String)
    }

    /**
     * A stored value matching neither string leaves both checkboxes as the layout set them.
     */
    fun loadSearchEngine() {
        val searchEngine = KvStore.getInstance().getString("search_engine", "Google.com")
        when (searchEngine) {
            "Google.com" -> {
                (findCachedView(R.id.cb_0) as? CheckBox)?.isChecked = true
                (findCachedView(R.id.cb_1) as? CheckBox)?.isChecked = false
            }
            "Baidu.com" -> {
                (findCachedView(R.id.cb_0) as? CheckBox)?.isChecked = false
                (findCachedView(R.id.cb_1) as? CheckBox)?.isChecked = true
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Clears references to the destroyed views so a recreated dialog looks them up again.
        viewCache.clear()
    }
}
