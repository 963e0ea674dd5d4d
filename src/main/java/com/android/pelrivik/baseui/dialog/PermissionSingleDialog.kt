/*
 * Shows a permission prompt whose description names the given permission in a highlight colour.
 * Its continue button stays disabled and its close icon hidden while a countdown runs. initView
 * builds the text and starts a one-second Timer, and each tick lowers countdownMillis and posts
 * label changes to the UI thread. At zero the button is enabled and the close icon shown, and
 * until then onKey consumes keys. onDestroyView stops the timer.
 */
package com.android.pelrivik.baseui.dialog

import android.content.DialogInterface
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.baseui.R
import com.blankj.utilcode.util.ThreadUtils
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import java.util.Timer
import java.util.TimerTask

class PermissionSingleDialog : BaseDialog() {

    /**
     * Runs on a continue tap without dismissing the dialog, so closing is left to the caller.
     */
    var confirmClick: () -> Unit = {}
    /**
     * Called just before dismiss when the close icon or the outer layout is tapped.
     */
    var dismissCallBack: () -> Unit = {}
    var descResId: Int = R.string.PhoneBoost_AccessibilityPermission_Dialoge1
    var permission: String = ""
    private var countdownTimer: Timer? = null
    /**
     * Decremented on the timer thread and read by onKey and by the label updates.
     */
    private var countdownMillis = 3000  // 剩余时间（毫秒）


    override fun getLayoutId(): Int {
        return R.layout.dialog_accelerate_single
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countdownTimer?.cancel()
        countdownTimer = null


    }

    override fun initListener() {
        view?.findViewById<TextView?>(R.id.btnGo)?.setOnClickListener(
            GoClickListener {
                confirmClick()
            }
        )

        view?.findViewById<AppCompatImageView?>(R.id.iv_close)?.setOnClickListener(
            CloseClickListener {
                dismissCallBack()
                dismiss()
            }
        )

        view?.findViewById<RelativeLayout?>(R.id.vgWhole)?.setOnClickListener(
            WholeClickListener {
                dismissCallBack()
                dismiss()
            }
        )
    }

    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // While time remains, every key is reported as handled, so no key can close the dialog
        // before the countdown ends.
        if (countdownMillis > 0) {
            return true // 返回true表示事件已被处理，不再传递
        }
        return false
    }

    /**
     * 获取格式化的字符串。
     * @param resId 字符串资源ID。
     * @param formatArgs 格式化参数。
     * @return 格式化后的字符串。
     */
    fun getFormattedString(@StringRes resId: Int, vararg formatArgs: Any): String {
        // Reads the fragment's resources, so it works only while the dialog is attached.
        return resources.getString(resId, *formatArgs)
    }

    override fun initView(view: View?) {
        val content = AppContext.getInstance().context.getString(descResId)
        val index = content.indexOf("%s")
        if (index != -1) {
            // 替换占位符
            val replacedContent = content.replace("%s", permission)
            val spannableString = android.text.SpannableString(replacedContent)
            // replace swaps every %s, but only the first one is coloured. For "Allow %s access"
            // with permission "Storage", index is 6 and the span covers 6 to 13.
            val endIndex = index + permission.length
            // 获取权限名称的实际长度
            val color = ContextCompat.getColor(
                this.context ?: AppContext.getInstance().context,
                R.color.t6
            )
            spannableString.setSpan(
                android.text.style.ForegroundColorSpan(color),
                index,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            this.view?.findViewById<TextView?>(R.id.tvDesc)?.setText(spannableString)
        } else {
            // 如果内容中没有占位符，按格式化字符串设置内容
            this.view?.findViewById<TextView?>(R.id.tvDesc)
                ?.setText(getFormattedString(descResId, permission))
        }
        //默认的按钮状态
        this.view?.findViewById<TextView?>(R.id.btnGo)?.isEnabled = false
        this.view?.findViewById<TextView?>(R.id.btnGo)
            ?.setText(getFormattedString(R.string.Pop_btn_Continue, (countdownMillis / 1000).toString()))
        this.view?.findViewById<AppCompatImageView?>(R.id.iv_close)?.visibility = View.GONE
        // 启动倒计时
        countdownTimer?.cancel()
        // Any earlier timer is cancelled first, so two tasks never decrement the same counter.
        countdownTimer = Timer().apply {
            // With zero delay the first tick runs at once. 3000 becomes 2000 and the label reads
            // 2, then 1 after one second, and after two seconds the count reaches 0 and the button
            // unlocks.
            schedule(object : TimerTask() {
                override fun run() {
                    // run executes on the Timer's own thread. Once the activity is gone or the
                    // dialog is detached, the task cancels itself instead of touching views.
                    if (activity == null || isDetached) {
                        cancel()
                        return
                    }
                    countdownMillis -= 1000
                    if (countdownMillis <= 0) {
                        cancel()
                        // 倒计时结束，执行相关操作
                        ThreadUtils.runOnUiThread {
                            // 更新按钮状态
                            this@PermissionSingleDialog.view?.findViewById<TextView?>(R.id.btnGo)?.isEnabled = true
                            this@PermissionSingleDialog.view?.findViewById<TextView?>(R.id.btnGo)?.setText(R.string.PhoneBoost_PermissionDialoge_Continue)
                            this@PermissionSingleDialog.view?.findViewById<AppCompatImageView?>(R.id.iv_close)?.visibility = View.VISIBLE
                        }
                    } else {
                        ThreadUtils.runOnUiThread {
                            this@PermissionSingleDialog.view?.findViewById<TextView?>(R.id.btnGo)
                                ?.setText(getFormattedString(R.string.Pop_btn_Continue, (countdownMillis / 1000).toString()))
                        }
                    }
                }
            }, 0, 1000)
        }

    }

    /**
     * This listener and the two below share one body: a tap flagged by AppActionUtils.isFastClick
     * is dropped, and any other tap passes the view to the lambda.
     */
    class GoClickListener(
        private val listener: (View?) -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (AppActionUtils.isFastClick()) return
            listener.invoke(v)
        }
    }

    class CloseClickListener(
        private val listener: (View?) -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (AppActionUtils.isFastClick()) return
            listener.invoke(v)
        }
    }

    class WholeClickListener(
        private val listener: (View?) -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (AppActionUtils.isFastClick()) return
            listener.invoke(v)
        }
    }
}
