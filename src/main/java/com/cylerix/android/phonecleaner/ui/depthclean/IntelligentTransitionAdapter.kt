/*
 * Builds a multi-type list whose rows are one of three kinds. Group rows host a nested four-column
 * grid driven by an IntelligentAdapter. "More recommend" rows fill a card whose texts and icon are
 * chosen by moreRecommendType. Ad rows load a native ad into a container. Ads created inside
 * nested adapters are tracked through childAdCallback, and destroyAds releases them together with
 * the row ad. Call setItemClickListener before rows bind, because a nested adapter copies the
 * listener only when it is created.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.IntelligentInfo
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.depthclean.IntelligentAdapter.AdListener2
import com.cylerix.android.phonecleaner.ui.depthclean.IntelligentAdapter.ItemClickListener
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvator.ads.optAdApi.f.Destroyable
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.FileSize

class IntelligentTransitionAdapter(private val activity: BaseActivity) :
    BaseMultiItemQuickAdapter<IntelligentInfo, BaseViewHolder>(null) {
    private var itemClickListener: ItemClickListener? = null
    /**
     * The ad returned by the last row-ad load; it is destroyed before the next load and by
     * destroyAds.
     */
    private var adView: Destroyable? = null
    /**
     * Ads that nested adapters report as alive, kept so that destroyAds can destroy them; being a
     * set, a repeated report is stored once.
     */
    private val ads = HashSet<Destroyable>()
    /**
     * Passed to every nested IntelligentAdapter so that its ads are added to or removed from the
     * ads set.
     */
    private val childAdCallback = object : AdListener2 {

        override fun onAdCreated(ad: Destroyable?) {
            ad?.run {
                ads.add(this)
            }
        }

        override fun onAdDestroyed(ad: Destroyable?) {
            ad?.run {
                ads.remove(ad)
            }
        }
    }

    /**
     * Each item's itemType must be one of these three keys, because convert only handles these
     * cases.
     */
    init {
        addItemType(IntelligentInfo.ITEM_TYPE_GROUP, R.layout.item_recommended)
        addItemType(IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND, R.layout.item_more)
        addItemType(IntelligentInfo.ITEM_TYPE_AD, R.layout.item_native_ad)
    }

    override fun convert(holder: BaseViewHolder?, item: IntelligentInfo) {
        val intelligentInfo = item
        holder ?: return
        if (intelligentInfo.itemType == IntelligentInfo.ITEM_TYPE_GROUP) {
            val recommendedRecyclerView =
                holder.getView<RecyclerView>(R.id.recommendedRecyclerView)
            // Row holders are recycled, so the nested adapter and grid are built once per
            // RecyclerView and reused on later binds.
            val adapter: IntelligentAdapter = if (recommendedRecyclerView.adapter == null) {
                IntelligentAdapter().also { intelligentAdapter ->
                    intelligentAdapter.setAdListener(childAdCallback)
                    val gridLayoutManager = GridLayoutManager(
                        mContext,
                        4,
                    )
                    recommendedRecyclerView.layoutManager = gridLayoutManager
                    // The span lookup gets the nested adapter so that it can size cells per item
                    // within the 4 spans.
                    gridLayoutManager.spanSizeLookup = IntelligentSpanSizeLookup(intelligentAdapter)
                    intelligentAdapter.setItemClickListener(itemClickListener)
                    recommendedRecyclerView.adapter = intelligentAdapter
                }
            } else {
                recommendedRecyclerView.adapter as IntelligentAdapter
            }
            // The nested adapter always receives a one-item list holding this group, replacing
            // whatever a recycled holder showed before.
            adapter.setItems(mutableListOf(intelligentInfo))
            adapter.notifyDataSetChanged()
        } else if (intelligentInfo.itemType == IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND) {
            val fileSize: FileSize =
                FormatUtil.formatFileSize(intelligentInfo.totalSize)
            // The text is the compact number followed by its unit from FormatUtil, for example a
            // number and "MB" joined with no space.
            val size = (NotificationUtils.formatSizeCompact(fileSize)
                .toString() + fileSize.unit)
            // Types 0 and 1 highlight both the count and the size, while types 2 to 5 highlight
            // only the size. Any other value sets no card content.
            when (intelligentInfo.moreRecommendType) {
                0 -> setCardContent(
                    holder,
                    2131755519,
                    formatHighlightedText(
                        holder,
                        2131755503,
                        intelligentInfo.totalCount.toString(),
                        size
                    ),
                    2131755664,
                    2131232484
                )

                1 -> setCardContent(
                    holder,
                    2131755877,
                    formatHighlightedText(
                        holder,
                        2131755507,
                        intelligentInfo.totalCount.toString(),
                        size
                    ),
                    2131755523,
                    2131232480
                )

                2 -> setCardContent(
                    holder,
                    2131755473,
                    formatHighlightedText(holder, 2131755501, size),
                    2131755518,
                    2131232477
                )

                3 -> setCardContent(
                    holder,
                    2131755520,
                    formatHighlightedText(holder, 2131755505, size),
                    2131755506,
                    2131232485
                )

                4 -> setCardContent(
                    holder,
                    2131755524,
                    formatHighlightedText(holder, 2131755509, size),
                    2131755510,
                    2131232479
                )

                5 -> setCardContent(
                    holder,
                    2131755513,
                    formatHighlightedText(holder, 2131755511, size),
                    2131755478,
                    2131232482
                )
            }

            holder.getView<View>(R.id.root)
                .setOnClickListener {
                    // Rapid repeated taps are dropped here.
                    if (AppActionUtils.isFastClick()){
                        return@setOnClickListener
                    }
                    // The position is read at click time, so it reflects moves that happened after
                    // binding.
                    itemClickListener?.onItemClick(intelligentInfo, holder.adapterPosition)
                }
        } else if (intelligentInfo.itemType == IntelligentInfo.ITEM_TYPE_AD) {
            val container = holder.getView<ViewGroup>(R.id.ad_container)
            // A visible container is taken to already show an ad, so rebinding does not request
            // another one.
            if (container?.visibility == View.VISIBLE) {
                return
            }
            // The previous ad is destroyed before a new one replaces it in adView, so at most one
            // row ad is held.
            adView?.destroy()
            if (container != null) container.visibility = View.GONE
            adView = InnovaAdUtil.showMixNative(
                container,
                null,
                "Deep_List2_Native",
                true
            ) {
            }
        }
    }


    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    /**
     * Resolves the string with formatArgs and colours each inserted argument. Spans must be placed
     * in the formatted text, so each placeholder's index in the raw string is shifted by the
     * length change of the earlier replacements.
     */
    fun formatHighlightedText(
        holder: BaseViewHolder, @StringRes resourceId: Int, vararg formatArgs: String
    ): SpannableString {
        // 得到原始的文本
        val orgString: String = holder.itemView.resources.getString(resourceId)
        val findedIndexes = IntArray(formatArgs.size)
        val replaceValueIndexes = IntArray(formatArgs.size)
        val replaceValueLenOffsets = IntArray(formatArgs.size)
        val ssString = SpannableString(
            holder.itemView.resources.getString(resourceId, *formatArgs)
        )
        // With one argument the raw string uses a plain "%s" placeholder. findedIndexes stays all
        // zero, which does not affect the span loop.
        if (formatArgs.size == 1) {
            replaceValueIndexes[0] = orgString.indexOf("%s")
        } else {
            // 先查找所有的数据
            for (i in formatArgs.indices) {
                val arg = formatArgs[i]
                // Positional placeholders such as "%1$s" are 4 characters long, which is the 4
                // subtracted below.
                val key = "%" + (i + 1) + "\$s"
                findedIndexes[i] = orgString.indexOf(key)
                if (findedIndexes[i] == -1) {
                    // If any placeholder is missing, the text is returned without colouring.
                    return ssString
                }
                // 查找前面所有的的文本总共的长度
                var lenSum = 0
                for (j in findedIndexes.indices) {
                    if (findedIndexes[j] < findedIndexes[i]) {
                        lenSum += replaceValueLenOffsets[j]
                    }
                }
                replaceValueIndexes[i] = findedIndexes[i] + lenSum
                replaceValueLenOffsets[i] = arg.length - 4 // 计算出当前值影响后面的偏移量
                // Shifts the start of any placeholder already seen that lies later in the raw
                // string.
                for (j in findedIndexes.indices) {
                    if (findedIndexes[j] > findedIndexes[i]) {
                        replaceValueIndexes[j] = replaceValueIndexes[j] + replaceValueLenOffsets[i]
                    }
                }
            }
        }

        // Each range runs from the computed start for the argument's length and excludes its ends,
        // so text typed at the edges is not coloured.
        for (i in findedIndexes.indices) {
            val colorSpan = ForegroundColorSpan(
                holder.itemView.resources.getColor(R.color.primary_base)
            )
            ssString.setSpan(
                colorSpan,
                replaceValueIndexes[i], replaceValueIndexes[i] + formatArgs[i].length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return ssString
    }

    /**
     * number and suggest are string resources, name is already formatted text, and icon is a
     * drawable resource.
     */
    fun setCardContent(
        helper: BaseViewHolder,
        @StringRes number: Int,
        name: CharSequence,
        @StringRes suggest: Int,
        @DrawableRes icon: Int,
    ) {
        helper.setText(R.id.number, number)
        helper.setText(R.id.name, name)
        helper.setText(R.id.suggest, suggest)
        helper.setImageResource(R.id.icon, icon)
    }

    /**
     * Meant for when the list is discarded: destroys the row ad and every tracked nested ad.
     */
    fun destroyAds() {
        adView?.destroy()
        adView = null
        // Errors thrown while destroying are swallowed, so the set is still cleared.
        try {
            ads.forEach {
                it.destroy()
            }
        } catch (e: Throwable) {
        }
        ads.clear()
    }
}
