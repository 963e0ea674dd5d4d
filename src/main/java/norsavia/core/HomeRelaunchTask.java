package norsavia.core;

import android.content.Intent;

/**
 * Sends the user to the home screen, brings this app back to front, then launches the given
 * package on top of it.
 */
final class HomeRelaunchTask implements Runnable {
    private String packageName;
    private ScanService service;

    HomeRelaunchTask(ScanService service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        try {
            // Gives the current screen a second to settle. An interrupt only cuts the wait short.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required because the activity is started from a Context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.launch(service.context, intent);

        Intent launch = service.context.getPackageManager().getLaunchIntentForPackage(service.context.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        launch.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.launch(service.context, launch);

        try {
            // Short pause so this app is in front before the target package is launched.
            Thread.sleep(300);
        } catch (InterruptedException e) {
        }

        Intent launchingAppIntent = ScanService.createLaunchIntent(packageName);
        launchingAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchingAppIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        IntentLauncher.launch(service.context, launchingAppIntent);
    }
}
