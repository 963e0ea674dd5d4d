/*
 * Binds one navigation entry into a list row by loading its icon with Glide into a rounded image
 * and setting its name text. Views are looked up once through findCachedView and kept in
 * viewCache, so rebinding a recycled row reuses the same references. The icon load runs against
 * the application context, not the holder's context.
 */
package com.cylerix.android.browser.adapter.holder

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylerix.android.browser.R
import com.cylerix.android.browser.net.model.BroswerNavigations
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.coustom.view.RoundedCornersTransformation
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder
import common.ui.util.DpUtils

class BrowserNavigationsHolder(context: Context?) :
    BaseHolder<BroswerNavigations>(context) {
    /**
     * Maps a view id to the view found for it.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun getLayoutId(): Int {
        return R.layout.item_browser_navigations
    }

    override fun bind(navigations: BroswerNavigations?) {
        if (navigations != null) {
            val view = findCachedView(R.id.iv_icon) as ImageView?
            val urlId: String? = navigations.icon_url
            // A size of 20dp in pixels, which AdHelper.getRadius turns into the corner radius.
            val inPx = DpUtils.dpToPx(20F)
            val application: Application = AppContext.getInstance().app
            // Any failure here is printed and swallowed, including a null icon view hitting the
            // non-null assertion, so the name below is still set.
            try {
                // round all four corners of the icon
                val transformation = RoundedCornersTransformation(application, AdHelper.getRadius(application, inPx))
                transformation.setCornerFlags(true, true, true, true)
                val options = RequestOptions()
                options.transform(transformation)
                Glide.with(application).load(urlId).apply(options).into(view!!)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            (findCachedView(R.id.tv_name) as TextView?)?.apply {
                text = navigations.name
            }
        }
    }

    /**
     * A view that is not found is never cached, so a later call for the same id searches again.
     */
    fun findCachedView(id: Int): View? {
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
