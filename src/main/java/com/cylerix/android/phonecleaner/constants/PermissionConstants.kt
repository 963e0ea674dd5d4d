/*
 * Groups Android permission names into eight categories and maps between a single name and its
 * category index. allPermissions is the eight group arrays joined in order, and getPermissionIndex
 * depends on that order by comparing against fixed positions in it, while getPermissionsForGroup
 * turns an index back into its group array. The getters return the arrays themselves, so a caller
 * that writes into one changes the shared constant.
 */
package com.cylerix.android.phonecleaner.constants

import android.Manifest
import com.jalvator.ads.optAdApi.AdHelper

object PermissionConstants {

/**
 * Position layout: 0–2 contacts, 3–4 location, 5–11 phone, 12–16 SMS, 17 usage stats, 18
 * notification listener, 19 accessibility, 20 device admin; inserting or reordering entries here
 * shifts the indexes that getPermissionIndex returns.
 */
private val allPermissions = arrayOf(
    Manifest.permission.READ_CONTACTS,
    Manifest.permission.WRITE_CONTACTS,
    Manifest.permission.GET_ACCOUNTS,
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.CALL_PHONE,
    Manifest.permission.READ_CALL_LOG,
    Manifest.permission.WRITE_CALL_LOG,
    "com.android.voicemail.permission.ADD_VOICEMAIL",
    Manifest.permission.USE_SIP,
    Manifest.permission.PROCESS_OUTGOING_CALLS,
    Manifest.permission.SEND_SMS,
    Manifest.permission.RECEIVE_SMS,
    Manifest.permission.READ_SMS,
    Manifest.permission.RECEIVE_WAP_PUSH,
    Manifest.permission.RECEIVE_MMS,
    Manifest.permission.PACKAGE_USAGE_STATS,
    "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE",
    "android.permission.BIND_ACCESSIBILITY_SERVICE",
    "android.permission.BIND_DEVICE_ADMIN"
)
/**
 * Group 0, also the array getPermissionsForGroup falls back to for any index it does not know.
 */
private val contactsPermissions = arrayOf(
    Manifest.permission.READ_CONTACTS,
    Manifest.permission.WRITE_CONTACTS,
    Manifest.permission.GET_ACCOUNTS
)
private val locationPermissions = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)
/**
 * Group 2; it must list the same names as positions 5 through 11 of allPermissions.
 */
private val phonePermissions = arrayOf(
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.CALL_PHONE,
    Manifest.permission.READ_CALL_LOG,
    Manifest.permission.WRITE_CALL_LOG,
    "com.android.voicemail.permission.ADD_VOICEMAIL",
    Manifest.permission.USE_SIP,
    Manifest.permission.PROCESS_OUTGOING_CALLS
)

private val smsPermissions = arrayOf(
    Manifest.permission.SEND_SMS,
    Manifest.permission.RECEIVE_SMS,
    Manifest.permission.READ_SMS,
    Manifest.permission.RECEIVE_WAP_PUSH,
    Manifest.permission.RECEIVE_MMS
)
/**
 * Groups 4 through 7 each hold a single name, matching positions 17 through 20 of allPermissions.
 */
private val usageStatsPermissions = arrayOf(
    Manifest.permission.PACKAGE_USAGE_STATS
)
private val notificationListenerPermissions = arrayOf(
    "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
)
private val accessibilityPermissions = arrayOf(
    "android.permission.BIND_ACCESSIBILITY_SERVICE"
)
private val deviceAdminPermissions = arrayOf(
    "android.permission.BIND_DEVICE_ADMIN"
)

/**
 * The return type is inferred as Array<String>, like the other getters.
 */
fun getAccessibilityPermissions() = accessibilityPermissions

fun getDeviceAdminPermissions(): Array<String> = deviceAdminPermissions

fun getContactsPermissions(): Array<String> = contactsPermissions
fun getAllPermissions(): Array<String> = allPermissions

// The names PermissionHelper2 calls them by
fun getTrackedPermissions(): Array<String> = allPermissions
/**
 * Returns exactly what getPermissionIndex returns for the same name.
 */
fun getPermissionType(permissionName: String): Int = getPermissionIndex(permissionName)

fun getLocationPermissions(): Array<String> = locationPermissions
fun getNotificationListenerPermissions(): Array<String> = notificationListenerPermissions

fun getPhonePermissions(): Array<String> = phonePermissions

fun getSmsPermissions(): Array<String> = smsPermissions
fun getUsageStatsPermissions(): Array<String> = usageStatsPermissions

// Returns the group index understood by getPermissionsForGroup, or -1
fun getPermissionIndex(permissionName: String): Int {
    // Example: Manifest.permission.READ_SMS sits at position 14, so the SMS branch returns 3, and
    // getPermissionsForGroup(3) gives back the five SMS names.
    return when {
        // A name that AdHelper.isEmpty accepts gives -1 before any comparison is made.
        AdHelper.isEmpty(permissionName) -> {
            -1
        }
        allPermissions[0] == permissionName ||
        allPermissions[1] == permissionName ||
        allPermissions[2] == permissionName -> {
            0
        }
        allPermissions[3] == permissionName ||
        allPermissions[4] == permissionName -> {
            1
        }
        allPermissions[5] == permissionName ||
        allPermissions[6] == permissionName ||
        allPermissions[7] == permissionName ||
        allPermissions[8] == permissionName ||
        allPermissions[9] == permissionName ||
        allPermissions[10] == permissionName ||
        allPermissions[11] == permissionName -> {
            2
        }
        allPermissions[12] == permissionName ||
        allPermissions[13] == permissionName ||
        allPermissions[14] == permissionName ||
        allPermissions[15] == permissionName ||
        allPermissions[16] == permissionName -> {
            3
        }
        allPermissions[17] == permissionName -> {
            4
        }
        allPermissions[18] == permissionName -> {
            5
        }
        allPermissions[19] == permissionName -> {
            6
        }
        allPermissions[20] == permissionName -> {
            7
        }
        else -> -1
    }
}

/**
 * Unknown indexes, including the -1 from getPermissionIndex, return the contacts array, so a
 * caller cannot tell an unknown permission from group 0 by the result alone.
 */
fun getPermissionsForGroup(group: Int): Array<String> {
    return when {
        // If AdHelper.isNull accepts the index, contacts is returned before any numeric match.
        AdHelper.isNull(group) -> {
            contactsPermissions
        }
        group == 0 -> {
            contactsPermissions
        }
        group == 1 -> {
            locationPermissions
        }
        group == 2 -> {
            phonePermissions
        }
        group == 3 -> {
            smsPermissions
        }
        group == 4 -> {
            usageStatsPermissions
        }
        group == 5 -> {
            notificationListenerPermissions
        }
        group == 6 -> {
            accessibilityPermissions
        }
        group == 7 -> {
            deviceAdminPermissions
        }
        else -> contactsPermissions
    }
}
}
