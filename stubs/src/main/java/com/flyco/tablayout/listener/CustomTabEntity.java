/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry here serves: one tab's
 * title and its icons when selected and not selected.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
