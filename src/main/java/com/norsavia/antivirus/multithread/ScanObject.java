/*
 * Declares a scanned item's name and full file path, plus a release method.
 */
package com.norsavia.antivirus.multithread;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public interface ScanObject {
    void release();

    String getObjectName();

    String getFileFullPath();
}
