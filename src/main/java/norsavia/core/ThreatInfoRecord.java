package norsavia.core;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.norsavia.internal.kfp.ExtendedThreatInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan object that also carries an MD5 and a threat id. writeToJson and the JSON constructor must
 * use the same "et1"/"et2" keys for the object to round-trip.
 */
public final class ThreatInfoRecord extends ScanObject implements ExtendedThreatInfo {
    private final byte[] md5;
    private final int threatId;

    public ThreatInfoRecord(@NonNull String str, String str2, @NonNull String str3, @NonNull String str4, boolean z, int i, int i2, int i3, boolean z2, boolean z3, byte[] bArr) {
        super(str, str2, str3, str4, z, i, i2, i3, z2, z3);
        this.md5 = bArr;
        // The threat id is the same i3 value also passed to the superclass.
        this.threatId = i3;
    }

    public ThreatInfoRecord(@NonNull JSONObject jSONObject) throws JSONException {
        super(jSONObject);
        // Flag 0 is Base64.DEFAULT, the same flag writeToJson encodes with.
        this.md5 = Base64.decode(jSONObject.getString("et1"), 0);
        this.threatId = jSONObject.getInt("et2");
    }

    @Override // com.norsavia.internal.kfp.ExtendedThreatInfo
    public final byte[] getMD5() {
        return this.md5;
    }

    @Override // com.norsavia.internal.kfp.ExtendedThreatInfo
    public final int getThreatId() {
        return this.threatId;
    }

    @Override // norsavia.core.ScanObject
    public final void writeToJson(@NonNull JSONObject jSONObject) {
        super.writeToJson(jSONObject);
        try {
            jSONObject.put("et1", Base64.encodeToString(this.md5, 0));
            jSONObject.put("et2", this.threatId);
        } catch (JSONException e) {
            // writeToJson declares no checked exception, so a JSON failure surfaces unchecked.
            throw new RuntimeException("Failed to convert", e);
        }
    }
}
