/*
 * Floating auto-start permission prompt with one button that closes it through PermissionManager.
 * bindViews wires the button, and the no-argument constructor takes the app-wide context.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.view.View
import android.widget.Button
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AppUtils
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseFloatView
import com.pelrivik.android.base.utils.AppActionUtils

class OtherAutoStartPermissionView : BaseFloatView {

    var viewCache: MutableMap<Int, View?> = mutableMapOf()

    constructor() : this(AppContext.getInstance().getContext())

    constructor(context: Context?) : super(context)

    private fun onGotButtonClick(view: View) {
        // Rapid repeat taps return here, before either PermissionManager call.
        if (AppActionUtils.isFastClick()) return

        // On ROMs that AppUtils reports as special, the guide float view is opened with argument 2
        // before this prompt is dismissed. On other ROMs, only the dismissal runs.
        if (AppUtils.isSpecialRom()) {
            PermissionManager.showGuideFloatView(AppContext.getInstance().getContext(), 2)
        }
        PermissionManager.dismissOtherAutoStart(true)
    }

    override fun onInitView() {
        initView()
    }

    override fun bindViews() {
        super.bindViews()
        // If btn_got is missing or not a Button, the cast yields null and no listener is set.
        val btnGot = findCachedView(R.id.btn_got) as? Button
        btnGot?.setOnClickListener { onGotButtonClick(it) }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_other_auto_start_permission_view
    }

    // Looks up a view by id and caches it once found.
    private fun findCachedView(id: Int): View? {
        var view = this.viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                this.viewCache[id] = view
            }
        }
        return view
    }

}
