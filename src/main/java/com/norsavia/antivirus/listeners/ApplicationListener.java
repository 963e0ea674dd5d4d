package com.norsavia.antivirus.listeners;

import android.content.pm.ApplicationInfo;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
@PublicAPI
public interface ApplicationListener {
    /**
     * Called when an application is found.
     *
     * @param applicationInfo information about application
     */

    void onApplicationFound(ApplicationInfo applicationInfo);
}
