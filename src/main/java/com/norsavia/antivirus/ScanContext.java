package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Interface for scan context
 */
@PublicAPI
public interface ScanContext {
}
