/*
 * Mirrors scan progress onto the fragment's PermissionGuideView: each progress update shows it
 * with that value, and completion hides it with -1 as the progress. If the view is not cached,
 * both calls do nothing.
 */
package com.cylerix.android.phonecleaner.ui.home

import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.view.PermissionGuideView
import com.cylerix.android.phonecleaner.util.ScanProgressListener

class PermissionGuideCallback(val fragment: MainFragment): ScanProgressListener {

    override fun onComplete() {
        val permissionGuideView = fragment.getCachedView(R.id.permission_guide_view) as PermissionGuideView?
        permissionGuideView?.setVisibility(false, -1)

    }

    override fun onProgress(progress: Int) {
        val permissionGuideView = fragment.getCachedView(R.id.permission_guide_view) as PermissionGuideView?
        permissionGuideView?.setVisibility(true, progress)
    }

}
