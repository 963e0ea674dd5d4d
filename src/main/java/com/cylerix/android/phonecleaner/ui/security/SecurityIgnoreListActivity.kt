package com.cylerix.android.phonecleaner.ui.security

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.SecurityIgnoreAdapter
import com.cylerix.android.phonecleaner.adapter.holder.SecurityIgnoreViewHolder
import com.cylerix.android.phonecleaner.data.Security
import com.cylerix.android.phonecleaner.kaspersky.ThreatScanner
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.CleanerUtils
import com.cylerix.android.phonecleaner.util.ToastUtils

/**
 * The threats the user ignored. Restore hands one back to the scan's results; repair removes it
 * (uninstalls the app or deletes the file). Any change is reported to the caller as RESULT_OK.
 */
class SecurityIgnoreListActivity : BaseActivity(), SecurityIgnoreViewHolder.OnRepairRestoreListener {

    private var ignoreAdapter: SecurityIgnoreAdapter? = null
    private var pendingSecurity: Security? = null

    override fun getLayoutId2(): Int {
        return R.layout.activity_security_ignore_list
    }

    override fun initParams(savedInstanceState: Bundle?) {
        applyDefaultBackground()
        titleBar.setSubPageTitle(R.string.security_ignore_list_title)
        ignoreAdapter = SecurityIgnoreAdapter().apply {
            setOnIgnoreClickListener(this@SecurityIgnoreListActivity)
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = ignoreAdapter
    }

    override fun initData() {
        ignoreAdapter?.clear()
        ignoreAdapter?.addAll(CleanerUtils.getSecurityList())
    }

    override fun onRestore(security: Security) {
        ThreatScanner.unignoreThreat(security.threatInfo)
        onListChanged()
    }

    override fun onRepair(security: Security) {
        val threat = security.threatInfo ?: return
        if (threat.isApplication) {
            pendingSecurity = security
            AppUtils.uninstallApp(this, threat.packageName!!, 1002)
        } else if (ThreatScanner.deleteThreatFile(threat)) {
            ToastUtils.showToastResource(R.string.ToolKit_File_Delete_Success)
            onListChanged()
        } else {
            ToastUtils.showToastResource(R.string.ToolKit_File_Delete_Fail)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The uninstall may be cancelled: the list changes only when the package is gone.
        val packageName = pendingSecurity?.threatInfo?.packageName
        if (1002 == requestCode && packageName != null && !AppUtils.isAppInstalled(this, packageName)) {
            onListChanged()
        }
        pendingSecurity = null
    }

    private fun onListChanged() {
        setResult(Activity.RESULT_OK)
        initData()
    }
}
