/*
 * Shows a static guide screen for enabling auto-start; only the background and the title are set
 * at startup. A show event is logged on each creation, and results of activities started from this
 * screen are passed to PackageUtils2. Each return from the stopped state calls
 * PermissionManager.dismissOtherAutoStart(false).
 */
package com.cylerix.android.phonecleaner.ui.permission;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.widget.PermissionManager;
import com.pelrivik.android.base.utils.PackageUtils2;

public class OppoAutoStartGuideActivity extends BaseActivity {
    @BindView(2131364933)
    TextView mTvTip1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oppo_guide;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initParams(Bundle params) {
        applyDefaultBackground();
        titleBar.setSubPageTitle(getString(R.string.Set_Title_OppoAutoStart));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PackageUtils2.handleActivityResult(OppoAutoStartGuideActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsAgent.onEvent("Oppo_Guide_Show");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PermissionManager.instance.dismissOtherAutoStart(false);
    }
}
