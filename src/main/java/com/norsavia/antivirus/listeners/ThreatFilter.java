/*
 * Declares a predicate over a threat's ThreatInfo2 and ThreatType, and marks both arguments
 * non-null.
 */
package com.norsavia.antivirus.listeners;

import androidx.annotation.NonNull;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.ThreatInfo2;

@PublicAPI
public interface ThreatFilter {
    boolean accept(@NonNull ThreatInfo2 threatInfo, @NonNull ThreatType threatType);
}
