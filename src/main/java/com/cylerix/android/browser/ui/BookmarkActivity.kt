/*
 * Shows the bookmark list stored in KvStore under the "bookmark" key and lets the user open one
 * bookmark or delete several. initParams builds the adapter and list, initView fills it from the
 * store and chooses between the list with an edit button and the empty view, and initData wires
 * the clicks. The visibility of ll_edt is the shared edit-mode flag: GONE means tapping a row
 * returns its url as the result and finishes, and any other state means tapping toggles the row's
 * check. onFinish either enters edit mode or flips select-all, and onClick deletes the checked
 * rows or leaves edit mode.
 */
package com.cylerix.android.browser.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import common.ui.util.DpUtils
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelObjectAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.browser.R
import com.cylerix.android.browser.adapter.BookmarkAdapter
import com.cylerix.android.browser.bean.Bookmark
import com.cylerix.android.browser.bean.BookmarkList
import com.cylerix.android.browser.util.NoChangeItemAnimator
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.activity_bookmark.*

/**
 * 书签界面
 */
class BookmarkActivity : BaseActivity(),View.OnClickListener {
    // Created only in initParams; every other method reaches it through safe calls, so while it is
    // null they do nothing with the adapter.
    private var mAdapter: BookmarkAdapter? = null
    private var mAnimatorHide: ObjectAnimator? = null
    private var mShowAnimation: ObjectAnimator? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bookmark
    }

    override fun initView() {
        // A null result falls through to the empty view, while a stored object of another type
        // makes this cast throw.
        val storedBookmarks = KvStore.getInstance().getObject("bookmark") as BookmarkList?
        if (AdHelper.isNotEmpty(storedBookmarks?.list)) {
            emptyview?.visibility = View.GONE
            mAdapter?.setNewData(storedBookmarks?.list)
            titleBar?.setPageRightBtn(this, -1, R.string.PrivateBrowser_PrivacyMark_edit)
        } else {
            titleBar?.setPageRightGone()
            emptyview?.visibility = View.VISIBLE
        }
    }

    override fun initData() {
        tv_del?.setOnClickListener(this)
        tv_cancel?.setOnClickListener(this)
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (AppActionUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            // Taps on a row whose item is null are ignored.
            val bookmark = mAdapter?.getItem(position) as Bookmark? ?: return@setOnItemClickListener
            if (ll_edt?.visibility == View.GONE) {
                StatisticsAgent.logEvent("Browser_Bookmark_Item_Click")
                val intent = Intent()
                intent.putExtra("bookmark", bookmark.url)
                // The caller receives the bookmark's url under the "bookmark" extra, together with
                // RESULT_OK.
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // A null isCheck counts as unchecked, so the first tap on such a row checks it.
                bookmark.isCheck = !(bookmark.isCheck ?: false)
                mAdapter?.notifyItemChanged(position)
                updateDeleteButton()
            }
        }
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.tv_del -> {
                StatisticsAgent.logEvent("Browser_Bookmark_Delete_Click")
                val deleteBookmarkList =
                    mAdapter?.data?.filter { h -> h.isCheck ?: false }
                if (!deleteBookmarkList.isNullOrEmpty()) {
                    val storedBookmarks =
                        KvStore.getInstance().getObject("bookmark")
                    // When every row is checked, the stored entry is cleared instead of shrunk:
                    // with 3 of 3 checked, null is stored and the edit bar is hidden because
                    // nothing is left to edit. With 2 of 3 checked, the else branch runs and the
                    // bar stays open.
                    if (deleteBookmarkList.size == mAdapter?.data?.size) {
                        KvStore.getInstance().putObject("bookmark", null)
                        titleBar?.setPageRightGone()
                        emptyview?.visibility = View.VISIBLE
                        mAdapter?.data?.clear()
                        mAdapter?.setEditMode(false)
                        hideEditBar()
                    } else {
                        // List.remove(bookmark) matches by equals, so each checked row is removed from
                        // both the stored list and the adapter data before the shorter list is
                        // written back.
                        for (bookmark in deleteBookmarkList) {
                            (storedBookmarks as BookmarkList?)?.list?.remove(bookmark)
                            mAdapter?.data?.remove(bookmark)
                        }
                        KvStore.getInstance().putObject("bookmark", storedBookmarks)
                    }
                    // Both branches change the adapter data directly, so the whole list is
                    // redrawn.
                    mAdapter?.notifyDataSetChanged()
                }
            }
            R.id.tv_cancel -> {
                // Leaving edit mode restores the edit button only while rows remain, the same
                // choice initView makes.
                if (AdHelper.isNotEmpty(mAdapter?.data)) {
                    emptyview?.visibility = View.GONE
                    titleBar?.setPageRightBtn(this, -1, R.string.PrivateBrowser_PrivacyMark_edit)
                } else {
                    titleBar?.setPageRightGone()
                    emptyview?.visibility = View.VISIBLE
                }
                mAdapter?.setEditMode(false)
                hideEditBar()
            }
        }
    }

    override fun onFinish() {
        // When ll_edt is GONE, this enters edit mode; otherwise it flips between select-all and
        // cancel-all.
        if(ll_edt?.visibility == View.GONE){
            StatisticsAgent.logEvent("Browser_Bookmark_Edit_Click")
            titleBar?.setPageRightBtn(this, -1, R.string.Photooptimization_Select_All)
            ll_edt?.visibility = View.VISIBLE
            ll_edt?.alpha = 0f
            // The bar starts 80dp below its resting place and fully transparent, then rises and
            // fades in over 200ms.
            val propY = DpUtils.dp2px(80f).let { PropertyValuesHolder.ofFloat("translationY", it.toFloat(), 0f) }
            val propA = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            mShowAnimation = ll_edt?.let { ObjectAnimator.ofPropertyValuesHolder(it, propY, propA) }
            mShowAnimation?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // This listener only checks for a destroyed activity, so the bar stays visible
                    // after the animation ends.
                    if (isActivityDestroyed()) {
                        return
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

            })
            mShowAnimation?.interpolator = LinearInterpolator()
            mShowAnimation?.duration = 200L
            mShowAnimation?.start()
            mAdapter?.setEditMode(true)
        }else{
            // The current label decides the action. If it reads Select All, every row is checked
            // and the label becomes the cancel-all text; otherwise every row is unchecked and the
            // label goes back to Select All.
            var isSelectAll =
                getString(R.string.Photooptimization_Select_All) == titleBar?.pageRight?.text?.toString()
            titleBar?.setPageRightBtn(
                this,
                -1,
                if (isSelectAll) R.string.Traceless_cancel_all else R.string.Photooptimization_Select_All
            )
            // orEmpty turns a null data list into a no-op.
            for (bookmark in mAdapter?.data.orEmpty()) {
                bookmark.isCheck = isSelectAll
            }
            mAdapter?.notifyDataSetChanged()
            // tv_del stays enabled only while at least one row is checked.
            updateDeleteButton()
        }

    }

    override fun initParams(parmas: Bundle?) {
        StatisticsAgent.logEvent("Browser_Bookmark_Show")
        applyDefaultBackground()

        statusBarView?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.bg_browser_main
            )
        )
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.bg_browser_main))
        titleBar?.setSubPageTitle(getString(R.string.PrivateBrowser_PrivacyMark))
        // initView and initData use this adapter, so it has to exist before they run for them to
        // have any effect.
        mAdapter = BookmarkAdapter()
        recyclerview?.adapter = mAdapter
        recyclerview?.layoutManager = LinearLayoutManager(this)
        recyclerview?.itemAnimator = NoChangeItemAnimator()
    }

    /**
     * 更新删除按钮状态
     */
    private fun updateDeleteButton() {
        val deleteBookmarkList =
            mAdapter?.data?.filter { it.isCheck ?: false }
        // A null data list also disables the button.
        tv_del?.isEnabled = !deleteBookmarkList.isNullOrEmpty()
    }

    /**
     * 隐藏编辑状态
     */
    private fun hideEditBar() {
        // The bar is forced visible and opaque first, so the hide animation always starts from a
        // fully shown state.
        ll_edt?.visibility = View.VISIBLE
        ll_edt?.alpha = 1f
        // The bar slides 85dp down while fading out over 200ms.
        val propY = DpUtils.dp2px(85f).let { PropertyValuesHolder.ofFloat("translationY", 0f, it.toFloat()) }
        val propA = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        mAnimatorHide = ll_edt?.let { ObjectAnimator.ofPropertyValuesHolder(it, propY, propA) }
        mAnimatorHide?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (isActivityDestroyed()) {
                    return
                }
                // Setting GONE only here is what returns row taps to open-and-finish mode; this
                // step is skipped if the activity is already destroyed.
                ll_edt?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

        })
        mAnimatorHide?.interpolator = LinearInterpolator()
        mAnimatorHide?.duration = 200L
        mAnimatorHide?.start()
    }

    override fun setupWindow() {

    }

    /**
     * 取消动画
     */
    override fun onStop() {
        super.onStop()
        // Both animators are cancelled only when isActivityDestroyed reports true.
        if (isActivityDestroyed()) {
            mAnimatorHide?.cancelObjectAnimator()
            mShowAnimation?.cancelObjectAnimator()
        }
    }
}
