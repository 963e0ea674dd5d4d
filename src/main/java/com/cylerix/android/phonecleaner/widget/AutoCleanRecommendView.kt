/*
 * Dismissable banner that points to the paid tier from result screens and is hidden outright for
 * members. Its picture, texts and two behaviour codes come from XML attributes: resultType picks
 * which analytics event and KvStore flag a close writes and which entry code submit passes to
 * VipActivity, while sourceType picks between the junk-file and security code sets. Closing either
 * hands off to the DelBtnCallBack when finishOnClose is set, or slides the view out and hides it.
 */
package com.cylerix.android.phonecleaner.widget

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.vip.VipActivity
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus

class AutoCleanRecommendView @JvmOverloads constructor(context: Context?, private val attrs: AttributeSet? = null) : RelativeLayout(context, attrs), View.OnClickListener {

    private var delBtnCallBack: DelBtnCallBack? = null
    private var slideOutAnimation: TranslateAnimation? = null
    /**
     * 0 selects the junk-file entry codes and 1 the security ones; any other value makes submit do
     * nothing.
     */
    private var sourceType: Int = 0
    /**
     * 0 to 3 select the close event and flag; for submit, 0 and 1 matter under sourceType 0, and 2
     * and 3 under sourceType 1.
     */
    private var resultType: Int = 0
    private var finishOnClose: Boolean = false
    private var useLargeLayout = false

    interface DelBtnCallBack{
        fun onDelBtnClick()
    }

    init {
        val arr: TypedArray? = getContext().obtainStyledAttributes(attrs, R.styleable.AutoCleanRecommendView)

        var pic: Int? = null
        var title: Int? = null
        var desc: Int? = null
        var submit: Int? = null
        arr?.run {
            val n: Int = indexCount
            for (i in 0 until n) {
                // Branches on the attribute's index within the AutoCleanRecommendView styleable.
                // Absent attributes leave pic, title, desc and submit null, so the layout's own
                // image and texts stay.
                when (val attr: Int = getIndex(i)) {
                    0 -> resultType = getInteger(attr, 0)
                    1 -> submit = getResourceId(attr, 2131755063)
                    2 -> desc = getResourceId(attr, 2131755159)
                    3 -> pic = getResourceId(attr, 2131231950)
                    4 -> finishOnClose = getBoolean(attr, false)
                    5 -> useLargeLayout = getBoolean(attr, false)
                    6 -> title = getResourceId(attr, 2131755160)
                    7 -> sourceType = getInteger(attr, 0)
                }
            }

            try {
                val inflater = LayoutInflater.from(getContext())
                // The layout depends on useLargeLayout, so that attribute has to be read in the
                // loop above before this call.
                inflater.inflate(if(useLargeLayout) 2131559241 else 2131559240, this@AutoCleanRecommendView)
                bindViews(pic, title, desc, submit, sourceType, resultType, finishOnClose)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // When a cached membership exists and isMemberCheckThrottled is true,
        // MemberStatus.isMember() decides; otherwise a memberlevel above 0 on the cached user
        // decides, and a missing user counts as 0.
        val isMember = if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
            MemberStatus.isMember()
        } else {
            (UserCache.getUser()?.memberlevel ?: 0) > 0
        }
        if (isMember) {
            visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_del)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit)?.setOnClickListener(this)
    }

    /**
     * Null arguments leave the matching view or field unchanged; the last three write back the
     * values the init loop already stored.
     */
    private fun bindViews(pic: Int?, title: Int?, desc: Int?, submit: Int?, source: Int?, resultType: Int?, finishOnClose: Boolean?) {
        pic?.let { findViewById<ImageView>(R.id.iv_pic)?.setImageResource(it) }
        title?.let { findViewById<TextView>(R.id.tv_title)?.setText(it) }
        desc?.let { findViewById<TextView>(R.id.tv_desc)?.setText(it) }
        submit?.let { findViewById<TextView>(R.id.tv_submit)?.setText(it) }
        source?.let { sourceType = it }
        resultType?.let { this.resultType = it }
        finishOnClose?.let { this.finishOnClose = it }
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before any event or flag is written.
        if (AppActionUtils.isFastClick()) {
            return
        }
        if (v?.id == R.id.iv_del) {
            when (resultType) {
                0 -> {
                    StatisticsAgent.onEvent("JunkFilesScanningResult_AutoJunkFiles_Close_Click")
                    // Each resultType writes its own KvStore flag; other values write nothing but
                    // still close.
                    KvStore.getInstance().putBoolean("sp_activity_clean_result", true)
                }
                1 -> {
                    StatisticsAgent.onEvent("JunkFilesCleanningResult_AutoJunkFiles_Close_Click")
                    KvStore.getInstance().putBoolean("sp_activity_clean_result2", true)
                }
                2 -> {
                    StatisticsAgent.onEvent("SecurityScanningResult_AutoSecurityCheck_Close_Click")
                    KvStore.getInstance().putBoolean("sp_activity_security", true)
                }
                3 -> {
                    StatisticsAgent.onEvent("SecurityResult_AutoSecurityCheck_Close_Click")
                    KvStore.getInstance().putBoolean("sp_activity_security_ok", true)
                }
            }
            // With finishOnClose set and no callback registered, a close has no visible effect.
            if (finishOnClose) {
                delBtnCallBack?.onDelBtnClick()
            } else {
                setViewGone()
            }
        } else if (v?.id == R.id.tv_submit) {
            if (sourceType == 0) {
                // Code 7 applies to every resultType except 1, which sends 8, but only 0 and 1
                // send an event.
                var from = 7 // JunkFilesScanningResult_AutoJunkFiles_Clean_Click
                when (resultType) {
                    0 -> {
                        StatisticsAgent.onEvent("JunkFilesScanningResult_AutoJunkFiles_Clean_Click")
                        from = 7
                    }
                    1 -> {
                        StatisticsAgent.onEvent("JunkFilesCleanningResult_AutoJunkFiles_Clean_Click")
                        from = 8
                    }
                }

                try {
                    // The cast fails for a non-Activity context; the ClassCastException is caught
                    // and printed, and nothing opens.
                    VipActivity.start(context as Activity, from)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else if (sourceType == 1) {
                // Security codes: 10 for resultType 3 and 9 otherwise, with an event only for 2
                // and 3.
                var from = 9 // SecurityScanningResult_AutoSecurityCheck_Clean_Click
                when (resultType) {
                    2 -> {
                        StatisticsAgent.onEvent("SecurityScanningResult_AutoSecurityCheck_Clean_Click")
                        from = 9
                    }
                    3 -> {
                        StatisticsAgent.onEvent("SecurityResult_AutoSecurityCheck_Clean_Click")
                        from = 10
                    }
                }
                try {
                    VipActivity.start(context as Activity, from)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun setOnAutoCleanRecommendDelBtnCallBack(listener: DelBtnCallBack?) {
        delBtnCallBack = listener
    }

    fun setViewGone() {
        // Already hidden, for example for members, so no animation runs.
        if (visibility == View.GONE) {
            return
        }
        // Slides from its own position to one own width to the right, with no vertical motion,
        // over 500 ms; the view becomes GONE only when the animation ends.
        slideOutAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
        slideOutAnimation?.duration = 500
        slideOutAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                    visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })

        startAnimation(slideOutAnimation)
    }
}
