/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry here serves: told when a
 * tab is clicked, whether it was another tab or the current one.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
