/*
 * An ImageView that passes its width measure spec as both width and height, so its height follows
 * the width constraint and an exact width gives a square.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class WEqualsHImageView : ImageView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
