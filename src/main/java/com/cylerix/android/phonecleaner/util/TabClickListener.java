package com.cylerix.android.phonecleaner.util;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final CommonTabLayout tabLayout;

    TabClickListener(CommonTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onClick(View view) {
        // Each tab's tag must hold an Integer. Otherwise the unboxing cast throws.
        int position = (int) view.getTag();
        // A click on a different tab switches tabs and calls y0.b. A click on the current tab
        // calls y0.a instead.
        if (this.tabLayout.v != position) {
            this.tabLayout.setCurrentTab(position);
            if (this.tabLayout.y0 != null) {
                this.tabLayout.y0.b(position);
            }
            return;
        }
        if (this.tabLayout.y0 != null) {
            this.tabLayout.y0.a(position);
        }
    }
}
