/*
 * Shows an empty-state placeholder by inflating a fixed layout with an image and a text view into
 * this RelativeLayout. It fills them first from XML attributes and then from setter calls. Each
 * setter looks up its child view by id on every call and changes the image, the text, the text
 * style, the drawable padding or the container background. Setters given a null resource leave the
 * current content unchanged.
 */
package com.android.pelrivik.baseui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.R

/**
 * 空布局
 *
 */
class EmptyView @JvmOverloads constructor(context: Context?, private val attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {


    /**
     * Resource ids read from the pic and txt attributes; each stays null when its attribute is
     * absent from the XML.
     */
    private var picRes: Int? = null
    private var txtRes: Int? = null

    init {
        // Inflation must happen before the attributes are applied, because setPicAndTxt finds its
        // targets among the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty, this)
        val a = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView)
        if (null != a) {
            val n = a.indexCount
            // Only attributes actually set in XML are indexed, so the fallback resources passed to
            // getResourceId apply only when a set attribute does not resolve to a resource.
            for (i in 0 until n) {
                val attr = a.getIndex(i)
                when (attr) {
                    R.styleable.EmptyView_pic -> picRes = a.getResourceId(attr, R.drawable.blankpage_3)
                    R.styleable.EmptyView_txt -> txtRes = a.getResourceId(attr, R.string.DataMonitoring_NoneContent)
                }
            }
            a.recycle()
            // If only one of pic or txt is given in XML, neither is applied and the layout's own
            // content stays.
            if (null != picRes && null != txtRes) {
                setPicAndTxt(picRes, txtRes)
            }
        }
    }

    /**
     * 设置背景颜色
     *
     * @param bgColorRes 背景颜色Id
     */
    fun setBgColor(
        @ColorRes bgColorRes: Int
    ) {
        // Colors the inner container rather than this view itself; bgColorRes is resolved as a
        // color resource against the current context.
        findViewById<ConstraintLayout>(R.id.rly_container)?.setBackgroundColor(ContextCompat.getColor(context, bgColorRes))
    }

    /**
     *  设置图片
     *
     * @param picRes
     */
    fun setPic(picRes: Int?) {
        if (null != picRes) {
            findViewById<AppCompatImageView>(R.id.iv_pic)?.setImageResource(picRes)
        }
    }

    /**
     *  设置图片和文案
     *
     * @param picRes
     * @param txtRes
     */
    fun setPicAndTxt(picRes: Int?, txtRes: Int?) {
        if (null != txtRes) {
            findViewById<TextView>(R.id.tv_content)?.setText(txtRes)
        }
        if (null != picRes) {
            findViewById<AppCompatImageView>(R.id.iv_pic)?.setImageResource(picRes)
        }
    }

    fun setSpace(space: Int) {
        // Sets the gap between the text and any compound drawable of the text view, in pixels.
        findViewById<TextView>(R.id.tv_content)?.compoundDrawablePadding = space
    }

    fun setTxt(txtRes: Int?) {
        if (null != txtRes) {
            findViewById<TextView>(R.id.tv_content)?.setText(txtRes)
        }
    }

    /**
     *  设置文案
     *
     * @param txtRes
     * @param txtColorRes
     * @param txtSize
     */
    fun setTxt(txtRes: Int, txtColorRes: Int, txtSize: Float) {
        // txtSize goes through the textSize property, so it is taken as scaled pixels (sp).
        findViewById<TextView>(R.id.tv_content)?.setText(txtRes)
        findViewById<TextView>(R.id.tv_content)?.setTextColor(ContextCompat.getColor(context, txtColorRes))
        findViewById<TextView>(R.id.tv_content)?.textSize = txtSize
    }
}
