/*
 * Requests a category for every installed application on a background thread, reading the package
 * list through the owning manager's context and passing each package name to the shared category
 * resolver.
 */
package norsavia.core;

import android.content.pm.ApplicationInfo;

import com.norsavia.appcategorizer.AppCategoryResolver;
import com.norsavia.shared.SdkUtils;

import java.io.IOException;
import java.util.List;

final class AppCategorizeTask implements Runnable {
    private AppControlManager mAppControlManager;

    AppCategorizeTask(AppControlManager manager){
        mAppControlManager = manager;
    }

    @Override
    public final void run() {
        List<ApplicationInfo> installedApps = SdkUtils.getInstalledApplications(mAppControlManager.context, 0);
        AppCategoryResolver categoryResolver = AppCategoryResolver.getInstance();
        try {
            for(ApplicationInfo anApp : installedApps){
                // An IOException from any one call ends the whole loop, so packages after that one
                // are not categorized in this run.
                categoryResolver.categorize(anApp.packageName);
            }
        } catch (IOException e) {
            //ignore exception
        }
    }
}
