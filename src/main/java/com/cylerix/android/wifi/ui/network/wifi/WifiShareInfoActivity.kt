/*
 * Shows the devices on the current Wi-Fi network: this phone, the gateway and every scanned host,
 * each under a nickname the user can edit. initView can run a scan with a progress counter, then
 * builds the list and starts refreshTask. That task rebuilds the list every 5 seconds on the
 * shared main handler, but only while the activity is resumed and no dialog is showing.
 * buildDeviceList refills deviceItems from scratch and reapplies nicknames stored as JSON in
 * KvStore under WIFI_SHARE_INFO; saveDeviceNicknames writes them back. ShareInfoAdapter draws the
 * rows as rounded cards separated by spacer rows.
 */
package com.cylerix.android.wifi.ui.network.wifi

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.ui.dialog.NicknameListener
import com.cylerix.android.wifi.ui.dialog.WifiDeviceInfoDialog
import com.cylerix.android.phonecleaner.ui.view.recylerview.CommonLinearManager
import com.cylerix.android.wifi.util.MacVendorHelper
import com.cylerix.android.wifi.util.NetworkRepairUtils
import com.cylerix.android.wifi.util.WifiHelper
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DelayRunner
import com.pelrivik.android.base.utils.JsonListParser
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.NoChangeItemAnimator
import kotlinx.android.synthetic.main.activity_wifi_shareinfo.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class WifiShareInfoActivity : BaseActivity() {
    /**
     * Set in onPause and cleared in onResume. While it is set, refreshTask keeps rescheduling
     * itself but skips the rebuild.
     */
    private var refreshPaused: Boolean = false
    /**
     * The adapter holds this same list, so buildDeviceList clears and refills it in place and then
     * calls notifyDataSetChanged.
     */
    private val deviceItems: MutableList<MultiItemEntity> = arrayListOf()
    private var adapter: ShareInfoAdapter? = null
    /**
     * The last dialog opened. The refresh skips its rebuild while this dialog is visible, so rows
     * are not replaced during an edit.
     */
    private var nicknameDialog: WifiDeviceInfoDialog? = null
    private var scanJob: Job? = null

    /** mac地址 - 品牌 */
    private val macBrandMap = hashMapOf<String, String>()
    /**
     * The loop ends only when the activity is destroyed. That case removes its callbacks and
     * returns before reposting. The checks are repeated inside runOnUiThread because the state can
     * change before that block runs.
     */
    private val refreshTask: Runnable = object: Runnable {
        override fun run() {
            if (isActivityDestroyed()) {
                AppContext.handler().removeCallbacks(this)
                return
            }
            // The task reposts itself before the pause check, so the 5-second cycle keeps running
            // through a pause and picks up again on resume.
            AppContext.handler().postDelayed(this, 5000)
            if (refreshPaused) {
                return
            }
            runOnUiThread {
                if (isActivityDestroyed()) {
                    AppContext.handler().removeCallbacks(this)
                    return@runOnUiThread
                }
                if (refreshPaused) {
                    return@runOnUiThread
                }
                // 当弹窗存在时候不刷新
                if (nicknameDialog?.isVisible == true) return@runOnUiThread
                buildDeviceList()
            }
        }
    }

    /**
     * Gives scanned devices their deviceName from their MAC. Its list loads in the background at
     * the end of initView.
     */
    private val vendorLookup = MacVendorHelper()
    /**
     * Filled in initParams. Shown only when a row has neither a nickname nor a deviceName.
     */
    private var defaultDeviceName = ""

    override fun getLayoutId2(): Int {
        return R.layout.activity_wifi_shareinfo
    }

    override fun setupWindow() {

    }

    /**
     * Runs twice per scan: once when the counter child finishes and once when scanDevices returns.
     * Whichever runs first hides scanView and rebuilds the list. The second sees GONE and returns,
     * and both checks run on Main, so they are serialized.
     */
    private suspend fun endScanDevices() {
        // 扫描结束
        delay(500)
        withContext(Dispatchers.Main) {
            if (scanView.visibility == View.GONE) {
                return@withContext
            }
            scanView.isVisible = false
            buildDeviceList()
        }
    }

    override fun initView() {
        if (intent.getBooleanExtra("key_is_scan_devices_count", false)) {
            scanView.startAnim()
            scanView.visibility = View.VISIBLE
            // Both the scan and the counter run under scanJob, so cancelling it in onDestroy also
            // cancels the child launch.
            scanJob = GlobalScope.launch(Dispatchers.IO) {
                launch(Dispatchers.IO) {
                    // The counter runs for 101 ticks of 35 ms, about 3535 ms, whatever the real
                    // scan takes. Either it or the scan can end first.
                    for (i in 0..100) {
                        delay(35)
                        withContext(Dispatchers.Main) {
                            scanView.setScanning(i.toString())
                        }
                    }
                    endScanDevices()
                }
                // Runs alongside the counter child. When it returns, it calls endScanDevices too.
                NetworkRepairUtils.scanDevices()
                endScanDevices()
            }

        } else {
            scanView.isGone = true
        }

        adapter = ShareInfoAdapter(deviceItems)
        rvWifiShareInfo?.adapter =  adapter
        rvWifiShareInfo?.layoutManager =  CommonLinearManager(this)
        rvWifiShareInfo?.itemAnimator =  NoChangeItemAnimator()

        // 加载厂商mac地址库
        val inputStream = assets.open("mac.json")
        // Reads the whole asset as UTF-8; use closes the stream.
        val macStr = inputStream.use { it.readBytes() }.toString(Charsets.UTF_8)
        // Each element must be an object with mac_prefix and brand. A missing key makes getString
        // throw out of initView. If a prefix repeats, the later entry wins.
        val macArray = JSONArray(macStr)
        for (i in 0 until macArray.length()) {
            val item = macArray.getJSONObject(i)
            val mac = item.getString("mac_prefix")
            val brand = item.getString("brand")
            macBrandMap[mac] = brand
        }

        buildDeviceList()

        try {
            // The first automatic refresh comes 5 s after the initial build.
            AppContext.handler().postDelayed(refreshTask, 5000)
        } catch (e: Throwable) {

        }

        DelayRunner.scope.launch {
            vendorLookup.loadMacList()
        }
    }

    /**
     * Gathers every DeviceEntity row now shown, including self and AP, then appends stored entries
     * whose mac is not among them. Nicknames of devices absent from this scan are kept. Example:
     * current macs A, B and stored A, C save A (current nickname), B, C. Unreadable stored JSON is
     * treated as empty.
     */
    private fun saveDeviceNicknames() {
        val list = arrayListOf<DeviceEntity>()
        deviceItems.forEach {
            if (it is DeviceEntity) {
                list.add(it)
            }
        }
        val stored = try {
            JsonListParser.fromJsonList(DeviceEntity::class.java, KvStore.getInstance().getString(WIFI_SHARE_INFO, ""))
        } catch (e: Exception) {
            null
        }
        stored?.forEach { old ->
            if (list.none { it.mac == old.mac }) {
                list.add(old)
            }
        }
        val json = try {
            GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().toJson(list)
        } catch (e: Throwable) {
            null
        }
        KvStore.getInstance().putString(WIFI_SHARE_INFO, json)
    }

    /**
     * Row order is spacer, self, AP, spacer, then scanned devices. The spacers split the rows into
     * two cards in the adapter. Every call creates new entities, so nicknames are reapplied from
     * storage at the end.
     */
    private fun buildDeviceList() {
        deviceItems.clear()
        deviceItems.add(SpaceEntity())
        val selfEntity = DeviceEntity()
        selfEntity.type = DEVICE_TYPE_SELF
        selfEntity.deviceName = getString(R.string.text_my_device)
        // The fixed strings "111" and "222" give self and AP a stable mac key for nickname storage
        // and lookup.
        selfEntity.mac = "111"
        selfEntity.ip = WifiHelper.getIpAddress(this)
        deviceItems.add(selfEntity)

        val wifiApEntity = DeviceEntity()
        wifiApEntity.type = DEVICE_TYPE_AP
        wifiApEntity.deviceName = "WIFI AP"
        wifiApEntity.mac = "222"
        wifiApEntity.ip = WifiHelper().getGatewayAddress()
        deviceItems.add(wifiApEntity)

        deviceItems.add(SpaceEntity())

        val scannedDevices = NetworkRepairUtils.getScannedDevices()

        // The count is taken before the gateway and own IP are filtered out. Example: 5 scanned
        // hosts including both give the text "5" but only 3 scanned rows.
        val count = scannedDevices.size
        val gatewayAddress = WifiHelper().getGatewayAddress()
        val myIp = WifiHelper.getIpAddress(this)
        for (device in scannedDevices) {
            // 过滤掉网关地址（WIFI AP）和本机地址
            if (device.ip == gatewayAddress || device.ip == myIp) {
                continue
            }
            deviceItems.add(DeviceEntity(device.ip, device.mac, vendorLookup.getVendorName(device.mac)))
        }

        val numStr = count.toString()
        val desText = getString(R.string.text_device_num, numStr)
        val spannableString = SpannableString(desText)
        // 设置文字颜色
        if (!TextUtils.isEmpty(numStr)) {
            // Colours the first occurrence of the digits in the formatted text. count.toString()
            // is never empty, so this branch always runs.
            val start = desText.indexOf(numStr)
            val end = start + numStr.length
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.notification_red)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tvDescription?.text = spannableString

        // Nicknames are matched by mac. A row with no stored entry gets "". If stored macs repeat,
        // the last entry wins.
        val jsonStr = KvStore.getInstance().getString(WIFI_SHARE_INFO, "")
        val sharedDevices = try {
            JsonListParser.fromJsonList(DeviceEntity::class.java, jsonStr)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val sharedDeviceNickNameList = hashMapOf<String, String>()
        sharedDevices?.forEach {
            sharedDeviceNickNameList[it.mac] = it.nickname
        }
        deviceItems.forEach {
            if (it is DeviceEntity) {
                it.nickname = sharedDeviceNickNameList[it.mac] ?: ""
            }
        }

        adapter?.notifyDataSetChanged()
    }

    override fun initData() {
        btnSpeedTest?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            StatisticsAgent.logEvent("NetManager_Result_Device_Speed_Test_Click")
            val intent = Intent(this, WifiSpeedActivity::class.java)
            // A negative request code means no result is delivered, as with startActivity.
            startActivityForResult(intent, -1)
        }
    }
    override fun onPause() {
        super.onPause()
        refreshPaused = true
    }

    override fun onResume() {
        super.onResume()
        refreshPaused = false
    }

    /**
     * Removes the callbacks here only if the activity is already destroyed. Otherwise the task
     * stops itself on its next run.
     */
    override fun onStop() {
        super.onStop()
        if (isActivityDestroyed()) {
            try {
                AppContext.handler().removeCallbacks(refreshTask)
            } catch (e: Throwable) {}
        }
    }

    override fun onDestroy() {
        // Stops the scan coroutines so they cannot touch scanView after destruction.
        scanJob?.cancel()
        super.onDestroy()
    }

    override fun initParams(bundle: Bundle?) {
        StatisticsAgent.logEvent("NetManager_SharedDevice_Show")
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.gradient_blue_start))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_blue_start))
        titleBar?.setSubPageTitle(R.string.text_device_information)
        defaultDeviceName = getString(R.string.text_unknown_device)
    }

    /**
     * Empty row that ends one card and starts the next.
     */
    class SpaceEntity: MultiItemEntity {
        override fun getItemType(): Int = ITEM_TYPE_SPACE
    }

    /**
     * Gson also serializes this class with underscore field names for KvStore. type picks self, AP
     * or scanned device, while getItemType always returns ITEM_TYPE_DEVICE.
     */
    class DeviceEntity : MultiItemEntity {
        override fun getItemType(): Int = ITEM_TYPE_DEVICE
        var type: Int = DEVICE_TYPE_DEVICE

        constructor()
        constructor(ip: String, mac: String, deviceName: String) {
            this.ip = ip
            this.mac = mac
            this.deviceName = deviceName
        }

        var nickname: String = ""
        var deviceName = ""
        var ip: String = ""
        var mac: String = ""
    }

    // 数据适配器
    inner class ShareInfoAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        /**
         * Reading position-1 relies on a row before every device row, which holds because
         * buildDeviceList starts with a spacer. A device row after a spacer gets the top-rounded
         * background. A row that is last or followed by a spacer gets the bottom one, which
         * overrides the top. Example: self at 1 is top, and AP at 2 is bottom.
         */
        override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
            when (item.itemType) {
                ITEM_TYPE_DEVICE -> {
                    val position = holder.adapterPosition
                    if (data[position-1].itemType == ITEM_TYPE_SPACE) {
                        holder.setGone(R.id.viewLine, false)
                        holder.setBackgroundRes(R.id.item_bg, R.drawable.bg_c1_top12)
                    } else {
                        holder.setGone(R.id.viewLine, true)
                        holder.setBackgroundColor(
                            R.id.item_bg,
                            ContextCompat.getColor(this@WifiShareInfoActivity, R.color.c1)
                        )
                    }
                    // The size check comes first, so position+1 is read only when it is in range.
                    if (position == data.size - 1 || data[position+1].itemType == ITEM_TYPE_SPACE) {
                        holder.setBackgroundRes(R.id.item_bg, R.drawable.bg_c1_r12_bottom_bg)
                    }
                    val device = item as DeviceEntity
                    // Name precedence is nickname, then deviceName, then defaultDeviceName.
                    val nicknameStr = if (TextUtils.isEmpty(device.nickname)) {
                        if (TextUtils.isEmpty(device.deviceName)) {
                            defaultDeviceName
                        } else {
                            device.deviceName
                        }
                    } else {
                        device.nickname
                    }
                    when(device.type) {
                        DEVICE_TYPE_SELF -> {
                            holder.setImageResource(R.id.ivIcon, R.drawable.ic_list_ic_me)
                        }
                        DEVICE_TYPE_AP -> {
                            holder.setImageResource(R.id.ivIcon, R.drawable.ic_list_ic_wifiap)
                        }
                        DEVICE_TYPE_DEVICE -> {
                            holder.setImageResource(R.id.ivIcon, R.drawable.ic_device)
                            holder.setVisible(R.id.viewLine, true)
                        }
                    }
                    holder.setText(R.id.tvDevice, nicknameStr)
                    holder.getView<View>(R.id.item_bg).setOnClickListener {
                        StatisticsAgent.logEvent("NetManager_Result_Device_Detail_Show")
                        // Dismisses any earlier dialog, so only one is open at a time.
                        nicknameDialog?.dismiss()
                        nicknameDialog = WifiDeviceInfoDialog().apply {
                            bindDeviceInfo(device, object : NicknameListener {
                                override fun onNicknameChanged(nickName: String) {
                                    device.nickname = nickName
                                    notifyItemChanged(holder.adapterPosition)
                                    // Saves at once, because the next rebuild replaces every
                                    // entity and would otherwise drop this nickname.
                                    saveDeviceNicknames()
                                }

                            })
                        }
                        nicknameDialog?.show(supportFragmentManager, "")
                    }
                    holder.setText(R.id.tvIp, device.ip)
                }
            }
        }

        /**
         * Maps each item type to its row layout; the spacer type uses its own layout.
         */
        init {
            addItemType(ITEM_TYPE_DEVICE, R.layout.item_wifishare_info)
            addItemType(ITEM_TYPE_SPACE, R.layout.item_wifishare_info_space)
        }
    }

    companion object {
        const val ITEM_TYPE_DEVICE = 0
        const val ITEM_TYPE_SPACE = 1

        /**
         * These only pick the row icon, separate from the ITEM_TYPE values that pick a layout.
         */
        const val DEVICE_TYPE_DEVICE = 0x02
        const val DEVICE_TYPE_AP = 0x01
        const val DEVICE_TYPE_SELF = 0x00

        /**
         * The KvStore key for the nickname JSON, read by buildDeviceList and written by
         * saveDeviceNicknames.
         */
        const val WIFI_SHARE_INFO = "WIFI_SHARE_INFO"
    }
}
