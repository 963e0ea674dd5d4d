/*
 * Shows four power-saving mode cards in a ModeLayout and marks the active one from values read
 * from KvStore. Picking a card maps it to a mode number from 0 to 3 and opens a shared ModeDialog.
 * Either the dialog's confirm callback or its permission callback then marks that card, fires a
 * usage event and, while the first-set flag is still true, saves the current mode model. The order
 * of cards in tabItems must match these mode numbers and the saved tab indices.
 */
package com.cylerix.android.battery.ui.mode

import android.os.Bundle
import android.view.View
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.battery.status.BatteryModeHelper
import com.cylerix.android.battery.ui.dialog.ModeDialog
import com.cylerix.android.battery.widget.ModeItem
import com.cylerix.android.battery.widget.ModeLayout
import com.pelrivik.android.base.utils.KvStore

class ModeFragment : BaseFragment(), ModeLayout.ModeSelectListener {

    private val tabItems = ArrayList<ModeItem>()

    private var modeDialog: ModeDialog? = null

    override fun getContentLayoutId(): Int {
        return com.cylerix.android.battery.R.layout.fragment_mode
    }

    override fun onResume() {
        super.onResume()

        // Because the host pager resumes only the current page, this show event fires each time
        // this page becomes the visible one.
        StatisticsAgent.onEvent("BatteryDoctor_Mode_PowerSavingMode_Show")
    }

    override fun initView() {
    }

    override fun initData() {
        // The flag defaults to true when it is missing, so on a first run tab 3 is selected even
        // if "battery_mode" holds a value. After that, the stored index is used, falling back to
        // 3.
        if (KvStore.getInstance().getBoolean("is_first_set_mode", true)) {
            requireView().findViewById<ModeLayout>(com.cylerix.android.battery.R.id.modeLayout).setCurrentTab(
                3
            )
        } else {
            requireView().findViewById<ModeLayout>(com.cylerix.android.battery.R.id.modeLayout)
                .setCurrentTab(KvStore.getInstance().getInt("battery_mode", 3))
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideTitleBar()
        hideStatusBar()

        // The card order here sets the indices 0 to 3: smart, long standby, bed, my mode.
        // setCurrentTab and the mode numbers in onModeSelected rely on that order.
        tabItems.add(
            ModeItem(
                com.cylerix.android.battery.R.drawable.ic_icon_capacity_lightning,
                com.cylerix.android.battery.R.string.BatteryProtection_Mode_Smart,
                com.cylerix.android.battery.R.string.PowerSaving_Smart_Mode_Content,
                com.cylerix.android.battery.R.drawable.bg_mode_1_12
            )
        )
        tabItems.add(
            ModeItem(
                com.cylerix.android.battery.R.drawable.ic_icon_standby,
                com.cylerix.android.battery.R.string.BatteryProtection_Mode_Long_Standby,
                com.cylerix.android.battery.R.string.PowerSaving_Ultra_Mode_Content,
                com.cylerix.android.battery.R.drawable.bg_mode_2_12
            )
        )
        tabItems.add(
            ModeItem(
                com.cylerix.android.battery.R.drawable.ic_icon_sleep,
                com.cylerix.android.battery.R.string.PowerSaving_Bed_Mode,
                com.cylerix.android.battery.R.string.PowerSaving_Bed_Mode_Content,
                com.cylerix.android.battery.R.drawable.bg_mode_3_12
            )
        )
        tabItems.add(
            ModeItem(
                com.cylerix.android.battery.R.drawable.ic_icon_me,
                com.cylerix.android.battery.R.string.BatteryProtection_Mode_MyMode,
                com.cylerix.android.battery.R.string.PowerSaving_My_Mode_Content,
                com.cylerix.android.battery.R.drawable.bg_mode_4_12
            )
        )

        requireView().findViewById<ModeLayout>(com.cylerix.android.battery.R.id.modeLayout)
            .setItems(tabItems, this@ModeFragment)
    }

    /**
     * The mode is chosen by matching the card's title resource. For example, the long standby card
     * gives 1, while a null item or an unmatched title falls to 3.
     */
    override fun onModeSelected(item: ModeItem?) {
        if (item?.titleRes == com.cylerix.android.battery.R.string.BatteryProtection_Mode_Smart) {
            showModeDialog(0, item)
        } else if (item?.titleRes == com.cylerix.android.battery.R.string.BatteryProtection_Mode_Long_Standby) {
            showModeDialog(1, item)
        } else if (item?.titleRes == com.cylerix.android.battery.R.string.PowerSaving_Bed_Mode) {
            showModeDialog(2, item)
        } else {
            showModeDialog(3, item)
        }
    }

    private fun showModeDialog(mode: Int, item: ModeItem?) {
        // A single dialog instance is reused, and its mode and both callbacks are reassigned on
        // every selection, so they always refer to the most recently picked card.
        if (modeDialog == null) {
            modeDialog = ModeDialog()
        }
        modeDialog?.mode = mode
        // While the first-set flag is still true, the current mode model is stored under
        // "battery_mode_mine" before the chosen card is marked. indexOf returns the card's
        // position in tabItems.
        modeDialog?.confirmClick = {
            if (KvStore.getInstance().getBoolean("is_first_set_mode", true)) {
                KvStore.getInstance().putObject(
                    "battery_mode_mine",
                    BatteryModeHelper.getCurrentModeModel(context)
                )
            }
            requireView().findViewById<ModeLayout>(com.cylerix.android.battery.R.id.modeLayout)
                .setCurrentTab(
                    tabItems.indexOf(item)
                )
            reportModeUsed(mode)
        }
        // Runs the same steps as confirmClick, so granting the permission counts as choosing the
        // mode.
        modeDialog?.permissionOpen = {
            if (KvStore.getInstance().getBoolean("is_first_set_mode", true)) {
                KvStore.getInstance().putObject(
                    "battery_mode_mine",
                    BatteryModeHelper.getCurrentModeModel(context)
                )
            }
            requireView().findViewById<ModeLayout>(com.cylerix.android.battery.R.id.modeLayout)
                .setCurrentTab(
                    tabItems.indexOf(item)
                )
            reportModeUsed(mode)
        }

        // If the fragment is no longer attached to an activity, the method returns without showing
        // the dialog.
        modeDialog?.show(
            activity?.supportFragmentManager ?: return,
            ""
        )
    }

    /**
     * Sends one usage event for each mode number from 0 to 3, and any other value sends nothing.
     */
    private fun reportModeUsed(mode: Int) {
        when (mode) {
            0 -> {
                StatisticsAgent.onEvent("BatteryDoctor_Mode_PowerSavingMode_Used")
            }

            1 -> {
                StatisticsAgent.onEvent("BatteryDoctor_Mode_LongStandbyMode_Used")
            }

            2 -> {
                StatisticsAgent.onEvent("BatteryDoctor_Mode_SleepMode_Used")
            }

            3 -> {
                StatisticsAgent.onEvent("BatteryDoctor_Mode_MyMode_Used")
            }

            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
