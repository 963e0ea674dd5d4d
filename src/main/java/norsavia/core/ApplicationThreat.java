package norsavia.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norsavia.shared.SdkIntentFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan result that corresponds to an application package.
 */
public class ApplicationThreat extends ScanObject {
    /**
     * Stored in JSON under "app1". fillJson and the JSON constructor must use the same key.
     */
    private final String packageName;

    public ApplicationThreat(@NonNull String detectionName,
                             String objectType,
                             @NonNull String fullPath,
                             @NonNull String entryName,
                             String packageName,
                             boolean isCloudCheckFailed,
                             int severityLevel,
                             int category,
                             int threatId,
                             boolean fileObject,
                             boolean inArchive) {
        super(detectionName, objectType, fullPath, entryName, isCloudCheckFailed, severityLevel, category, threatId, fileObject, inArchive);
        this.packageName = packageName;
    }

    /**
     * getString throws JSONException if "app1" is absent, so JSON written without fillJson cannot
     * be read back.
     */
    public ApplicationThreat(@NonNull JSONObject json) throws JSONException {
        super(json);
        packageName = json.getString("app1");
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean isApplication() {
        return true;
    }

    @Override
    public boolean isDeviceAdminThreat(Context applicationContext) {
        return SdkIntentFactory.getDeviceAdminIntent(applicationContext, packageName) != null;
    }

    @Override
    @NonNull
    public String toString() {
        // Multi-line text, one field per line.
        return "Application threat name: " + getVirusName() +
            "\npackage name: " + packageName +
            "\nwith severity: " + getSeverityLevel() +
            "\nin object: " + getObjectName() +
            "\ncloud check: " + (isCloudCheckFailed() ? "failed" : "succeded");
    }

    @Override
    public void fillJson(@NonNull JSONObject json) {
        super.fillJson(json);
        try {
            json.put("app1", packageName);
        } catch (JSONException jsonexception) {
            // fillJson declares no checked exception, so the failure is rethrown unchecked.
            throw new RuntimeException("Failed to convert", jsonexception);
        }
    }
}
