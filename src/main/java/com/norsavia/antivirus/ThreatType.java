package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Kind of a detected threat, read from the threat name's class ("AdWare", "RiskTool" ...).
 */
@PublicAPI
public enum ThreatType {
    None,
    Malware,
    Adware,
    Riskware;

    /** None for no name; names of not-a-virus classes give Adware or Riskware, others Malware. */
    public static ThreatType fromVirusName(String virusName) {
        if (virusName == null || virusName.isEmpty()) {
            return None;
        }
        String name = virusName.toLowerCase(java.util.Locale.ROOT);
        if (name.contains("adware")) {
            return Adware;
        }
        if (name.contains("not-a-virus") || name.contains("risktool") || name.contains("riskware")) {
            return Riskware;
        }
        return Malware;
    }
}
