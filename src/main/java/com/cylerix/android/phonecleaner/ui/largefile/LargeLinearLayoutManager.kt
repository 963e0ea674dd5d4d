/*
 * A LinearLayoutManager whose only change is to report no support for predictive item animations,
 * so RecyclerView does not run the extra pre-layout pass those animations need.
 */
package com.cylerix.android.phonecleaner.ui.largefile

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager

class LargeLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?) : super(context)

    constructor(
        context: Context?,
        attrs: AttributeSet?, defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

}
