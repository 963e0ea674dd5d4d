/*
 * Lets the user pick between Celsius and the other unit with two radio buttons, and saves the
 * choice through TemperatureFormatter. initData checks the button that matches the stored unit.
 * Cancel or a tap on the outer layout resets rb_ss and closes. Confirm stores rb_ss's state as the
 * new unit, marks AdStatistics as changed and tells the optional OnUnitChangeListener. Views are
 * cached per id in viewMap until onDestroyView.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AdStatistics
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import com.pelrivik.android.base.utils.AppActionUtils

class TemperatureUnitDialog: BaseDialog(), View.OnClickListener {
    val viewMap = mutableMapOf<Int, View?>()
    private var listener: OnUnitChangeListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_temperature_unit
    }

    override fun initView(view: View?) {

    }

    override fun initListener() {
        findView(R.id.btn_cancel)?.setOnClickListener(this)
        findView(R.id.btn_confirm)?.setOnClickListener(this)
        findView(R.id.rl_update_temperature_dialog)?.setOnClickListener(this)
    }

    override fun initData() {
        // Both buttons are set, so the pair mirrors the stored unit: Celsius checks rb_ss, and
        // anything else checks rb_hs.
        if (TemperatureFormatter.isCelsius(context)) {
            (findView(R.id.rb_ss) as RadioButton?)?.isChecked = true
            (findView(R.id.rb_hs) as RadioButton?)?.isChecked = false
        } else {
            (findView(R.id.rb_ss) as RadioButton?)?.isChecked = false
            (findView(R.id.rb_hs) as RadioButton?)?.isChecked = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewMap.clear()
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            // Cancelling saves nothing; rb_ss is reset to the stored unit so that the on-screen
            // choice matches what is saved.
            R.id.btn_cancel, R.id.rl_update_temperature_dialog -> {
                StatisticsAgent.onEvent("More_Tempture_Dialoge_Cancel_Click")
                (findView(R.id.rb_ss) as RadioButton?)?.isChecked = TemperatureFormatter.isCelsius(context)
                dismiss()
            }
            R.id.btn_confirm -> {
                StatisticsAgent.onEvent("More_Tempture_Dialoge_Confirm_Click")
                (findView(R.id.rb_ss) as RadioButton?)?.let {
                    // A checked rb_ss means Celsius, so true is saved and passed to the listener
                    // for Celsius, and false for the other unit.
                    val isCS = it.isChecked
                    TemperatureFormatter.setCelsius(isCS)
                    AdStatistics.setChanged(true)
                    listener?.onUnitChanged(isCS)
                }
                // Dismisses even when rb_ss is missing, in which case nothing is saved and the
                // listener is not called.
                dismiss()
            }
        }
    }

    fun findView(id: Int): View? {
        var view = viewMap[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewMap[id] = view
            }
        }
        return view
    }

    fun setListener(listener: OnUnitChangeListener?): TemperatureUnitDialog {
        this.listener =  listener
        return this
    }

    interface OnUnitChangeListener{
        fun onUnitChanged(cs: Boolean)
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
