/*
 * Event bean carrying one integer permission type, which has no default and must be passed.
 */
package com.cylerix.android.phonecleaner.data

import com.pelrivik.android.base.BaseEventBean

data class PermissionsApp(var permissionType: Int) : BaseEventBean()
