/*
 * Shows an in-app rating card that either sends five-star users to the Google Play in-app review
 * flow or swaps the stars for a feedback text box. showIfEligible must run first. It sets
 * visibility from a remote country switch plus the close history kept in KvStore, and it starts
 * the asynchronous review-info request that a later five-star rating needs. The constructor wires
 * the rating bar and the close and submit buttons. A rating change is handled once per view,
 * stores grade_rating so the card stays hidden afterwards, and reports through GradeViewListener.
 * Both the close button and the review callback end in setViewGone, which slides the card out
 * before hiding it.
 */
package com.cylerix.android.phonecleaner.widget

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.phonecleaner.util.CountryConfigHelper
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The view is also its own TextWatcher, registered on the feedback field so the counter label
 * follows the input length.
 */
class GradeView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), TextWatcher {

    /**
     * Receives the chosen rating and the submitted feedback. When it is null, ratings are still
     * logged and stored but nothing is notified.
     */
    var mOnGradeListener: GradeViewListener? = null
    private var reviewManager: ReviewManager? = null
    /**
     * Set only when requestReviewFlow succeeds. Until then it stays null, so a five-star rating
     * made before the request completes takes the feedback path.
     */
    private var reviewInfo: ReviewInfo? = null
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Set by the first accepted rating change and never cleared in this class, so the card reacts
     * to only one rating for its lifetime.
     */
    private val ratingInProgress = AtomicBoolean(false)

    init {
        try {
            // Inflation failures are printed and swallowed, leaving the view empty. The lookups
            // below then return null and the ?.apply blocks skip the wiring.
            LayoutInflater.from(getContext()).inflate(R.layout.layout_grade_view, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Close button
        (findCachedView(R.id.iv_del) as AppCompatImageView?)?.apply {
            setOnClickListener {
                val ratingBar = findCachedView(R.id.ratingbar) as SimpleRatingBar?
                val rating = ratingBar?.rating
                // Picks the analytics event from the bar state. A rating of 0 means the user never
                // rated and 5 means the store path. Any other value, or a null rating when the bar
                // is missing, counts as the feedback stage.
                when (rating) {
                    0f -> StatisticsAgent.logEvent("RateMe_Rate_Close_Click")
                    5f -> StatisticsAgent.logEvent("RateMe_Gostore_Close_Click")
                    else -> StatisticsAgent.logEvent("RateMe_Feedback_Close_Click")
                }
                
                // Counts closes and stamps the close time, which showIfEligible reads to space out
                // later appearances.
                val closeCount = KvStore.getInstance()
                    .getInt("grade_close_count", 0) + 1
                KvStore.getInstance().putInt("grade_close_count", closeCount)
                KvStore.getInstance()
                    .putLong("grade_close_time", System.currentTimeMillis())
                setViewGone()
            }
        }

        // Submit button
        (findCachedView(R.id.btn_submit) as Button?)?.apply {
            setOnClickListener {
                StatisticsAgent.logEvent("RateMe_Feedback_Submit_Click")
                AdUtil.hideKeyboard(findCachedView(R.id.edt_content) as EditText?)
                
                // Read at click time so the listener gets the current text; it is null if the
                // field is absent.
                val feedbackText = findCachedView(R.id.edt_content)?.let { editText ->
                    (editText as EditText).text?.toString()
                }
                
                // Only text accepted by AdHelper.isValidText reaches the listener, together with
                // the current rating or null.
                if (AdHelper.isValidText(feedbackText)) {
                    mOnGradeListener?.onFeedbackSubmitted(
                        feedbackText,
                        findCachedView(R.id.ratingbar)?.let {
                            (it as SimpleRatingBar).rating
                        }
                    )
                }
            }
        }

        // Rating bar
        (findCachedView(R.id.ratingbar) as SimpleRatingBar?)?.apply {
            setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                onRatingChanged(ratingBar, rating, fromUser)
            }
        }

        // Text watcher for feedback input
        (findCachedView(R.id.edt_content) as EditText?)?.apply {
            addTextChangedListener(this@GradeView)
        }
    }

    /**
     * Returns the child with this id and caches only hits. Because null is never stored, a missing
     * id is looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    
    /**
     * Shows the typed length: "hello" gives 5, and a null Editable gives 0. The cast assumes
     * tv_input_cur exists in the inflated layout.
     */
    override fun afterTextChanged(s: Editable?) {
        (findCachedView(R.id.tv_input_cur) as TextView).text = s?.toString()?.length?.toString() ?: "0"
    }

    /**
     * If rl_grade_view is missing or has another type, the exception is caught and printed and the
     * background is left unchanged.
     */
    fun setBackgroundResource(isDay: Boolean) {
        try {
            findCachedView(R.id.rl_grade_view)?.apply {
                (this as ConstraintLayout).setBackgroundResource(
                    if (isDay) R.drawable.ic_grade_view_bg_day 
                    else R.drawable.ic_grade_view_bg_night
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Returns whether the card is now visible and sets GONE or VISIBLE to match. It must be called
     * before a rating for the five-star path to work, because it creates reviewManager and
     * requests reviewInfo.
     */
    fun showIfEligible(isDay: Boolean): Boolean {
        val config = CountryConfigHelper.getConfigByCountry()
        // Any value other than the string "1", or a missing config, disables the card.
        val isEnabled = "1" == config?.score_feedback_entry_switch
        
        if (!isEnabled) {
            visibility = View.GONE
            return false
        }

        val hasRated = KvStore.getInstance().getBoolean("grade_rating", false)
        // Once the user has rated, the card stays hidden. Otherwise close history decides: never
        // closed shows it, one close needs more than 3 days, two closes need more than 7 days, and
        // three or more give closeCount < 3 false. Example: one close 4 days ago gives 4 > 3, so
        // the card shows; one close 2 days ago hides it.
        val shouldShowFeedback = if (hasRated) {
            false
        } else {
            val closeTime = KvStore.getInstance().getLong("grade_close_time", -1L)
            if (closeTime == -1L) {
                true
            } else {
                val currentTime = System.currentTimeMillis()
                val closeCount = KvStore.getInstance().getInt("grade_close_count", 0)
                when (closeCount) {
                    1 -> currentTime - closeTime > TimeUnit.DAYS.toMillis(3)
                    2 -> currentTime - closeTime > TimeUnit.DAYS.toMillis(7)
                    else -> closeCount < 3
                }
            }
        }

        if (!shouldShowFeedback) {
            visibility = View.GONE
            return false
        }

        setBackgroundResource(isDay)
        visibility = View.VISIBLE

        // Exceptions and OutOfMemoryError from the review setup are swallowed. The card still
        // shows, and five-star ratings fall back to the feedback path.
        try {
            StatisticsAgent.logEvent("GPRate_Init")
            reviewManager = ReviewManagerFactory.create(context)
            // The listener fires later, so reviewInfo may still be null at the first star tap.
            reviewManager?.requestReviewFlow()?.addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    StatisticsAgent.logEvent("GPRate_Init_Result", "Success")
                    reviewInfo = request.result
                } else {
                    StatisticsAgent.logEvent("GPRate_Init_Result", "Fail")
                }
            }
        } catch (e: Exception) {
            // Ignore
        } catch (e: OutOfMemoryError) {
            // Ignore
        }

        return true
    }

    private fun onRatingChanged(ratingBar: SimpleRatingBar, rating: Float, fromUser: Boolean) {
        // Drops rapid repeat events via isFastClick, then the compare-and-set gate lets only the
        // first rating through.
        if (AppActionUtils.isFastClick()) return
        if (ratingInProgress.get()) return

        if (ratingInProgress.compareAndSet(false, true)) {
            StatisticsAgent.logEvent("RateMe_Rate_Click")
            // Storing grade_rating makes showIfEligible hide the card from now on, whichever path
            // follows.
            KvStore.getInstance().putBoolean("grade_rating", true)

            // Debug text, built but not printed
            val logText = "setOnRatingBarChangeListener:$fromUser,rating$rating,ratingbar:" +
                (findCachedView(R.id.ratingbar) as SimpleRatingBar?)?.rating
            mOnGradeListener?.onRatingSelected(rating)

            // Five stars with reviewInfo ready launch the Play review flow, and the view's context
            // must be an Activity for the cast. A lower rating or missing review data goes to the
            // feedback form.
            if (rating >= 5f && context != null && reviewManager != null && reviewInfo != null) {
                StatisticsAgent.logEvent("RateMe_5_Star")
                val flow = reviewManager!!.launchReviewFlow(context as Activity, reviewInfo!!)
                // Whatever the review outcome, the card slides away when the flow completes.
                flow.addOnCompleteListener { task ->
                    StatisticsAgent.logEvent("GPRate_Callback")
                    setViewGone()
                }
            } else {
                // After a 500 ms pause, the star block slides horizontally from x offset 0 to 1
                // over 500 ms. When the slide ends it is hidden so the feedback field can take its
                // place.
                postDelayed({
                    val animation = TranslateAnimation(
                        1,
                        0f,
                        1,
                        1f,
                        1,
                        0f,
                        1,
                        0f
                    ).apply {
                        duration = 500
                    }
                    findCachedView(R.id.cl_ratingbar)?.apply {
                        (this as ConstraintLayout).startAnimation(animation)
                    }

                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}

                        override fun onAnimationEnd(animation: Animation?) {
                            findCachedView(R.id.cl_ratingbar)?.apply {
                                (this as ConstraintLayout).visibility = View.GONE
                            }
                            // The title switches to the prompt asking for detail.
                            findCachedView(R.id.tv_title)?.apply {
                                (this as TextView).text = this@GradeView.context?.getString(R.string.Be_abit_detailed_with_it)
                            }

                            // The edit block slides in from x offset -1 back to 0. It is set
                            // INVISIBLE before the slide starts and made VISIBLE only when the
                            // slide ends.
                            val transAni = TranslateAnimation(
                                1,
                                -1f,
                                1,
                                0f,
                                1,
                                0f,
                                1,
                                0f
                            ).apply {
                                duration = 500
                            }
                            findCachedView(R.id.rl_edt)?.apply {
                                (this as ConstraintLayout).visibility = View.INVISIBLE
                            }
                            findCachedView(R.id.rl_edt)?.apply {
                                (this as ConstraintLayout).startAnimation(transAni)
                            }

                            transAni.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation?) {}

                                override fun onAnimationEnd(animation: Animation?) {
                                    findCachedView(R.id.rl_edt)?.apply {
                                        (this as ConstraintLayout).visibility = View.VISIBLE
                                    }
                                    // Focus is requested once the block is visible, and any
                                    // failure here is ignored.
                                    try {
                                        findCachedView(R.id.edt_content)?.apply {
                                            (this as EditText).requestFocus()
                                        }
                                    } catch (e: Exception) {
                                        // Ignore
                                    }
                                }

                                override fun onAnimationRepeat(animation: Animation?) {}
                            })
                        }

                        override fun onAnimationRepeat(animation: Animation?) {}
                    })
                }, 500)
            }
        }
    }

    /**
     * Slides the whole card horizontally over 500 ms, then dismissFeedback removes it. Within this
     * class only showIfEligible makes it visible again.
     */
    fun setViewGone() {
        val animation = TranslateAnimation(
            1,
            0f,
            1,
            1f,
            1,
            0f,
            1,
            0f
        ).apply {
            duration = 500
        }
        startAnimation(animation)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                dismissFeedback()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    /**
     * Hides the soft keyboard before the field disappears, so it is not left open over the hidden
     * card.
     */
    private fun dismissFeedback() {
        AdUtil.hideKeyboard(findCachedView(R.id.edt_content) as EditText?)
        visibility = View.GONE
    }

    /**
     * onRatingSelected fires at most once per card with the tapped value. onFeedbackSubmitted
     * carries the accepted text and the rating at submit time, which may be null.
     */
    interface GradeViewListener {
        fun onRatingSelected(rating: Float)
        fun onFeedbackSubmitted(feedback: String?, rating: Float?)
    }
}
