package com.cylerix.android.wifi.ui.network.wifi

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.data.WifiInfo
import com.cylerix.android.wifi.ui.dialog.WifiPwdDialog
import com.cylerix.android.wifi.ui.network.adapter.WifiNearbyAdapter
import com.cylerix.android.wifi.util.WifiHelper
import com.pelrivik.android.base.BaseEventBean

/**
 * Every Wi-Fi network nearby: the open ones under the free title, the secured ones under the
 * nearby title, strongest first. Tapping an open network connects to it; a secured one asks for
 * its password first.
 */
class WifiNearbyActivity : BaseActivity(), WifiPwdDialog.PwdSubmitListener {

    private val wifiHelper = WifiHelper()
    private val adapter = WifiNearbyAdapter()

    override fun getLayoutId(): Int = R.layout.activity_wifi_nearby

    override fun initParams(bundle: Bundle?) {
        initTitleBar()
        titleBar?.setSubPageTitle(R.string.WiFiSafety_NearWiFi)
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_blue_start))
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.gradient_blue_start))
    }

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.rvNearbyWifiList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.itemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position -> onNetworkClick(position) }
    }

    override fun initData() {
        wifiHelper.scanNetworks()
        val networks = (wifiHelper.getScanResults() ?: emptyList()).sortedByDescending { it.level }
        val open = networks.filter { isOpen(it.capabilities) }
        val secured = networks.filter { !isOpen(it.capabilities) }
        val items = ArrayList<BaseEventBean>()
        if (open.isNotEmpty()) {
            items.add(WifiInfo("", "", 0).apply { type = 0 })
            open.forEach { items.add(WifiInfo(it.SSID, it.capabilities, it.level).apply { type = 4 }) }
        }
        if (secured.isNotEmpty()) {
            items.add(WifiInfo("", "", 0).apply { type = 1 })
            secured.forEach { items.add(WifiInfo(it.SSID, it.capabilities, it.level).apply { type = 5 }) }
        }
        adapter.clear()
        adapter.addAll(items)
        findViewById<View>(R.id.tvNoWifi).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun isOpen(capabilities: String?): Boolean =
        capabilities == null || !(capabilities.contains("WEP") || capabilities.contains("PSK") || capabilities.contains("EAP"))

    private fun onNetworkClick(position: Int) {
        val info = adapter.data[position] as? WifiInfo ?: return
        when (info.type) {
            4 -> wifiHelper.connectNetwork(info.ssid, null, WifiHelper.WIFICIPHER_NOPASS)
            5 -> {
                val dialog = WifiPwdDialog()
                dialog.setWifiName(info.ssid)
                dialog.setSubmitListener(this)
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    override fun onSubmit(wifiName: String, pwd: String) {
        wifiHelper.connectNetwork(wifiName, pwd, WifiHelper.WIFICIPHER_WPA)
    }
}
