/*
 * Shows the stored total junk size, split into a compact number and its unit, and a line with the
 * expected amount per day. Both values are read once from KvStore in initData.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.os.Bundle
import android.view.View
import com.android.pelrivik.baseui.BaseFragment
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.fragment_junk_size.*

class JunkSizeFragment : BaseFragment() {
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_junk_size
    }

    override fun initListener() {
    }

    override fun initData() {
        val spaceSize = KvStore.getInstance().getLong("auto_junk_file_size", 0)
        val formatJunkSize = FormatUtil.formatFileSize(spaceSize)
        // The number and the unit go to separate views, taken from one formatFileSize result.
        tv_size.text = NotificationUtils.formatSizeCompact(formatJunkSize)
        tv_unit.text = formatJunkSize.unit

        // Divides the stored total by auto_junk_file_day, which defaults to 1, using integer
        // division. For example, a total of 3,000,000 over 3 days formats 1,000,000, and 10 over 3
        // gives 3.
        val spaceFormat = FormatUtil.formatFileSize(spaceSize / KvStore.getInstance().getInt("auto_junk_file_day", 1))
        tv_desc?.text = getString(R.string.SmartClean_Garbage_Day_Expection, NotificationUtils.formatSizeCompact(spaceFormat) + spaceFormat.unit)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
