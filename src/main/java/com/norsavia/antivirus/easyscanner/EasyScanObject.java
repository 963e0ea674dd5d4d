package com.norsavia.antivirus.easyscanner;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.antivirus.multithread.ScanObject;

/**
 * An object of an easy scan, as its listener sees it.
 */
@PublicAPI
public interface EasyScanObject extends ScanObject {
}
