/*
 * Callback holding one activity that makes it reload its scan result when invoked.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

internal class DepthCleanInitDataReload(private val activity: DepthCleanActivity) : () -> Unit {
    override fun invoke() { activity.reloadScanResult() }
}
