/*
 * Captures the serving cell reported by a TelephonyManager as a value: radio type, MCC, MNC, LAC
 * and CID. fromTelephony reads the cell location and the network operator code and picks a
 * constructor, while equals and hashCode compare all five fields.
 */
package com.norsavia.fingerprint;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public final class CellInfo {
    /**
     * Radio type 0 and -1 for each code mean unknown; they remain when there is no cell location
     * or it is neither GSM nor CDMA.
     */
    private int radioType = 0;
    private int mcc = -1;
    private int mnc = -1;
    private int lac = -1;
    private int cid = -1;

    /**
     * Use {@link #fromTelephony(TelephonyManager)}.
     */
    private CellInfo() {
    }

    private CellInfo(CellLocation location, String mccMnc) {
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsmLocation = (GsmCellLocation) location;
            radioType = 1;
            cid = gsmLocation.getCid();
            lac = gsmLocation.getLac();
        } else if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
            radioType = 2;
            // CDMA has no LAC or CID, so the base station id goes into cid and the system id into
            // lac.
            cid = cdmaLocation.getBaseStationId();
            lac = cdmaLocation.getSystemId();
        }

        // The operator string needs at least five characters: the first three become mcc and the
        // rest mnc, so "310260" yields 310 and 260. Non-digit input makes parseInt throw.
        if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > 4) {
            mcc = Integer.parseInt(mccMnc.substring(0, 3));
            mnc = Integer.parseInt(mccMnc.substring(3));
        }
    }

    /**
     * Returns the CellInfo of the specified TelephonyManager.
     * If TelephonyManager#getCellLocation() is null, the returned CellInfo keeps its default values.
     */
    public static CellInfo fromTelephony(TelephonyManager telephonyManager) {
        CellLocation cellLocation = telephonyManager.getCellLocation();
        return cellLocation != null ?
                new CellInfo(cellLocation, telephonyManager.getNetworkOperator()) :
                new CellInfo();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof CellInfo) {
            CellInfo info = (CellInfo) o;
            return cid == info.cid
                    && lac == info.lac
                    && mcc == info.mcc
                    && mnc == info.mnc
                    && radioType == info.radioType;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same five fields as equals, so equal objects share a hash.
        int a = 31 + cid;
        int b = a * 31 + lac;
        int c = b * 31 + mcc;
        int d = c * 31 + mnc;
        return d * 31 + radioType;
    }

    @Override
    public final String toString() {
        // Prints every field except radioType.
        return "{" +
                "MMC=" + mcc +
                ", MNC=" + mnc +
                ", LAC=" + lac +
                ", CID=" + cid +
                "}";
    }
}
