package com.norsavia.accessibility;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Whether the app's accessibility service is allowed and running.
 */
@PublicAPI
public enum AccessibilityStatus {
    ServiceEnabled,
    PermissionGrantedButServiceNotEnabled,
    PermissionNotGranted
}
