package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Provides an interface for defining an application control policy.<p>
 */
@Deprecated
@PublicAPI
public interface LegacyAppControlPolicy {
    /**
     * This method is called when an application launch is trying to detect when an application launch is allowed.<p>
     *
     * @param targetPackageName the name of the application interacted with.<p>
     * @param callerPackageName the name of the application package, performed execution.<p>
     * @return the action to be performed after launch of the application.<p>
     */
    AppControlAction evaluateLaunch(String targetPackageName, String callerPackageName);

    /**
     * This method is called when application install process is trying to detect if install is allowed.<p>
     *
     * @param targetPackageName the name of the application to be installed.<p>
     * @param callerPackageName the name of the application package, that installs new <targetPackageName> app.<p>
     * @return the action to be performed after installing of the application.<p>
     */
    AppControlAction evaluateInstall(String targetPackageName, String callerPackageName);

    /**
     * This method is called when application update process is trying to detect if update is allowed.<p>
     *
     * @param targetPackageName the name of the application to be updated.<p>
     * @param callerPackageName the name of the application package, that installs new <targetPackageName> app.<p>
     * @return the action to be performed after the application update.<p>
     */
    AppControlAction evaluateUpdate(String targetPackageName, String callerPackageName);
}
