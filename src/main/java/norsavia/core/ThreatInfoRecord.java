/*
 * Holds one scan result for a file or object, adding MD5 bytes and a threat id to what ScanObject
 * keeps. It is built from separate fields or from JSON, and writeToJson adds the two extras under
 * "et1" and "et2" after the superclass's keys, so the JSON it writes can be read back by the JSON
 * constructor.
 */
package norsavia.core;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.norsavia.internal.kfp.ExtendedThreatInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThreatInfoRecord extends ScanObject implements ExtendedThreatInfo {
    /**
     * Stored as the reference given; getMD5 returns that same array.
     */
    private final byte[] md5;
    private final int threatId;

    public ThreatInfoRecord(@NonNull String virusName, String objectType, @NonNull String fileFullPath, @NonNull String objectName, boolean cloudCheckFailed, int severityLevel, int category, int threatId, boolean fileObject, boolean inArchive, byte[] md5) {
        super(virusName, objectType, fileFullPath, objectName, cloudCheckFailed, severityLevel, category, threatId, fileObject, inArchive);
        this.md5 = md5;
        // The threat id is the same value also passed to the superclass.
        this.threatId = threatId;
    }

    /**
     * A missing "et1" or "et2" throws JSONException; text that is not valid Base64 makes decode
     * throw IllegalArgumentException.
     */
    public ThreatInfoRecord(@NonNull JSONObject json) throws JSONException {
        super(json);
        this.md5 = Base64.decode(json.getString("et1"), Base64.DEFAULT);
        this.threatId = json.getInt("et2");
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
    public final void writeToJson(@NonNull JSONObject json) {
        super.writeToJson(json);
        try {
            // DEFAULT flags on both encode and decode let line-wrapped output decode back to the
            // same bytes.
            json.put("et1", Base64.encodeToString(this.md5, Base64.DEFAULT));
            json.put("et2", this.threatId);
        } catch (JSONException e) {
            // Turned into an unchecked exception because this override declares no checked
            // exception.
            throw new RuntimeException("Failed to convert", e);
        }
    }
}
