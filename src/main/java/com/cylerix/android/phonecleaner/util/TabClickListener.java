package com.cylerix.android.phonecleaner.util;

import android.view.View;

import com.flyco.tablayout.CommonTabLayout;

class TabClickListener implements View.OnClickListener {
    final CommonTabLayout tabLayout;

    TabClickListener(CommonTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onClick(View view) {
        // Each tab's tag must hold an Integer. Otherwise the unboxing cast throws.
        int position = (int) view.getTag();
        // A click on a different tab switches tabs and reports it selected. A click on the current
        // tab reports it reselected instead.
        if (this.tabLayout.getCurrentTab() != position) {
            this.tabLayout.setCurrentTab(position);
            if (this.tabLayout.getOnTabSelectListener() != null) {
                this.tabLayout.getOnTabSelectListener().onTabSelect(position);
            }
            return;
        }
        if (this.tabLayout.getOnTabSelectListener() != null) {
            this.tabLayout.getOnTabSelectListener().onTabReselect(position);
        }
    }
}
