/*
 * Builds a settings row as a LinearLayout that inflates its own child layout and sets its icon and
 * title from XML attributes. Screens change a row afterwards only through setRedVisibility and
 * setSize.
 */
package com.cylerix.android.phonecleaner.ui.setting

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext

/**
 * If the context is null, the application context from AppContext is used instead.
 */
class SettingItemView @JvmOverloads constructor(context: Context?, private val attributes: AttributeSet? = null) : LinearLayout(context ?: AppContext.getInstance().getContext(), attributes) {

    private var iconRes: Int? = null
    private var titleRes: Int? = null

    init {
        LayoutInflater.from(getContext()).inflate(2131559306, this)
        val typeArray: TypedArray = getContext().obtainStyledAttributes(attributes, R.styleable.SettingItemView)
        (0 until typeArray.indexCount).forEach {
            when (val index = typeArray.getIndex(it)) {
                1 -> {
                    iconRes = typeArray.getResourceId(index, 2131232864)
                }
                0 -> {
                    titleRes = typeArray.getResourceId(index, 2131758725)
                }
            }
        }
        // The resolved ids are already copied into the fields, so the TypedArray can be released
        // here.
        typeArray.recycle()
        iconRes?.let {
            findViewById<AppCompatImageView>(R.id.iv_icon)?.setImageResource(it)
        }
        titleRes?.let {
            findViewById<TextView>(R.id.tv_content)?.setText(it)
        }
    }
    fun setRedVisibility(visible: Boolean) {
        (findViewById<View>(R.id.iv_red) as? ImageView)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Visibility is applied first, and the text changes only when the row is visible and the text
     * is non-empty. So setSize(false) hides the badge but keeps its old text, and setSize(true,
     * "") shows the previous text again.
     */
    fun setSize(visible: Boolean = false, rightTxt: String? = "") {
        (findViewById<View>(R.id.tv_size) as? TextView)?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible && !rightTxt.isNullOrEmpty()) {
            (findViewById<View>(R.id.tv_size) as? TextView)?.text = rightTxt
        }
    }
}
