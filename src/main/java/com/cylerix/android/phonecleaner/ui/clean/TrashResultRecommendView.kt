/*
 * Inflates the trash-result recommendation layout into a FrameLayout and hides the notification
 * guide at start. When hosted by a BaseActivity, it also listens on the RxBus for the aliased
 * member-change event while that activity's lifecycle binding holds. On each event it re-derives
 * the subscription state and hides the auto-clean recommendation for subscribers. The grade view
 * gets a GradeScoreListener tied to this view. The public methods stop or refresh the guide's
 * polling only while the guide is visible.
 */
package com.cylerix.android.phonecleaner.ui.clean

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.MemberLevelChangedCommand as RefreshRecommendEvent
import com.cylerix.android.phonecleaner.widget.AutoCleanRecommendView
import com.cylerix.android.phonecleaner.widget.GradeView
import com.pelrivik.android.base.AppContext
import common.lang.text.builder.KeyBuilder
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.MemberStatus
import kotlinx.android.synthetic.main.view_trash_result_recommend.view.*

class TrashResultRecommendView constructor(
    context: Context?,
    attributeSet: AttributeSet? = null
) : FrameLayout(context ?: AppContext.getInstance().context, attributeSet) {


    // Any failure during setup is caught and printed, so a missing view or a failed cast leaves a
    // partly set-up view instead of throwing out of the constructor.
    init {
        try {
            LayoutInflater.from(this.context).inflate(R.layout.view_trash_result_recommend, this)
            notiGuideView.visibility = View.GONE
            var isM = true
            // The member check runs only when the grade view is absent or does not show itself,
            // and the auto-clean view exists. The computed value is written to the MemberStatus
            // cache and read back from it.
            if (findViewById<GradeView>(R.id.gradeview) == null || !findViewById<GradeView>(
                    R.id.gradeview
                ).showIfEligible(true)
            ) {
                if (findViewById<AutoCleanRecommendView>(R.id.autocleanrecommendview) != null) {
                    //是否是会员
                    if (MemberStatus.getCachedMember() == null || !MemberStatus.isMemberCheckThrottled()) {
                        val user = UserCache.getUser()
                        isM = user != null && user.memberlevel > 0
                        MemberStatus.setCachedMember(isM)
                        isM = MemberStatus.getCachedMember()!!
                    } else {
                        isM =
                            MemberStatus.getCachedMember()!!
                    }
                }
            }
            if (this.context is BaseActivity) {
                // The event stream is subscribed on the IO scheduler and delivered on the main
                // thread, because onTrashUpdated touches views. bindToLifecycle ties the
                // subscription to the host activity.
                RxBus.getInstance().observeEvent(
                    RefreshRecommendEvent::class.java
                ).compose((this.context as BaseActivity).bindToLifecycle()).subscribeOn(
                    io.reactivex.schedulers.Schedulers.io()
                ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
                    onTrashUpdated(
                        this,
                        it
                    )
                }, {
                    logThrowable(
                        it
                    )
                })
            }
            (findViewById(
                R.id.gradeview
            ) as? GradeView)?.apply {
                mOnGradeListener = GradeScoreListener(this@TrashResultRecommendView)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }


    companion object {
        private fun onTrashUpdated(recommendView: TrashResultRecommendView, event: RefreshRecommendEvent) {
            val isM: Boolean
            // The user's member level is re-read when nothing is cached or the throttle allows a
            // new check. Otherwise the stored subscription flag is used. The event's contents are
            // not consulted.
            if (MemberStatus.getCachedMember() == null || !MemberStatus.isMemberCheckThrottled()) {
                val user = UserCache.getUser()
                isM = KeyBuilder.checkSubscription(user != null && user.memberlevel > 0)
            } else {
                isM = KeyBuilder.hasSubscription()
            }

            if (isM) {
                // Only subscribers have the auto-clean recommendation hidden. For non-subscribers
                // the view is left unchanged.
                recommendView.apply {
                    val recommendView =
                        findViewById<AutoCleanRecommendView?>(R.id.autocleanrecommendview)
                    recommendView?.setViewGone()
                }
            }
        }

        private fun logThrowable(th: Throwable) {
            th.message.toString()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun setType(type: Int) {
    }

    // Both guide methods act only while the guide is visible. Here polling is stopped before
    // refresh is called.
    fun refreshNotiGuide() {
        if (notiGuideView != null && notiGuideView!!.visibility == View.VISIBLE) {
            notiGuideView!!.stopPolling()
            notiGuideView!!.refresh()
        }
    }

    fun dismissNotiGuide() {
        if (notiGuideView != null && notiGuideView!!.visibility == View.VISIBLE) {
            notiGuideView!!.stopPolling()
        }
    }
}
