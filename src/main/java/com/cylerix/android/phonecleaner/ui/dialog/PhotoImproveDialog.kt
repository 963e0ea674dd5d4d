/*
 * Lets the user pick one of four PhotoImproveConfig levels and reports the choice. config starts
 * at MIDDLE, and the host may replace it and set listener before showing the dialog. initData
 * calls handlerInfo so that the matching icon is highlighted and that level's title and
 * description strings are shown. Each of the four icons sets config and runs handlerInfo again.
 * Cancel and confirm dismiss first and then pass the current config to onCancel or onConfirm,
 * while the close icon and the outer layout dismiss without calling the listener.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.photoimprove.PhotoImproveConfig
import com.pelrivik.android.base.utils.AppActionUtils

class PhotoImproveDialog : BaseDialog() {
    /**
     * Current selection, read by handlerInfo and passed to the listener, so a value assigned
     * before the view is built becomes the initial highlight.
     */
    var config = PhotoImproveConfig.MIDDLE
    var listener: PhotoImproveListener? = null

    override fun getLayoutId(): Int {
        return 2131558691
    }

    override fun initView(view: View) {
    }

    /**
     * Every handler ignores a tap that AppActionUtils.isFastClick flags as too soon after the
     * previous one.
     */
    override fun initListener() {
        view?.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            dismiss()
        }
        view?.findViewById<RelativeLayout>(R.id.rl_update_temperature_dialog)
            ?.setOnClickListener {
                if (AppActionUtils.isFastClick()) return@setOnClickListener
                dismiss()
            }
        view?.findViewById<ImageView>(R.id.ivSet1)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            config = PhotoImproveConfig.LOW
            handlerInfo()
        }
        view?.findViewById<ImageView>(R.id.ivSet2)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            config = PhotoImproveConfig.MIDDLE
            handlerInfo()
        }
        view?.findViewById<ImageView>(R.id.ivSet3)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            config = PhotoImproveConfig.HIGH
            handlerInfo()
        }
        view?.findViewById<ImageView>(R.id.ivSet4)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            config = PhotoImproveConfig.VERY_HIGH
            handlerInfo()
        }
        view?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            dismiss()
            listener?.onCancel(config)
        }
        view?.findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            dismiss()
            listener?.onConfirm(config)
        }
    }

    /**
     * Clears all four icons before selecting one, so at most one stays highlighted; for example,
     * switching from MIDDLE to HIGH deselects ivSet2 and selects ivSet3. It then shows config's
     * lvStrid and descStrid texts. Because it uses view!!, it must run only while the dialog's
     * view exists.
     */
    private fun handlerInfo() {
        view!!.findViewById<ImageView>(R.id.ivSet1).isSelected = false
        view!!.findViewById<ImageView>(R.id.ivSet2).isSelected = false
        view!!.findViewById<ImageView>(R.id.ivSet3).isSelected = false
        view!!.findViewById<ImageView>(R.id.ivSet4).isSelected = false
        when (config) {
            PhotoImproveConfig.LOW -> {
                view!!.findViewById<ImageView>(R.id.ivSet1).isSelected = true
            }
            PhotoImproveConfig.MIDDLE -> {
                view!!.findViewById<ImageView>(R.id.ivSet2).isSelected = true
            }
            PhotoImproveConfig.HIGH -> {
                view!!.findViewById<ImageView>(R.id.ivSet3).isSelected = true
            }
            PhotoImproveConfig.VERY_HIGH -> {
                view!!.findViewById<ImageView>(R.id.ivSet4).isSelected = true
            }
        }
        view!!.findViewById<TextView>(R.id.tvTitle).setText(config.lvStrid)
        view!!.findViewById<TextView>(R.id.tvDesc).setText(config.descStrid)
    }

    override fun initData() {
        handlerInfo()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Callbacks for the two bottom buttons; each receives the level selected at the moment of the
     * tap, not the one the dialog opened with.
     */
    interface PhotoImproveListener {
        fun onCancel(config: PhotoImproveConfig)
        fun onConfirm(config: PhotoImproveConfig)
    }
}
