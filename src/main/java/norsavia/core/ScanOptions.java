/*
 * Options a session is built with: the easy mode, and a flag ScanSetupThread checks before
 * collecting installed applications.
 */
package norsavia.core;

import com.norsavia.antivirus.easyscanner.EasyMode;

public interface ScanOptions {
    boolean shouldCheckRoot();
    EasyMode getMode();
}
