package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

import norsavia.core.AppsSnapshot;

/**
 * Provides an interface for defining an application control policy.<p>
 */
@PublicAPI
public interface AppControlPolicy {
    /**
     * This method is called when an application launch is trying to detect when an application launch is allowed.<p>
     *
     * @param snapshot object specifies application that trying to run and called of this application launch.<p>
     * @return the action to be performed after launch of the application.<p>
     */
    AppControlAction evaluateLaunch(AppsSnapshot snapshot);

    /**
     * This method is called when application install process is trying to detect if install is allowed.<p>
     *
     * @param snapshot snapshot contains information about parties of installation.
     * @return the action to be performed after installing of the application.<p>
     */
    AppControlAction evaluateInstall(AppsSnapshot snapshot);

    /**
     * This method is called when application update process is trying to detect if update is allowed.<p>
     *
     * @param snapshot snapshot contains information about parties of updating
     * @return the action to be performed after update of the application.<p>
     */
    AppControlAction evaluateUpdate(AppsSnapshot snapshot);
}
