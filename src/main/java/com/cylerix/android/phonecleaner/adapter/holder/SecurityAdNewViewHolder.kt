/*
 * Shows a native ad in a list row typed for Security items. Each bind destroys the ad held from
 * the previous bind, hides the ad container and requests a new mixed native ad into it, keeping
 * the returned Destroyable. The lister lambda destroys and clears that handle.
 */
package com.cylerix.android.phonecleaner.adapter.holder

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.android.skyunion.ad.InnovaAdUtil
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.Security
import com.jalvator.ads.optAdApi.f.Destroyable
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder

class SecurityAdNewViewHolder(context: Context?) : BaseHolder<Security>(context) {
    private var ad: Destroyable? = null
    override fun getLayoutId(): Int {
            return 2131558833
        }

    override fun onBindView(t: Any?) {
            val security = t as Security?
            ad?.destroy()
            // The container is hidden before the new request; the request call receives the same
            // container.
            getChildView(R.id.layout_ad)?.visibility = View.GONE
            // The returned handle replaces the old one so the next bind or lister can destroy it.
            ad = InnovaAdUtil.INSTANCE.showMixNative(
                    getChildView(R.id.layout_ad) as RelativeLayout?,
                    null,
                    "Virus_List_Native",true,
            ) {
            }

        }

        private val views: MutableMap<Int, View> = mutableMapOf()
        /**
         * Same per-id view cache as in the other holders; null results are not stored.
         */
        private fun getChildView(resId: Int): View? {
            var view = views[resId]
            if (view == null) {
                view = findViewById(resId)
                if (view != null) {
                    views[resId] = view
                }
            }
            return view
        }

    /**
     * Clearing ad after destroy makes a second call, or a later bind, skip destroying it again.
     */
    val lister: () -> Unit = {
        ad?.destroy()
        ad = null
    }

    }
