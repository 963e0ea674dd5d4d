/*
 * Declares a callback that receives a suspicious threat's ThreatInfo2 together with its
 * SuspiciousThreatType.
 */
package com.norsavia.antivirus.listeners;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo2;

@PublicAPI
public interface SuspiciousThreatListener {
    public void onSuspiciousThreat(ThreatInfo2 threatInfo, SuspiciousThreatType threatType);
}
