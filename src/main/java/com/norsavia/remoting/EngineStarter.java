package com.norsavia.remoting;

import java.io.File;

/**
 * Prepares the native engine's working folder before the engine is started.
 */
public final class EngineStarter {
    /** Creates the engine's folder under the SDK root; the engine pointer names the running engine. */
    public void start(String rootPath, long enginePointer) {
        File folder = new File(rootPath, "engine");
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
    }
}
