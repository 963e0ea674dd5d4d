/*
 * Builds four lookup tables that turn an enum constant's ordinal into a fixed small case number,
 * one table each for KsnServiceType, CloudServiceType, KsnStatisticType and CloudStatisticType.
 * Each array is sized to its enum's value count, so any ordinal is a valid index, and a slot never
 * assigned stays 0. A code reads the same for a constant's name in the KSN table and in its cloud
 * table: CF is 3 in both service tables, and P2P is 11 in both statistic tables. Each entry sits
 * in its own try block, so one constant that cannot be resolved leaves only that slot at 0.
 */
package norsavia.core;

import com.dorrarex.components.ksncontrol.services.KsnServiceType;
import com.dorrarex.components.ksncontrol.statistics.KsnStatisticType;
import com.norsavia.internal.cloudrequests.CloudServiceType;
import com.norsavia.internal.cloudrequests.CloudStatisticType;

public final class CloudTypeSwitchMaps {
    /**
     * Its size comes from this initializer, which runs before the static block below because
     * static initializers run in text order.
     */
    private static int[] ksnServiceTypeSwitchMap = new int[KsnServiceType.values().length];
    /**
     * A blank final; the static block must give it a value exactly once, as it does before the
     * first entry is written. As a public array, its contents are shared by every reader in the
     * process.
     */
    public static final int[] cloudServiceTypeSwitchMap;
    /**
     * Same rules as the service tables: indexed by KsnStatisticType ordinal, 0 for any constant
     * not listed.
     */
    public static final int[] ksnStatisticTypeSwitchMap;
    /**
     * Indexed by CloudStatisticType ordinal, with codes 1 to 17 that match
     * ksnStatisticTypeSwitchMap name for name.
     */
    public static final int[] cloudStatisticTypeSwitchMap;

    static {
        try {
            // Stores code 1 at CatM's ordinal; the code comes from the order of this listing, not
            // from the ordinal. If the field cannot be resolved at run time, NoSuchFieldError is
            // caught and this slot stays 0.
            ksnServiceTypeSwitchMap[KsnServiceType.CatM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.CERTINFO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.CF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.FR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.P2P.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.PH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.S.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.TC.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.U.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.V.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.Z.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.MLA.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnServiceTypeSwitchMap[KsnServiceType.I.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        // Allocated only after all thirteen KSN service entries are written. Its codes repeat that
        // sequence, so the same name gives the same number in both tables.
        cloudServiceTypeSwitchMap = new int[CloudServiceType.values().length];
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.CatM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.CERTINFO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.CF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.FR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.P2P.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.PH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.S.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.TC.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.U.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.V.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.Z.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.MLA.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudServiceTypeSwitchMap[CloudServiceType.I.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        // The statistic listing is alphabetical by constant name, so codes run from 1 for APCLOUD
        // to 17 for WLIPS.
        ksnStatisticTypeSwitchMap = new int[KsnStatisticType.values().length];
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.APCLOUD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.CALL_FILTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.CALL_REPORT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.FEATURE_USAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.FIRMWARE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            // KSNQ_2 gets 6 only because it comes sixth in this listing; moving or inserting a
            // line shifts every code after it.
            ksnStatisticTypeSwitchMap[KsnStatisticType.KSNQ_2.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.LIN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.OAS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.ODS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.OVERLAP.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.P2P.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.RAW.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.WAV.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.WHOCALLS.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.WIFI.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.WLIP.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            ksnStatisticTypeSwitchMap[KsnStatisticType.WLIPS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        // Same seventeen names with the same codes as the KSN statistic table; a change to one of
        // the two listings has to be made in the other as well to keep codes paired by name.
        cloudStatisticTypeSwitchMap = new int[CloudStatisticType.values().length];
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.APCLOUD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.CALL_FILTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.CALL_REPORT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.FEATURE_USAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.FIRMWARE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.KSNQ_2.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.LIN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.OAS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.ODS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.OVERLAP.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.P2P.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.RAW.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.WAV.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.WHOCALLS.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.WIFI.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.WLIP.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            cloudStatisticTypeSwitchMap[CloudStatisticType.WLIPS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
    }
}
