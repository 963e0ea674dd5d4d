/*
 * Holds one threat found in an application, adding the file's MD5 bytes and a threat id to what
 * ApplicationThreat keeps. It is built either from separate fields or from a JSON object, and
 * writeToJson writes the same two extras back under "eapp1" and "eapp2", so the JSON written can
 * be read by the JSON constructor.
 */
package norsavia.core;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.norsavia.internal.kfp.ExtendedThreatInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppThreatInfo extends ApplicationThreat implements ExtendedThreatInfo {
    /**
     * Keeps the array reference it was given; getMD5 hands out that same array, so changes to it
     * by a caller show here too.
     */
    private final byte[] md5;
    private final int threatId;

    public AppThreatInfo(@NonNull String detectionName, String objectType, @NonNull String fullPath, @NonNull String entryName, String packageName, boolean cloudCheckFailed, int severityLevel, int category, int threatId, boolean fileObject, boolean inArchive, byte[] md5) {
        // The two flags go to the superclass in swapped order, as received.
        super(detectionName, objectType, fullPath, entryName, packageName, cloudCheckFailed, severityLevel, category, threatId, inArchive, fileObject);
        this.md5 = md5;
        // The threat id is the same value also passed to the superclass.
        this.threatId = threatId;
    }

    /**
     * The superclass reads its own keys first; a missing "eapp1" or "eapp2" makes getString or
     * getInt throw JSONException, and text that is not Base64 makes decode throw
     * IllegalArgumentException.
     */
    public AppThreatInfo(@NonNull JSONObject json) throws JSONException {
        super(json);
        this.md5 = Base64.decode(json.getString("eapp1"), Base64.DEFAULT);
        this.threatId = json.getInt("eapp2");
    }

    @Override // com.norsavia.internal.kfp.ExtendedThreatInfo
    public final byte[] getMD5() {
        return this.md5;
    }

    @Override // com.norsavia.internal.kfp.ExtendedThreatInfo
    public final int getThreatId() {
        return this.threatId;
    }

    @Override // norsavia.core.ApplicationThreat
    public final void writeToJson(@NonNull JSONObject json) {
        super.writeToJson(json);
        try {
            // Base64.DEFAULT output can contain line breaks, and decoding with DEFAULT accepts
            // them, so the bytes come back unchanged.
            json.put("eapp1", Base64.encodeToString(this.md5, Base64.DEFAULT));
            json.put("eapp2", this.threatId);
        } catch (JSONException e) {
            // The override declares no checked exception, so a JSONException from put is rethrown
            // unchecked.
            throw new RuntimeException("Failed to convert", e);
        }
    }
}
