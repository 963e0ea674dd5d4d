/*
 * Holds a fixed list of ContextInitializer instances, built once in the static block, and runs
 * each of them against a given Context.
 */
package norsavia.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class InitializerRegistry {
    private static List<ContextInitializer> initializers;

    public static void initAll(@NonNull Context context) {
        // Runs in list order on the caller's thread; the static block puts only a
        // WifiDaemonInitializer in the list.
        for (ContextInitializer initializer : initializers) {
            initializer.initWithContext(context);
        }
    }

    static {
        new InitHelper();
        ArrayList<ContextInitializer> initList = new ArrayList<>();
        initList.add(new WifiDaemonInitializer());
        initializers = initList;
    }
}
