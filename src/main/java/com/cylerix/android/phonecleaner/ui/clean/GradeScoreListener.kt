/*
 * Passes a GradeView's feedback event to submitFeedback, using the recommend view's context as the
 * BaseActivity and a TrashResultCallback on the same view.
 */
package com.cylerix.android.phonecleaner.ui.clean

import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.util.submitFeedback
import com.cylerix.android.phonecleaner.widget.GradeView

class GradeScoreListener (private val recommendView: TrashResultRecommendView): GradeView.GradeViewListener {

    override fun onRatingSelected(rating: Float) {
    }

    override fun onFeedbackSubmitted(scene: String?, score: Float?) {
        val view = recommendView
        // The cast fails if the view is not hosted in a BaseActivity, and the incoming score is
        // not passed on.
        submitFeedback(view.context as BaseActivity, scene, null, "score", null, null, TrashResultCallback(recommendView))
    }
}
