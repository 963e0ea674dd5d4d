/*
 * Shows a permission confirmation dialog whose description has the app name put in place of its
 * placeholder and coloured with the theme colour, and offers three callback properties that the
 * host assigns. initView builds the coloured text once the layout is inflated, and
 * highlightConfirmDesc can rebuild it later from a named string resource. Each button ignores
 * rapid repeat taps. Only the close icon records a statistics event and dismisses the dialog
 * itself; the other two buttons just run their callbacks.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import kotlinx.android.synthetic.main.dialog_permission_user_confirm.*

class PermissionUserConfirmDialog : BaseDialog() {

    // 点击我再想想
    var notSureClick: () -> Unit = { }
    // 点击立即开启
    var confirmClick: () -> Unit = { }
    // 点击关闭
    var closeClick: () -> Unit = { }


    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_user_confirm
    }

    override fun initView(view: View) {
        // 设置勾选高亮信息
        val tvConfirmDescRaw = context?.getString(2131755772)
        val appName = context?.getString(R.string.app_name)
        val idx = tvConfirmDescRaw?.indexOf("%s")
        // The placeholder index is taken from the raw text, and it still holds after replacement
        // because the name starts at that same position; only the first placeholder is coloured.
        val confirmDesc = tvConfirmDescRaw!!.replace("%s", appName!!)
        val tvConfirmDescWs = SpannableString(confirmDesc)
        val appNameLength = appName.length
        // The span covers one character on each side of the inserted name: with the placeholder at
        // index 7 and a five-letter name, it runs from 6 to 13.
        tvConfirmDescWs.setSpan(ForegroundColorSpan(ContextCompat.getColor(context ?: AppContext.getInstance().context, R.color.theme_color)), idx!! - 1, idx + appNameLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvConfirmDesc.text = tvConfirmDescWs
    }

    override fun initListener() {
        // 【不确定】按钮监听
        btnNotSure?.setOnClickListener {
            if (AppActionUtils.isFastDoubleClick()) return@setOnClickListener
            notSureClick.invoke()
        }
        // 【立即开启】按钮监听
        btnConfirm?.setOnClickListener {
            if (AppActionUtils.isFastDoubleClick()) return@setOnClickListener
            confirmClick.invoke()
        }
        // 【X】按钮监听
        ivClose?.setOnClickListener {
            if (AppActionUtils.isFastDoubleClick()) return@setOnClickListener
            StatisticsAgent.onEvent("PhoneBoost_PermissionApplication4_CheckDialog_Close_Click")
            dismissAllowingStateLoss()
            closeClick.invoke()
        }
    }

    override fun initDialogParams() { }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Returning false leaves every key event unconsumed here.
        return false
    }

    /**
     * 高亮勾选信息内容
     **/
    fun highlightConfirmDesc(){
        // Returns with no change when the fragment has no context; unlike initView, it reads the
        // text from a named resource rather than a numeric id.
        val ctx = this?.context ?: return
        val tvConfirmDescRaw = ctx.getString(R.string.float_permission_whetherenable)
        val appName = ctx.getString(R.string.app_name)
        val idx = tvConfirmDescRaw.indexOf("%s")
        val confirmDesc = tvConfirmDescRaw.replace("%s", appName)
        val tvConfirmDescWs = SpannableString(confirmDesc)
        tvConfirmDescWs.setSpan(ForegroundColorSpan(ContextCompat.getColor(this?.context ?: AppContext.getInstance().context, R.color.theme_color)), idx - 1, idx + appName.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvConfirmDescWs.let { tvConfirmDesc.text = it }
    }
}
