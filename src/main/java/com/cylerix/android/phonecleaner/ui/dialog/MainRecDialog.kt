/*
 * Shows one optimization suggestion and, when its button is tapped, opens MainActivity in the
 * matching mode. initData picks an eligible type at random into recType, marks it in per-day bit
 * flags kept in KvStore and fills the icon, title, content and button views. initListeners reads
 * the same recType to choose the statistics label and the intent mode. Every view is found through
 * getCachedView, whose id cache lasts until onDestroyView clears it.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.constants.StorageConstants
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.pelrivik.android.base.utils.KvStore
import common.lang.text.builder.KeyBuilder
import java.util.Calendar
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class MainRecDialog : BaseDialog() {
    /**
     * Type chosen in initData, one of 0, 1, 2 or 4 as the list is built; it stays 0 until then.
     */
    private var recType = 0
    private val dateKey = "KEY_MAIN_REC_DATE"
    // Bit flags of the suggestions already shown on the stored day
    private val bitKey = "KEY_MAIN_REC_BIT"
    override fun getLayoutId(): Int = 2131558680

    override fun initData() {
        // Only the day of month is compared, so a stored 14 and today's 15 clears the flags to 0
        // and stores 15.
        val nowDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val oldDate = KvStore.getInstance().getInt(dateKey, 0)
        var bit = KvStore.getInstance().getInt(bitKey, 0)
        if (oldDate != nowDate) {
            KvStore.getInstance().putInt(bitKey, 0)
            KvStore.getInstance().putInt(dateKey, nowDate)
            bit = 0
        }
        // Each type owns bit (1 shl type): type 0 uses 1, type 1 uses 2, type 2 uses 4 and type 4
        // uses 16, and a set bit skips that type.
        val list = ArrayList<Int>()
        val cleanTime =
            KeyBuilder.lastTimeOrDefault("open_time_app_special_clean", 0L, System.currentTimeMillis())
        // Types 1, 0 and 4 qualify when their KeyBuilder.lastTimeOrDefault value exceeds
        // StorageConstants.timeThreshold.
        if (cleanTime > StorageConstants.timeThreshold && bit and 2 == 0) {
            list.add(1)
        }
        val trashTime = KeyBuilder.lastTimeOrDefault("last_clean_trash_time", 0L, System.currentTimeMillis())
        if (trashTime > StorageConstants.timeThreshold && bit and 1 == 0) {
            list.add(0)
        }
        val largeTime = KeyBuilder.lastTimeOrDefault("open_time_large_file", 0L, System.currentTimeMillis())
        if (largeTime > StorageConstants.timeThreshold && bit and 16 == 0) {
            list.add(4)
        }
        val curTime = System.currentTimeMillis()
        val lastSecurityTime = NotificationUtils.getSecurityScanNotifyTimestamp()
        // Type 2 qualifies once more than 600000 ms have passed since the stored security-scan
        // notification timestamp.
        if (curTime - lastSecurityTime > TimeUnit.MINUTES.toMillis(10) && !(bit and 4 == 4)) {
            list.add(2)
        }
        // With nothing eligible the dialog closes before any view is filled or any event is
        // logged.
        if (list.size == 0) {
            dismiss()
            return
        }
        // Shuffling and then taking the first element picks one eligible type at random.
        Collections.shuffle(list)
        recType = list[0]
        StatisticsAgent.logEvent("home_optimize_suggestion_show", getEventName(recType))
        // Marks the shown type for the rest of the day, e.g. bit 5 with recType 4 stores 5 or 16 =
        // 21.
        KvStore.getInstance().putInt(bitKey, bit or (1 shl recType))
        // A view that getCachedView cannot find is skipped by the safe call, and the other views
        // are still filled.
        when (recType) {
            1 -> {
                getCachedView(R.id.iv_rec_icon)?.let {
                    (it as AppCompatImageView).setImageResource(2131232012)
                }
                getCachedView(R.id.tv_rec_title)?.let {
                    (it as TextView).setText(2131755041)
                }
                getCachedView(R.id.tv_rec_content)?.let {
                    (it as TextView).setText(2131755664)
                }
                getCachedView(R.id.btn_rec)?.let {
                    (it as TextView).setText(2131755393)
                }
            }
            2 -> {
                getCachedView(R.id.iv_rec_icon)?.let {
                    (it as AppCompatImageView).setImageResource(2131232845)
                }
                getCachedView(R.id.tv_rec_title)?.let {
                    (it as TextView).setText(2131757682)
                }
                getCachedView(R.id.tv_rec_content)?.let {
                    (it as TextView).setText(2131756870)
                }
                getCachedView(R.id.btn_rec)?.let {
                    (it as TextView).setText(2131755679)
                }
            }
            3 -> {
                getCachedView(R.id.iv_rec_icon)?.let {
                    (it as AppCompatImageView).setImageResource(2131232836)
                }
                getCachedView(R.id.tv_rec_title)?.let {
                    (it as TextView).setText(2131755701)
                }
                getCachedView(R.id.tv_rec_content)?.let {
                    (it as TextView).setText(2131758138)
                }
                getCachedView(R.id.btn_rec)?.let {
                    (it as TextView).setText(2131755393)
                }
            }
            4 -> {
                getCachedView(R.id.iv_rec_icon)?.let {
                    (it as AppCompatImageView).setImageResource(2131231995)
                }
                getCachedView(R.id.tv_rec_title)?.let {
                    (it as TextView).setText(2131755763)
                }
                getCachedView(R.id.tv_rec_content)?.let {
                    (it as TextView).setText(2131755647)
                }
                getCachedView(R.id.btn_rec)?.let {
                    (it as TextView).setText(2131755393)
                }
            }
            0 -> {
                getCachedView(R.id.iv_rec_icon)?.let {
                    (it as AppCompatImageView).setImageResource(2131232863)
                }
                getCachedView(R.id.tv_rec_title)?.let {
                    (it as TextView).setText(2131755188)
                }
                getCachedView(R.id.tv_rec_content)?.let {
                    (it as TextView).setText(2131756324)
                }
                getCachedView(R.id.btn_rec)?.let {
                    (it as TextView).setText(2131755393)
                }
            }
        }
    }

    override fun initListeners() {
        // The background and close taps only dismiss, and each listener ignores fast repeat taps.
        getCachedView(R.id.rl_bg)?.setOnClickListener(BackgroundClickListener{
            dismiss()
        })
        getCachedView(R.id.iv_rec_close)?.setOnClickListener(CloseClickListener{
            dismiss()
        })
        getCachedView(R.id.btn_rec)?.setOnClickListener(RecButtonClickListener{
            StatisticsAgent.logEvent("home_optimize_suggestion_click", getEventName(recType))
            val intent = Intent(context, MainActivity::class.java)
            when (recType) {
                1 -> intent.putExtra("intent_param_mode", 15)
                2 -> intent.putExtra("intent_param_mode", 3)
                3 -> intent.putExtra("intent_param_mode", 10)
                4 -> intent.putExtra("intent_param_mode", 11)
                0 -> intent.putExtra("intent_param_mode", 4)
            }
            // The from extra is always -1. If the fragment has no context, the start is skipped
            // but the dialog still dismisses.
            intent.putExtra("intent_param_from", -1)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
            dismiss()
        })
    }

    // Statistics label of a suggestion type
    private fun getEventName(type: Int): String = when (type) {
        // Any type not listed, including 4, falls to the else branch and logs Virus.
        0 -> "Clean"
        1 -> "Boost"
        2 -> "Cool"
        3 -> "Battery"
        else -> "Virus"
    }

    /**
     * Returning false leaves every key event, including back, to the dialog's default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun initView(view: View) {}

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.statusBarColor = requireView().resources.getColor(android.R.color.transparent)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    fun getCachedView(resId: Int): View? {
        var cached = viewCache[resId]
        if (cached == null) {
            // Returns null without caching when the fragment has no view or the id is absent, so a
            // later call looks again.
            cached = view?.findViewById<View>(resId) ?: return null
            viewCache[resId] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached views stops getCachedView from returning views of a destroyed
        // hierarchy when the view is created again.
        viewCache.clear()
    }
}
