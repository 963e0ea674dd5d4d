/*
 * Shows details of the connected Wi-Fi network as a list of title/value rows, together with the
 * best download speed recorded for that network. setupWindow creates the speed presenter. initView
 * reads the connection info, shows the saved best speed, starts the download test and builds the
 * rows. The presenter then calls back with peak speeds for the best-speed text and with a final
 * speed for saveMaxSpeed. Best speeds are kept in KvStore under "wifi_max_speed" plus the SSID and
 * read back by initView. onDestroy cancels the test.
 */
package com.cylerix.android.wifi.ui.network.wifi

import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.util.WifiHelper
import com.cylerix.android.wifi.util.frequencyToChannel
import com.cylerix.android.wifi.util.getConnectedFrequency
import com.cylerix.android.wifi.util.getCurrentInterference
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.activity_wifi_detail.*

class WifiDetailActivity : BaseActivity(), SpeedView {

    // Created in initView and also the source of the SSID in the KvStore keys; if getSsid returns
    // null, Kotlin string concatenation gives the key "wifi_max_speednull".
    private var wifiHelper: WifiHelper? = null
    // Null until setupWindow runs, so calls made through it before then are skipped.
    private var speedPresenter: SpeedPresenter? = null
    private val adapter = WifiDetailAdapter()
    // Rows for the detail list; filled in initView and handed to the adapter once.
    private val items = ArrayList<DetailItem>()

    // One row: a title string resource, its text, and a text colour resource that defaults to
    // R.color.t2.
    class DetailItem(
        var titleRes: Int,
        var content: String,
        @ColorRes var color: Int = R.color.t2
    )

    override fun initParams(bundle: Bundle?) {
        StatisticsAgent.onEvent("NetManager_NetDetail_Show")
        applyDefaultBackground()
        titleBar.setSubPageTitle(R.string.Network_NetworkDetail)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    // Goes through runOnUiThread so the TextView is updated on the main thread, whatever thread
    // the presenter calls back on.
    override fun onSpeedTick(speed: Long) {
        runOnUiThread {
            updateMaxSpeedText(speed)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_wifi_detail

    override fun initData() = Unit

    override fun initView() {
        wifiHelper = WifiHelper()
        // The row building below runs only when connected Wi-Fi info is available; otherwise items
        // stays empty.
        wifiHelper?.getConnectedWifiInfo()?.run {
            tvWifiName.text = getString(R.string.Network_NetworkDetail_Details, ssid)
            // With 100 levels this maps the RSSI onto 0..99, which is shown as a percentage beside
            // the dBm value.
            val signalLevel = WifiManager.calculateSignalLevel(rssi, 100)
            // Best speed saved for this SSID by saveMaxSpeed; 0 means nothing has been saved yet,
            // and the placeholder is shown instead.
            val maxSpeed = KvStore.getInstance().getLong(
                "wifi_max_speed" + wifiHelper?.getSsid(), 0
            )
            if (maxSpeed > 0) {
                runOnUiThread {
                    updateMaxSpeedText(maxSpeed)
                }
            } else {
                tv_max_speed?.text = "- -"
            }
            // Starts the download test; its peak and final results come back through onSpeedTick
            // and saveMaxSpeed.
            speedPresenter?.startCounter()
            // Compared with true so that a null result keeps the default icon.
            if (wifiHelper?.isKeyManagementSet() == true) {
                iv_wifi_icon.setImageResource(R.drawable.ic_wifi_lock_4)
            }
            // A linkSpeed of -1 means unknown; otherwise, for example, 433 becomes "433Mbps".
            val speed = if (-1 != linkSpeed) {
                "${linkSpeed}Mbps"
            } else {
                getString(R.string.ChargeProtection_Unknow)
            }
            val channel = frequencyToChannel(getConnectedFrequency(this@WifiDetailActivity))
            // The Wi-Fi standard of the connection, which Android gives from 11 on.
            val technology = when (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) wifiStandard else ScanResult.WIFI_STANDARD_UNKNOWN) {
                ScanResult.WIFI_STANDARD_LEGACY -> "802.11a/b/g"
                ScanResult.WIFI_STANDARD_11N -> "802.11n"
                ScanResult.WIFI_STANDARD_11AC -> "802.11ac"
                ScanResult.WIFI_STANDARD_11AX -> "802.11ax"
                ScanResult.WIFI_STANDARD_11AD -> "802.11ad"
                ScanResult.WIFI_STANDARD_11BE -> "802.11be"
                else -> getString(R.string.ChargeProtection_Unknow)
            }
            items += DetailItem(
                R.string.Network_NetworkDetail_Technology, 
                technology
            )
            items += DetailItem(R.string.Network_NetworkDetail_Channel, "$channel")
            items += DetailItem(
                R.string.Network_NetworkDetail_SignalStrength, 
                "${rssi}dBm(${signalLevel}%)"
            )
            items += DetailItem(R.string.Network_NetworkDetail_Speed, speed)
            items += DetailItem(R.string.Network_NetworkDetail_MACAddress, bssid)
            items += DetailItem(
                R.string.Network_NetworkDetail_IPAddress, 
                wifiHelper?.getGatewayAddress() ?: ""
            )
            items += DetailItem(
                R.string.Network_NetworkDetail_PublicIP, 
                getString(R.string.Home_Analyzing)
            )
            items += DetailItem(
                R.string.Network_NetworkDetail_DNS, 
                wifiHelper?.getDnsAddress() ?: "-"
            )
            // A result of 0 gives the low row, 1 gives the medium row, and any other value,
            // negatives included, gives the high row, each with its own colour.
            when (getCurrentInterference(this@WifiDetailActivity)) {
                0 -> {
                    items += DetailItem(
                        R.string.Network_NetworkDetail_Interference,
                        resources.getString(R.string.Network_NetworkDetail_Interference_Low),
                        R.color.c6
                    )
                }
                1 -> {
                    items += DetailItem(
                        R.string.Network_NetworkDetail_Interference,
                        resources.getString(R.string.Network_NetworkDetail_Interference_Middle),
                        R.color.c7_8
                    )
                }
                else -> {
                    items += DetailItem(
                        R.string.Network_NetworkDetail_Interference,
                        resources.getString(R.string.Network_NetworkDetail_Interference_High),
                        R.color.t7
                    )
                }
            }
        }
        // Runs even when no Wi-Fi info was found, so the list may be empty.
        adapter.setNewData(items)
    }

    override fun setupWindow() {
        speedPresenter = SpeedPresenterImpl(
            applicationContext, this
        )
    }

    // Writes the given speed under the bare SSID key. The "wifi_max_speed" plus SSID entry read by
    // initView is replaced only when the presenter's getMaxSpeed is above the stored value. For
    // example, with a stored 500 and a getMaxSpeed of 800, the entry becomes 800.
    override fun saveMaxSpeed(speed: Long) {
        KvStore.getInstance().putLong(wifiHelper?.getSsid(), speed)
        val old = KvStore.getInstance()
            .getLong("wifi_max_speed" + wifiHelper?.getSsid(), 0)
        val maxSpeed = speedPresenter?.getMaxSpeed() ?: 0L
        // keep the highest speed recorded for this network
        if (old < maxSpeed) {
            KvStore.getInstance().putLong(
                "wifi_max_speed" + wifiHelper?.getSsid(), 
                maxSpeed
            )
        }
    }

    override fun onDestroy() {
        // Cancels the download test before teardown; this does nothing if the test was never
        // started.
        speedPresenter?.stopCounter()
        super.onDestroy()
    }

    // The average, completion and progress callbacks do nothing on this screen; only peak and
    // final speeds are used.
    override fun onSpeedChanged(speed: Long) {}

    override fun onTestFinished() {}

    override fun onSpeedUpdated(speed: Long) {}

    // Binds each DetailItem to item_wifi_derail: the title from its string resource, the content
    // text, and the colour resource resolved to a colour value.
    private inner class WifiDetailAdapter :
        BaseQuickAdapter<DetailItem, BaseViewHolder>(R.layout.item_wifi_derail) {

        override fun convert(helper: BaseViewHolder?, item: DetailItem?) {
            item?.run { 
                helper?.setText(R.id.tvInfoTitle, titleRes)
                helper?.setText(R.id.tvInfoContent, content)
                helper?.setTextColor(R.id.tvInfoContent, ContextCompat.getColor(this@WifiDetailActivity, color))
            }
        }
    }

    // Combines the number formatted by formatSize to two decimals, the unit chosen by getSizeUnit,
    // and "/s".
    private fun updateMaxSpeedText(speed: Long) {
        val unit = FileUtils.getSizeUnit(speed)
        tv_max_speed?.text = FileUtils.formatSize(speed, "%.2f") + unit + "/s"
    }
}
