/*
 * Shows an access-permission overlay that plays a short hint in steps. Two seconds after show,
 * showThirdStep swaps the first hint block for the third and sets the hint text. One second after
 * that, showSwitchIcon turns the switch image on, so the sequence ends about three seconds after
 * show. View lookups go through findCachedView, which keeps each found view in viewCache for the
 * later steps. Closing is routed through PermissionManager.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.AppActionUtils

class XiaomiAccessPermissionView(var mContext: Context?, mode: Int):PermissionView(mContext, mode) {
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_xiaomi_access_permission
    }

    override fun getLayoutHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dp_259);
    }

    override fun show() {
        super.show()


        // Handler() binds to the calling thread's Looper, so show must run on a thread that has
        // one, normally the main thread.
        Handler().postDelayed(Runnable { showThirdStep() }, 2000)

        val mIvClose = findCachedView(R.id.ivClosePermission) as AppCompatImageView?
        mIvClose?.let {
            it.setOnClickListener {
                onCloseClick(it)
            }
        }

    }

    private fun onCloseClick(view: View?) {
        if (AppActionUtils.isFastClick()) return
        dismissAndShowNext()
    }


    /**
     * Closes through PermissionManager.dismissPermission(true), which cancels its timeout and
     * dismisses its current permissionView while keeping any guide float view.
     */
    override fun dismissAndShowNext()
    {
        XiaomiAccessPermissionView(context,1).dismiss()

        PermissionManager.dismissPermission(true)

    }

    private fun showThirdStep() {
        val mFirstHintLayout =findCachedView(R.id.first_ll) as LinearLayout?
        mFirstHintLayout?.let {
            it.visibility = GONE
        }

        val mSecondHintLayout = findCachedView(R.id.third_ll) as LinearLayout?
        mSecondHintLayout?.let {
              it.visibility = View.VISIBLE
        }
        // The hint text is set only when a context was passed in; the layout swap above happens
        // regardless.
        mContext?.let { ctx ->
            val mTvHint =findCachedView(R.id.tvaccessTip) as TextView?
            mTvHint?.let {
                it.text = ctx.resources.getString(R.string.per_noti_access_notification)
            }
        }
        //延迟asw_switch_on状态出现
        Handler().postDelayed(Runnable { showSwitchIcon() }, 1000)
    }

    private fun showSwitchIcon() {
        mContext?.let {
            val mSwitch: ImageView? = findCachedView(R.id.access_switch) as ImageView?
            mSwitch?.let {
                it.setImageResource(R.drawable.asw_switch_on)
            }
        }
    }

    override fun findCachedView(id: Int): View? {
        // Example: the first lookup of R.id.first_ll misses the cache, calls findViewById and
        // stores the result; the next lookup returns the stored view. A null result is not stored,
        // so a missing id is searched for again on every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }


}
