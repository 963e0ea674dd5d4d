/*
 * Shows one feature card whose text, icon and confirm action all depend on the `mode` property,
 * and hides the card while `mode` is -1. Setting `mode` fills the text views and starts an icon
 * load through Glide. A mode 0, 1, 21 or 10 card also writes false to that mode's first-time flag
 * in `KvStore`. A confirm click goes through a fast-click guard and `btnClickListener`, runs the
 * action stored for the current mode in `CARDVIEW_RECOMMENDLIST_MAP_Click`, and then reports the
 * mode to `onClickCallback`. At construction, `recommendlistMap` is filled from those same
 * first-time flags, so it shows the flags as stored when the view was built.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.constants.AppSpecialClean
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import java.util.SortedMap

class FeatureCardView : FrameLayout {
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var detailView: TextView
    private lateinit var logoView: ImageView
    private lateinit var confirmButton: TextView
    /**
     * Receives the mode on every confirm click that passes `btnClickListener`, even when the mode
     * has no stored action or its action threw.
     */
    var onClickCallback: ClickCallback? = null

    // Action run by the confirm button, keyed by the current mode
    val CARDVIEW_RECOMMENDLIST_MAP_Click: SortedMap<Int, () -> Unit> = sortedMapOf(
        0 to {
            // Most entries start `MainActivity` with a different `intent_param_mode` than the
            // card's own mode; for example, mode 4 sends 15 and mode 9 sends 7. `context` is read
            // only when the lambda runs, so building the map before `init` needs no views.
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra(
                    "intent_param_mode",
                    4
                )
            })
        },
        4 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra(
                    "intent_param_mode",
                    15
                )
            })
        },
        7 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra(
                    "intent_param_mode",
                    3
                )
            })
        },
        8 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra("intent_param_mode", 8)
            })
        },
        9 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra(
                    "intent_param_mode",
                    7
                )
            })
        },
        10 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra(
                    "intent_param_mode",
                    6
                )
            })
        },
        11 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra("intent_param_mode", 10)
            })
        },
        12 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra(
                    "intent_param_mode",
                    11
                )
            })
        },
        13 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra(
                    "intent_param_mode",
                    5
                )
            })
        },
        14 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra(
                    "intent_param_mode",
                    47
                )
            })
        },
        15 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra("intent_param_mode", 13)
            })
        },
        16 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra("intent_param_mode", 14)
            })
        },
        18 to {
            // Mode 18 opens a link through `AppActionUtils` instead of starting `MainActivity`.
            AppActionUtils.openUrl(
                context,
                "https://go.onelink.me/app/YOUR_ONELINK_ID"
            )
        },
        20 to {},
        21 to {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra("intent_param_mode", 25)
            })
        },
    )

    /**
     * Acts as a gate for the confirm button: returning false skips both the mode action and
     * `onClickCallback`. The default lets every click through.
     */
    var btnClickListener: () -> Boolean = { true }

    /**
     * The initial -1 is stored directly without calling the setter, so a new card keeps its
     * layout's own visibility until `mode` is first assigned.
     */
    var mode: Int = -1
        set(value) {
            // Values with no branch here still become the current mode but leave the previous text
            // and icon in place.
            when (value) {
                -1 -> {
                    // Only -1 hides the card. A later change to another mode shows it again.
                    visibility = View.GONE
                }
                // The `titleView` lookup in `init` must have run before any branch writes to the
                // views, or the lateinit access throws.
                0 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.text_clean_junk_files)
                    detailView.setText(R.string.text_clean_junk_desc)
                    loadIcon(R.drawable.shipin_jiasu_p14)
                    confirmButton.setText(R.string.btn_clean)
                    // Writing false here means a card built later reads false for this flag in
                    // `loadRecommendlistMap`, so mode 0 is marked as not recommended there.
                    KvStore.getInstance().putBoolean("is_first_to_clean", false)
                }
                1 -> {
                    titleView.setText(R.string.home)
                    subtitleView.text = PermissionHelper2.getAutostartText(context)
                    detailView.setText(R.string.text_auto_start_manage_desc)
                    loadIcon(R.drawable.shipin_zipringguanli_p14)
                    confirmButton.setText(R.string.text_app_manage)
                    KvStore.getInstance().putBoolean("is_first_to_selfstart", false)
                }
                7 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.home_uninstall)
                    detailView.setText(R.string.uninstall_desc)
                    loadIcon(R.drawable.shipin_yingyongguanli_p14)
                    confirmButton.setText(R.string.btn_clean)
                }
                15 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.clean_message)
                    detailView.setText(R.string.sms_desc)
                    loadIcon(R.drawable.shipin_duanxinhuishou_p14)
                    confirmButton.setText(R.string.btn_clean)
                }
                16 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.clean_call_record)
                    detailView.setText(R.string.call_history_desc)
                    loadIcon(R.drawable.shipin_anquanfangling_p14)
                    confirmButton.setText(R.string.btn_clean)
                }
                11 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.home_wechat)
                    detailView.setText(R.string.wechat_desc)
                    loadIcon(R.drawable.shipin_weixinqinli_p14)
                    confirmButton.setText(R.string.btn_clean)
                }
                13 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.home_wecht_video)
                    detailView.setText(R.string.wechat_cache_desc)
                    loadIcon(R.drawable.shipin_pengyouquan_p14)
                    confirmButton.setText(R.string.btn_clean)
                }
                21 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.intelligence_clean)
                    detailView.setText(R.string.intelligent_clean_desc)
                    loadIcon(R.drawable.shipin_shenduqingli_p14)
                    confirmButton.setText(R.string.home_scan)
                    KvStore.getInstance().putBoolean("is_first_to_depth_clean", false)
                }
                12 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.junk_list_title_big_2)
                    detailView.setText(R.string.large_file_desc)
                    loadIcon(R.drawable.shipin_dadiwenjianqingli_p14)
                    confirmButton.setText(R.string.btn_clean)
                }
                14 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.image_and_video)
                    detailView.setText(R.string.youtube_desc)
                    loadIcon(R.drawable.shipin_gupiaoqingli_p14)
                    confirmButton.setText(R.string.btn_clean)
                }
                9 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.fever_low_tempere)
                    detailView.setText(R.string.turnon_coolingsleep_desc)
                    loadIcon(R.drawable.shipin_shuimeijiangguo_p14)
                    confirmButton.setText(R.string.btn_clean)
                }
                10 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.notifications)
                    detailView.setText(R.string.live_news_and_notifications_desc)
                    loadIcon(R.drawable.shipin_tongzhilanqingli_p14)
                    confirmButton.setText(R.string.btn_clean)
                    KvStore.getInstance().putBoolean("is_first_to_notification_clean", false)
                }
                8 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.home_free_ram)
                    detailView.setText(R.string.free_up_ram_desc)
                    loadIcon(R.drawable.shipin_kuaisneshache_p14)
                    confirmButton.setText(R.string.btn_clean)
                }
                4 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.home_cooldown)
                    detailView.setText(R.string.app_clean_in_specific_mode_desc)
                    loadIcon(R.drawable.shipin_qingliyingyong_p14)
                    confirmButton.setText(R.string.btn_clean)
                }
                18 -> {
                    titleView.setText(R.string.home)
                    subtitleView.setText(R.string.app_protect_title)
                    detailView.setText(R.string.app_protect_desc)
                    loadIcon(R.drawable.shipin_anquanbaohu_p14)
                    confirmButton.setText(R.string.btn_scan)
                }
            }
            // The old value is compared before `field` is updated; the card is shown again only
            // when leaving -1. For example, going -1 → 7 shows it, while 7 → 8 leaves visibility
            // as it is.
            if (field == -1 && value != -1) {
                visibility = View.VISIBLE
            }
            field = value
        }

    /**
     * Insertion order is kept, so iteration follows modes 0, 4, 7, 12 as `loadRecommendlistMap`
     * adds them. Assigning this property replaces the whole map.
     */
    var recommendlistMap: LinkedHashMap<Int, Boolean> = LinkedHashMap()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Runs after the property initializers above, so the action map exists, but `mode` must not be
     * assigned before these lookups finish.
     */
    init {
        // An inflate failure is passed on, since the lookups below depend on the views being
        // there.
        inflate(context, R.layout.home_simulate_feature_card, this)
        titleView = findViewById(R.id.tv_title)
        subtitleView = findViewById(R.id.tv_subtitle)
        detailView = findViewById(R.id.tv_detail)
        confirmButton = findViewById(R.id.tv_confirm)
        logoView = findViewById(R.id.iv_logo)
        // Clicks go only through the confirm button; the rest of the card has no click listener
        // set here.
        confirmButton.setOnClickListener { v ->
            onConfirmClick(v)
        }
        // Reads the flags once per construction; later `KvStore` changes do not update
        // `recommendlistMap` unless this is called again.
        loadRecommendlistMap()
    }

    /**
     * Loads a drawable resource into `logoView`, falling back to the application context from
     * `AppContext` when the view has none.
     */
    private fun loadIcon(resId: Int) {
        val context = context ?: AppContext.getInstance().getContext()
        val logo = logoView
        try {
            // The memory cache is skipped and every disk cache form is allowed, so repeated loads
            // of the same resource are not served from memory.
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
            // A failure in `dontAnimate` is caught on its own, so the image load below still runs
            // with the options built so far.
            try {
                options.dontAnimate()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            Glide.with(context).asDrawable().load(resId).apply(options).into(logo)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onConfirmClick(view: View) {
        // A click that `AppActionUtils.isFastClick` rejects is dropped before `btnClickListener`
        // is consulted.
        if (AppActionUtils.isFastClick()) {
            return
        }
        if (btnClickListener()) {
            try {
                // Modes with no key in the map, such as 1, do nothing here, and mode 20 maps to an
                // empty action. An exception from the action, such as a failed `startActivity`, is
                // printed and does not stop the callback below.
                CARDVIEW_RECOMMENDLIST_MAP_Click[mode]?.invoke()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            onClickCallback?.onClick(mode)
        }
    }

    /**
     * 加载推荐模式列表
     */
    private fun loadRecommendlistMap() {
        // Each flag defaults to true when it has never been written, so on a fresh install modes
        // 0, 7 and 12 are all marked true.
        val isFirstToClean = KvStore.getInstance().getBoolean("is_first_to_clean", true)
        val isFirstToAppSpecialClean =
            KvStore.getInstance().getBoolean("is_first_to_app_specialclear", true)
        val newlyInstallApps = AppSpecialClean.values()
        var appClean = false
        // The special-clean flag is read but the packages are checked only while it is still true;
        // once it is false, `appClean` stays false without any lookups.
        if (isFirstToAppSpecialClean && newlyInstallApps.isNotEmpty()) {
            // `any` stops at the first `AppSpecialClean` entry whose package name
            // `AppInstallReceiver.hasAppInfo` reports as known. With no such entry, mode 4 maps to
            // false; for example, fresh flags and no match give {0=true, 4=false, 7=true,
            // 12=true}.
            appClean = newlyInstallApps.any {
                AppInstallReceiver.hasAppInfo(it.pkgName)
            }
        }
        val isFirstToSecurity = KvStore.getInstance().getBoolean("is_first_to_security", true)
        val isFirstToLargefileClean =
            KvStore.getInstance().getBoolean("is_first_to_largefile_clean", true)
        // 输出模式对应的是否需要推荐以下模式列表
        recommendlistMap = linkedMapOf(
            0 to isFirstToClean,
            4 to appClean, //特定应用清理
            7 to isFirstToSecurity,
            12 to isFirstToLargefileClean
        )
    }

    /**
     * Gives the host the mode of the card that was confirmed, after the card's own action has run.
     */
    interface ClickCallback {
        fun onClick(mode: Int)
    }
}
