package norsavia.core;

import android.content.Context;

import java.io.File;

/**
 * The process's SDK base: its context and the folder of the bases.
 */
public final class CoreProvider {
    /** What SdkBase keeps. */
    public static final class Core {
        private volatile Context context;
        private volatile File pathToBases;

        public void init(Context context, File pathToBases) {
            this.context = context.getApplicationContext();
            this.pathToBases = pathToBases;
        }

        public Context getContext() {
            return context;
        }

        public File getPathToBases() {
            return pathToBases;
        }
    }

    private static volatile Core core = new Core();

    private CoreProvider() {
    }

    public static Core getCore() {
        return core;
    }

    public static void reset() {
        core = new Core();
    }
}
