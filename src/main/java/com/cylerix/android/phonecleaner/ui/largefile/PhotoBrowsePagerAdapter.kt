/*
 * Feeds image paths to the photo pager on top of BasePagerAdapter. createView inflates a page and
 * bindView loads the path's image into its PhotoView, keeping a holder in the view's tag. After
 * each update, finishUpdate walks the container's children and attaches tap listeners to every
 * tagged PhotoView. Photo taps and view taps both forward to DestroyListener.onDestroy, which the
 * activity uses to show or hide its bars.
 */
package com.cylerix.android.phonecleaner.ui.largefile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.forEachIndexed
import com.cylerix.android.phonecleaner.R
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.coustom.view.adapter.base.BasePagerAdapter
import uk.co.senab.photoview.PhotoView

open class PhotoBrowsePagerAdapter : BasePagerAdapter<String>() {
    private var inflater: LayoutInflater? = null

    private var listener: DestroyListener? = null

    inner class ViewHolderByImage {
        lateinit var photoView: PhotoView
    }

    override fun createView(container: ViewGroup?): View {
        // The inflater is taken from the first container's context and reused for every later
        // page.
        if (null == inflater) {
            inflater = LayoutInflater.from(container?.context)
        }
        return inflater!!.inflate(2131558825, container, false)
    }

    /**
     * Keeps the page's PhotoView in its tag, where finishUpdate finds it, and shows the photo.
     */
    override fun bindView(view: View, position: Int) {
        val holder = ViewHolderByImage()
        holder.photoView = view.findViewById(R.id.photo_view)
        view.tag = holder
        AdHelper.loadImage(mData[position], holder.photoView)
    }

    /**
     * Listeners are attached again on every update so pages created since the last pass get them
     * too; children without a holder tag are skipped.
     */
    override fun finishUpdate(view: ViewGroup) {
        super.finishUpdate(view)
        view.let {
            it.forEachIndexed { index, child ->
                if (null != child.tag) {
                    val holder = child.tag as ViewHolderByImage
                    holder.photoView.setOnPhotoTapListener { view, x, y -> onPhotoTapped(this, view, x, y) }
                    holder.photoView.setOnViewTapListener { view, x, y -> onViewTapped(this, view, x, y) }
                }
            }
        }
    }

    fun setListener(listener: DestroyListener?) {
        this.listener = listener
    }

    interface DestroyListener {
        fun onDestroy()
    }

    /**
     * Returns the backing list itself, so callers that remove items from it call setData
     * afterwards to refresh the pager.
     */
    fun getData(): MutableList<String> = mData

    companion object {
        /**
         * Tap coordinates and the tapped view are ignored; any tap just notifies the listener, if
         * one is set.
         */
        private fun onPhotoTapped(adapter: PhotoBrowsePagerAdapter, view: View?, x: Float, y: Float) {
            adapter.listener?.onDestroy()
        }

        private fun onViewTapped(adapter: PhotoBrowsePagerAdapter, view: View?, x: Float, y: Float) {
            adapter.listener?.onDestroy()
        }
    }
}
