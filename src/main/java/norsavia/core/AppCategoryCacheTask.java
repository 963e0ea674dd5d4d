package norsavia.core;

import com.norsavia.appcategorizer.AppCategoryResolver;

import java.io.IOException;

/**
 * Looks up the category of a newly changed package, so the category cache has it.
 */
final class AppCategoryCacheTask implements Runnable {
    private final String packageName;

    AppCategoryCacheTask(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            AppCategoryResolver.getInstance().categorize(packageName);
        } catch (IOException ignored) {
        }
    }
}
