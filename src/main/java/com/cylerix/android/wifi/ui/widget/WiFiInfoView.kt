package com.cylerix.android.wifi.ui.widget

import android.content.Context
import android.net.wifi.WifiManager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.util.frequencyToChannel

/**
 * The connected Wi-Fi's details on the network manager: signal, link speed, band and channel, and
 * the span of frequencies the channel occupies.
 */
class WiFiInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_wifi_info, this)
    }

    /** scope is the channel's [start, end] in MHz; channelWidth the ScanResult width constant. */
    fun setWifiInfo(rssi: Int, linkSpeed: Int, frequency: Int, scope: IntArray, channelWidth: Int) {
        val level = WifiManager.calculateSignalLevel(rssi, 5)
        findViewById<TextView>(R.id.tv_signal).text =
            context.getString(R.string.Network_NetworkDetail_Signal, rssi.toString(), level.toString())
        findViewById<TextView>(R.id.tv_link_speed).text =
            context.getString(R.string.Network_NetworkDetail_LinkSpeed, linkSpeed.toString())
        val band = if (frequency > 4900) "5 GHz" else "2.4 GHz"
        findViewById<TextView>(R.id.tv_channel).text =
            context.getString(R.string.Network_NetworkDetail_Channel, band, frequencyToChannel(frequency).toString())
        findViewById<TextView>(R.id.tv_channel_scope).text = context.getString(
            R.string.Network_NetworkDetail_ChannelScope,
            scope[0].toString(), scope[1].toString(), (scope[1] - scope[0]).toString()
        )
    }
}
