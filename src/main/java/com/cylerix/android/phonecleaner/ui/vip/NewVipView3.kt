/*
 * A custom view that renders a subscription purchase page: up to three plan rows, a two-tab switch
 * between plain and "svip" plans, and a grid of privilege tiles. The host calls init, which stores
 * the activity, callback and flags, selects a tab through switchTab, and then fills the grid with
 * setVipData. switchTab reloads the plan rows with loadItems only when the tab selection actually
 * changes, and updateMembership rewrites the header, tab visibility and renew link before
 * requesting items with getItems. Selection state is shared through mIsSelectSVip and the selected
 * flags on vipTabView's children, and doCheckStyle compares the inherited mPeriod with each row's
 * period to choose its colours.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import common.lang.text.builder.KeyBuilder
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.VipAdapter
import com.cylerix.android.phonecleaner.data.net.model.Vip
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.phonecleaner.util.GooglePayUtil
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.MemberStatus
import kotlinx.android.synthetic.main.view_vip_ui_3.view.*

open class NewVipView3 constructor(context: Context?, attrs: AttributeSet? = null) : BaseVipView(context ?: AppContext.getInstance().getContext(), attrs), View.OnClickListener {

    // Created lazily in setVipData; a null or empty adapter means the privilege grid has not been
    // built yet.
    private var vipAdapter: VipAdapter? = null

    // Tags this layout variant as "3" in the inherited design_AB field, then shows or hides the
    // subscription-management link according to the current membership check.
    override fun initViews() {
        design_AB = "3"
        updateUnsubscribeView()
    }

    // With no tab view this returns false. Otherwise `!= false` makes a missing rl_tab_svip (null)
    // count as true, so only a found and unselected svip tab gives false.
    override fun isSvip(): Boolean {
        val tabView = vipTabView ?: return false
        return tabView.findViewById<RelativeLayout>(R.id.rl_tab_svip)?.isSelected != false
    }

    override fun getLayoutId(): Int {
        return R.layout.view_vip_ui_3
    }

    // Does nothing at all when the item model is empty, so earlier content and the empty view stay
    // as they were. The rows cascade: row 2 is filled only when row 1 was valid, and row 3 only
    // when row 2 was. Rows 2 and 3 are made visible here but are never hidden again by this
    // method.
    override fun loadItems() {
        if (!AdHelper.isEmpty(mSubscriptionAllItemModel)) {
            showContent()
            nsv_vip?.visibility = View.VISIBLE
            vipEmptyview?.visibility = View.GONE
            ll_vip_item?.visibility = View.VISIBLE
            // Repeats the outer emptiness check, so it always holds at this point. An item at
            // index 0 without country_price is treated the same as a missing item.
            val firstSubMemberItem = if (!AdHelper.isEmpty(mSubscriptionAllItemModel)) {
                getSubscriptionItem(0)
            } else null
            val firstPriceModel = firstSubMemberItem?.country_price
            if (firstSubMemberItem != null && firstPriceModel != null) {
                val discountApi = firstPriceModel.discount_price_api
                // Only row 1 prefers discount_price_api when it is non-empty. Rows 2 and 3 always
                // show discount_price.
                if (discountApi != null && discountApi.isNotEmpty())
                    tv_discount_price_1?.text = discountApi.toString()
                else
                    tv_discount_price_1?.text = firstPriceModel.discount_price
                tv_original_price_1?.text = firstPriceModel.original_price
                // Assigning flags replaces the paint's whole flag set with strike-through alone,
                // rather than adding it to the existing flags.
                tv_original_price_1?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                tv_period_1?.setText(AdUtil.getPeriodNameRes(firstSubMemberItem.period))
                // Badge precedence is recommend, which shows "HOT", then a non-blank save text,
                // and otherwise the badge is hidden.
                if (firstSubMemberItem.recommend) {
                    tv_save_1?.text = "HOT"
                    tv_save_1?.visibility = View.VISIBLE
                } else if (AdHelper.hasText(firstPriceModel.save)) {
                    tv_save_1?.text = firstPriceModel.save
                    tv_save_1?.visibility = View.VISIBLE
                } else {
                    tv_save_1?.visibility = View.GONE
                }
                // Trial plans format vip_pro_a_1_1 with the trial days, the period name and the
                // discount price; other plans format vip_pro_a_1 without the days. If formatting
                // throws, the previous text is kept.
                try {
                    tv_desc_1?.text = if (firstSubMemberItem.trial) {
                        context?.getString(
                            R.string.vip_pro_a_1_1,
                            firstSubMemberItem.trial_days,
                            context?.getString(AdUtil.getPeriodNameRes(firstSubMemberItem.period)),
                            firstSubMemberItem.country_price?.discount_price
                        )
                    } else {
                        context?.getString(
                            R.string.vip_pro_a_1,
                            context?.getString(AdUtil.getPeriodNameRes(firstSubMemberItem.period)),
                            firstSubMemberItem.country_price?.discount_price
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Styling runs after the texts are set so that it can recolour them; the row's
                // period decides whether it is drawn as checked.
                doCheckStyle(firstSubMemberItem.period, rl_item_1, tv_period_1, tv_save_1, tv_desc_1, tv_discount_price_1, tv_original_price_1)
            }

            // Same condition as the block above, so a second row is only looked at when a valid
            // first row exists.
            if (firstSubMemberItem != null && firstPriceModel != null) {
                val secondSubMemberItem = if (!AdHelper.isEmpty(mSubscriptionAllItemModel)) {
                    getSubscriptionItem(1)
                } else null
                val secondPriceModel = secondSubMemberItem?.country_price
                if (secondSubMemberItem != null && secondPriceModel != null) {
                    rl_item_2?.visibility = View.VISIBLE
                    tv_discount_price_2?.text = secondPriceModel.discount_price
                    tv_original_price_2?.text = secondPriceModel.original_price
                    tv_original_price_2?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    tv_period_2?.setText(AdUtil.getPeriodNameRes(secondSubMemberItem.period))
                    if (secondSubMemberItem.recommend) {
                        tv_save_2?.text = "HOT"
                        tv_save_2?.visibility = View.VISIBLE
                    } else if (AdHelper.hasText(secondPriceModel.save)) {
                        tv_save_2?.text = secondPriceModel.save
                        tv_save_2?.visibility = View.VISIBLE
                    } else {
                        tv_save_2?.visibility = View.GONE
                    }
                    // Unlike row 1, a formatting failure here is swallowed without being logged.
                    try {
                        tv_desc_2?.text = if (secondSubMemberItem.trial) {
                            context?.getString(
                                R.string.vip_pro_a_1_1,
                                secondSubMemberItem.trial_days,
                                context?.getString(AdUtil.getPeriodNameRes(secondSubMemberItem.period)),
                                secondSubMemberItem.country_price?.discount_price
                            )
                        } else {
                            context?.getString(
                                R.string.vip_pro_a_1,
                                context?.getString(AdUtil.getPeriodNameRes(secondSubMemberItem.period)),
                                secondSubMemberItem.country_price?.discount_price
                            )
                        }
                    } catch (e: Exception) {
                    }
                    doCheckStyle(secondSubMemberItem.period, rl_item_2, tv_period_2, tv_save_2, tv_desc_2, tv_discount_price_2, tv_original_price_2)

                    // Index 2 is read only after row 2 succeeded, so a list whose second entry
                    // lacks a price never shows a third row.
                    val thirdSubMemberItem = if (!AdHelper.isEmpty(mSubscriptionAllItemModel)) {
                        getSubscriptionItem(2)
                    } else null
                    val thirdPriceModel = thirdSubMemberItem?.country_price
                    if (thirdSubMemberItem != null && thirdPriceModel != null) {
                        rl_item_3?.visibility = View.VISIBLE
                        tv_discount_price_3?.text = thirdPriceModel.discount_price
                        tv_original_price_3?.text = thirdPriceModel.original_price
                        tv_original_price_3?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        tv_period_3?.setText(AdUtil.getPeriodNameRes(thirdSubMemberItem.period))
                        if (thirdSubMemberItem.recommend) {
                            tv_save_3?.text = "HOT"
                            tv_save_3?.visibility = View.VISIBLE
                        } else if (AdHelper.hasText(thirdPriceModel.save)) {
                            tv_save_3?.text = thirdPriceModel.save
                            tv_save_3?.visibility = View.VISIBLE
                        } else {
                            tv_save_3?.visibility = View.GONE
                        }
                        try {
                            tv_desc_3?.text = if (thirdSubMemberItem.trial) {
                                context?.getString(
                                    R.string.vip_pro_a_1_1,
                                    thirdSubMemberItem.trial_days,
                                    context?.getString(AdUtil.getPeriodNameRes(thirdSubMemberItem.period)),
                                    thirdSubMemberItem.country_price?.discount_price
                                )
                            } else {
                                context?.getString(
                                    R.string.vip_pro_a_1,
                                    context?.getString(AdUtil.getPeriodNameRes(thirdSubMemberItem.period)),
                                    thirdSubMemberItem.country_price?.discount_price
                                )
                            }
                        } catch (e: Exception) {
                        }
                        doCheckStyle(thirdSubMemberItem.period, rl_item_3, tv_period_3, tv_save_3, tv_desc_3, tv_discount_price_3, tv_original_price_3)
                    }
                }
            }
        }

    }

    // Repeated fast taps are dropped. Each row click sets mCheckIndex to the same index that
    // loadItems passed to getSubscriptionItem for that row, before onPurchaseClick runs.
    override fun onClick(view: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (view?.id) {
            R.id.iv_close -> mOnVipCallBack?.onBackClick()
            R.id.tv_renew -> restoreOrders()

            R.id.rl_item_1 -> {
                mCheckIndex = 0
                onPurchaseClick()
            }
            R.id.rl_item_2 -> {
                mCheckIndex = 1
                onPurchaseClick()
            }
            R.id.rl_item_3 -> {
                mCheckIndex = 2
                onPurchaseClick()
            }
        }
    }

    // The argument is only recomputed when it is false and mIsSelectSVip is false. In that case it
    // becomes true only when rl_tab_vip is found and not selected; a missing tab view gives null,
    // which is not equal to false, so it stays false. A true argument or a selected svip tab is
    // kept as is.
    open fun setVipData(isSvip: Boolean = false) {
        var isSvip = isSvip
        if (!isSvip && !mIsSelectSVip) {
            isSvip = vipTabView?.findViewById<RelativeLayout>(
                R.id.rl_tab_vip
            )?.isSelected == false
        }
        tv_svip_privilege_title?.visibility = if (isSvip) View.VISIBLE else View.GONE
        ll_svip_privilege?.visibility = if (isSvip) View.VISIBLE else View.GONE

        // The !! cannot fail because the null check short-circuits first. The grid is built only
        // once per adapter: four columns and three fixed tiles.
        if (vipAdapter == null || vipAdapter!!.size() == 0) {
            val layoutManager = GridLayoutManager(mActivity, 4)
            recyclerview?.layoutManager = layoutManager

            vipAdapter = VipAdapter()
            recyclerview?.adapter = vipAdapter
            vipAdapter?.setOnItemClickListener { v, vip, pos ->
                onVipItemClick(v, vip as Vip, pos)
            }

            val vipList = ArrayList<Vip>()
            vipList.add(Vip(R.drawable.img_vip_super_clean, R.string.vip_super_clean))
            vipList.add(Vip(R.drawable.img_vip_keep_auto_clean, R.string.vip_keep_auto_clean))
            vipList.add(Vip(R.drawable.img_vip_auto_safe, R.string.vip_keep_auto_scanner))
            vipAdapter?.addAll(vipList)
            // After 100 ms the page scrolls to the top. The activity is checked before posting to
            // the UI thread and again inside the post, because it may finish in between.
            AppContext.runDelayed({
                val activity = mActivity
                if (activity != null && !activity.isFinishing) {
                    activity.runOnUiThread {
                        val current = mActivity
                        if (current != null && !current.isFinishing) {
                            nsv_vip?.smoothScrollTo(0, 0)
                        }
                    }
                }
            }, 100L)
        }

        // The count uses isSvip(), the tab state, rather than the parameter. With the three tiles
        // it shows 3 on the plain tab and 4 on the svip tab.
        var size = vipAdapter?.size()
        if (isSvip()) {
            size = size?.plus(1)
        }
        try {
            // If the format or lookup throws, the count text is left unchanged.
            tv_vip_count?.text = context.getString(R.string.vip_privilege_what_you_get, size?.toString())
        } catch (e: Exception) {
        }
    }

    // Order matters here: the fields are set before setRxBus and GooglePayUtil, which is built
    // from mActivity. The tab state is reset before switchTab so that its change detection starts
    // from the default. The final setVipData() call runs with no argument and reads the tab state
    // again.
    fun init(activity: BaseActivity, fragment: BaseFragment?, type: Int, propertyID: String?, listener: BaseVipView.OnVipCallBack, isSVip: Boolean, isOnlyShowSVip: Boolean) {
        mActivity = activity
        mFragment = fragment
        mType = type
        mProperty_id = propertyID
        mOnVipCallBack = listener
        mIsOnlyShowSVip = isOnlyShowSVip
        setRxBus()
        mGooglePayUtil = GooglePayUtil(mActivity)

        vipTabView?.setDefault()
        mIsSelectSVip = false

        // mIsOnlyShowSVip forces the svip tab even when isSVip is false.
        if (isSVip || mIsOnlyShowSVip) {
            switchTab(1)
        } else {
            switchTab(0)
        }

        setVipData()
    }

    // mIsSelectSVip is updated even when nothing is reloaded. Position 0 reloads only if
    // rl_tab_vip was found and not selected, and then moves the four selected flags over. Position
    // 1 trusts the Boolean that setSVipSelected returns. Any other value is ignored.
    fun switchTab(pos: Int) {
        if (pos == 0) {
            mIsSelectSVip = false
            val needReload = vipTabView?.let {
                val reload = it.findViewById<RelativeLayout>(R.id.rl_tab_vip)?.isSelected == false
                if (reload) {
                    it.findViewById<RelativeLayout>(R.id.rl_tab_vip)?.isSelected = true
                    it.findViewById<TextView>(R.id.tv_vip_tab)?.isSelected = true
                    it.findViewById<RelativeLayout>(R.id.rl_tab_svip)?.isSelected = false
                    it.findViewById<TextView>(R.id.tv_svip_tab)?.isSelected = false
                }
                reload
            } ?: false
            if (needReload) {
                loadItems()
                setVipData(false)
            }
        } else if (pos == 1) {
            mIsSelectSVip = true
            val needReload = vipTabView?.setSVipSelected() ?: false
            if (needReload) {
                loadItems()
                setVipData(true)
            }
        }
    }

    companion object {
        /** The items could not be loaded: the page shows its empty view. */
        fun showLoadErrorFor(view: NewVipView3) {
            view.showEmptyView()
        }
    }

    // Hides the scroll content, shows the empty view after a toast, and tells the callback through
    // onShowEmpty.
    private fun showEmptyView() {
        ToastUtils.showToastResource(2131758246)
        nsv_vip?.visibility = View.GONE
        vipEmptyview?.visibility = View.VISIBLE
        mOnVipCallBack?.onShowEmpty()
    }

    // A row is checked in these cases: the plain tab with a non-member from MemberStatus.isVip()
    // is always checked. Otherwise the row is checked when the KeyBuilder result (computed only on
    // the plain tab) is true and mPeriod >= period, or when on the svip tab with isVip() true and
    // mPeriod >= period. For example, on the svip tab with a member, mPeriod 12 and a row period
    // of 6 gives checked, while mPeriod 3 and a row period of 6 gives unchecked.
    private fun doCheckStyle(period: Int, containor: RelativeLayout?, tv_period: TextView?, tv_save: TextView, tv_desc: TextView,
                                    tv_discount_price: TextView, tv_original_price: TextView) {
        val isCheck = if (isSvip() || !MemberStatus.isVip()) {
            val isUnsubscribed = if (!isSvip()) {
                // When a cached member exists and the check is throttled, the cached
                // KeyBuilder.isVip() is used. Otherwise resolveVip gets memberlevel > 0, which is
                // false when there is no user or no level.
                if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
                    KeyBuilder.isVip()
                } else {
                    KeyBuilder.resolveVip(UserCache.getUser()?.memberlevel?.let { it > 0 } ?: false)
                }
            } else false
            if (isUnsubscribed && mPeriod >= period) true
            else isSvip() && MemberStatus.isVip() && mPeriod >= period
        } else true

        if (isCheck) {
            // The theme's selectableItemBackground is set as the foreground for touch feedback.
            // The typed array is recycled only after the drawable has been read from it.
            val styledAttributes = context?.theme?.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
            containor?.foreground = styledAttributes?.getDrawable(0)
            styledAttributes?.recycle()
            containor?.setBackgroundResource(R.drawable.selector_vip_item_3_1_s)
            tv_period?.setTextColor(ContextCompat.getColor(context, R.color.white))
            tv_desc.setTextColor(ContextCompat.getColor(context, R.color.white))
            tv_discount_price.setTextColor(ContextCompat.getColor(context, R.color.white))
            tv_original_price.setTextColor(ContextCompat.getColor(context, R.color.white))
            tv_save.setTextColor(ContextCompat.getColor(context, R.color.discount_text))
            tv_save.setBackgroundResource(R.drawable.guide_bg_discount_s)
        } else {
            // Clearing the foreground drops the touch feedback from unchecked rows. Their
            // background comes from the overridable getSelectorItemBg1.
            containor?.foreground = null
            containor?.setBackgroundResource(getSelectorItemBg1())
            tv_period?.setTextColor(ContextCompat.getColor(context, R.color.text_accent))
            tv_desc.setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            tv_discount_price.setTextColor(ContextCompat.getColor(context, R.color.title_black))
            tv_original_price.setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            tv_save.setTextColor(ContextCompat.getColor(context, R.color.discount_text))
            tv_save.setBackgroundResource(R.drawable.guide_bg_discount)
        }
    }

    // Open hook so that subclasses can swap in the unchecked row background used by doCheckStyle.
    open fun getSelectorItemBg1(): Int {
        return R.drawable.selector_vip_item_1
    }

    // Dispatches on the tile's nameId. Tiles matching none of the branches, such as
    // vip_super_clean, do nothing when tapped, and the statistics event is logged before
    // navigating.
    private fun onVipItemClick(v: View, vip: Vip, pos: Int) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (vip.nameId) {
            R.string.vip_feedback -> {
                sendVipClickStatistics(R.string.vip_feedback)
                openFeedback()
            }
            R.string.vip_keep_auto_clean -> {
                sendVipClickStatistics(R.string.vip_keep_auto_clean)
                mActivity?.startActivityByClass(AutoJunkFileActivity::class.java)
            }
            R.string.vip_keep_auto_scanner -> {
                sendVipClickStatistics(R.string.vip_keep_auto_scanner)
                mActivity?.startActivityByClass(AutoSafeActivity::class.java)
            }
        }
    }

    // The feedback event name depends on the same cached-or-resolved KeyBuilder check used in
    // doCheckStyle and updateUnsubscribeView. Other name ids log nothing.
    private fun sendVipClickStatistics(nameId: Int) {
        when (nameId) {
            R.string.vip_keep_auto_clean -> StatisticsAgent.logEvent("Vip_AutoClean_Click")
            R.string.vip_keep_auto_scanner -> StatisticsAgent.logEvent("Vip_AutoCheck_Click")
            R.string.vip_feedback -> {
                val isUnsubscribed = if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
                    KeyBuilder.isVip()
                } else {
                    KeyBuilder.resolveVip(UserCache.getUser()?.memberlevel?.let { it > 0 } ?: false)
                }
                StatisticsAgent.logEvent(if (isUnsubscribed) {
                    "VIP_VIPFeedback_Click"
                } else {
                    "Usual_VIPFeedback_Click"
                })
            }
        }
    }

    // The grid and the unsubscribe link are refreshed first, then the header and tabs.
    // Non-subscribers always fetch items. A subscriber on the svip tier sees the svip tab forced
    // on and the plain tab hidden; with mPeriod >= 6 (for example 12) the plan list is hidden,
    // while with a lower mPeriod (for example 3) items are fetched.
    override fun updateMembership(isVip: Boolean, isSubMember: Boolean, isSvipMember: Boolean, expireTime: Long?) {
        if (isSubMember) {
            tv_renew?.visibility = View.GONE
        }
        setVipData(isSvipMember)
        updateUnsubscribeView()
        if (!isSubMember) {
            tv_top_txt?.setText(R.string.vip_get_vip_privilege)
            if (mIsOnlyShowSVip) {
                vipTabView?.setVipGone()
            }
            getItems()
        } else {
            if (isSvipMember) {
                tv_top_txt?.text = "${context?.getString(R.string.vip_premium)}(${context?.getString(AdUtil.getPeriodTitleRes(mPeriod))})"
                vipTabView?.setVipGone()
                // The Boolean returned here is ignored, so no loadItems runs from this call; the
                // rows come from getItems instead.
                vipTabView?.setSVipSelected()
                if (mPeriod >= 6) {
                    ll_vip_item?.visibility = View.GONE
                } else {
                    getItems()
                }
            } else {
                tv_top_txt?.text = "${context?.getString(R.string.vip_get_pro_privilege)}(${context?.getString(AdUtil.getPeriodTitleRes(mPeriod))})"
                if (mIsOnlyShowSVip) {
                    vipTabView?.setVipGone()
                }
                getItems()
            }
            tv_renew?.visibility = View.GONE
        }
    }

    // When the cached-or-resolved KeyBuilder value is true, an underlined link is shown that opens
    // the store's subscription settings, and fast taps on it are dropped. Each call installs a new
    // listener that replaces the previous one.
    private fun updateUnsubscribeView() {
        val isUnsubscribed = if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
            KeyBuilder.isVip()
        } else {
            KeyBuilder.resolveVip(UserCache.getUser()?.memberlevel?.let { it > 0 } ?: false)
        }
        if (isUnsubscribed) {
            tv_vip_desc?.visibility = View.VISIBLE
            tv_vip_desc?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
            tv_vip_desc?.setOnClickListener(ClickListenerWrapper {
                AppActionUtils.openUrl(context, "https://play.google.com/store/account/subscriptions")
            })
        } else {
            tv_vip_desc?.visibility = View.GONE
        }
    }

    // Ignores repeated fast clicks before running the callback
    class ClickListenerWrapper(private val callback: (View) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            if (AppActionUtils.isFastClick()) {
                return
            }
            callback(v)
        }
    }

}
