/*
 * Small helpers about installed apps and their images: reading the installed package list,
 * deciding whether an app counts as system, releasing an ImageView's drawables, loading app icons
 * and writing a Bitmap to disk as JPEG. The package query and the view cleanup swallow their
 * failures, so callers get an empty list or no effect instead of an exception. Icon loading keeps
 * one helper obtained from ComponentManager in a shared field and reuses it on later calls.
 */
package com.cylerix.android.wifi.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.component.defaults.AppHelper
import com.pelrivik.android.base.AppContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

object AppUtils {
    private var iconLoader: AppHelper? = null

    fun getInstalledPackageList(context: Context?): List<PackageInfo> {
        val result = ArrayList<PackageInfo>()
        // A null context falls back to the application-wide context from AppContext.
        val context = context ?: AppContext.getInstance().context
        try {
            val pkgs = context.packageManager.getInstalledPackages(0)
            if (null != pkgs && pkgs.isNotEmpty()) {
                for (pkg in pkgs) {
                    result.add(pkg)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun isSystemApp(applicationInfo: ApplicationInfo): Boolean {
        // FLAG_SYSTEM is bit 0, so the masked value equals 1 exactly when that flag is set.
        val isSysApp = applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 1
        // Updated system apps also count as system even when the first check fails.
        val isSysUpd = applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
        return isSysApp || isSysUpd
    }

    @JvmStatic
    fun recycleImageView(icon: ImageView?) {
        try {
            val drawable = icon?.drawable
            // Clearing the callback first means the drawable no longer points back at this view
            // once it is dropped.
            drawable?.callback = null
            icon?.setImageDrawable(null)
            icon?.setBackgroundDrawable(null)
        } catch (e: Throwable) {
        }
    }

    fun getAppIcon(packName: String?): Drawable? {
        // The helper is looked up once and cached for every later call.
        if (iconLoader == null) {
            iconLoader = ComponentManager.getInstance().appHelper
        }
        return iconLoader?.loadDrawable(packName)
    }

    /**
     * Writes at quality 80 and replaces any existing content; the stream is closed by use even if
     * compress fails.
     */
    @Throws(IOException::class)
    fun saveBitmapAsJpeg(bm: Bitmap, path: String) {
        val file = File(path)
        if (!file.exists()) {
            file.createNewFile()
        }
        BufferedOutputStream(FileOutputStream(file)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        }
    }
}
