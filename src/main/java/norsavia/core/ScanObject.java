package norsavia.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norsavia.antivirus.SeverityLevel;
import com.norsavia.antivirus.ThreatInfo2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One scanned object as the native scanner reports it: the threat name (empty when clean), the
 * file it is in and the entry within that file, with its severity and detection data.
 */
public class ScanObject implements ThreatInfo2, com.norsavia.antivirus.easyscanner.EasyScanObject {
    private final String virusName;
    private final String objectType;
    private final String fileFullPath;
    private final String objectName;
    private final boolean cloudCheckFailed;
    private final int severityLevel;
    private final int category;
    private final int threatId;
    /** The object is a file of its own, not an entry inside one. */
    public final boolean fileObject;
    private final boolean inArchive;

    public ScanObject(@NonNull String virusName, String objectType, @NonNull String fileFullPath,
                      @NonNull String objectName, boolean cloudCheckFailed, int severityLevel, int category,
                      int threatId, boolean fileObject, boolean inArchive) {
        this.virusName = virusName;
        this.objectType = objectType;
        this.fileFullPath = fileFullPath;
        this.objectName = objectName;
        this.cloudCheckFailed = cloudCheckFailed;
        this.severityLevel = severityLevel;
        this.category = category;
        this.threatId = threatId;
        this.fileObject = fileObject;
        this.inArchive = inArchive;
    }

    public ScanObject(@NonNull JSONObject json) throws JSONException {
        this(json.getString("vn"), json.optString("ot", null), json.getString("fp"), json.getString("on"),
                json.getBoolean("cf"), json.getInt("sl"), json.getInt("ct"), json.getInt("ti"),
                json.getBoolean("fo"), json.getBoolean("ia"));
    }

    @NonNull
    @Override
    public String getVirusName() {
        return virusName;
    }

    @NonNull
    @Override
    public String getFileFullPath() {
        return fileFullPath;
    }

    @NonNull
    @Override
    public String getObjectName() {
        return objectName;
    }

    @Override
    public boolean isApplication() {
        return false;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public void release() {
    }

    public String getObjectType() {
        return objectType;
    }

    public SeverityLevel getSeverityLevel() {
        return SeverityLevel.fromInt(severityLevel);
    }

    public boolean isCloudCheckFailed() {
        return cloudCheckFailed;
    }

    public int getCategory() {
        return category;
    }

    public boolean isInArchive() {
        return inArchive;
    }

    /** An application threat may be a device administrator, which must be deactivated first. */
    public boolean isDeviceAdminThreat(Context applicationContext) {
        return false;
    }

    public void writeToJson(@NonNull JSONObject json) {
        fillJson(json);
    }

    public void fillJson(@NonNull JSONObject json) {
        try {
            json.put("vn", virusName);
            json.put("ot", objectType);
            json.put("fp", fileFullPath);
            json.put("on", objectName);
            json.put("cf", cloudCheckFailed);
            json.put("sl", severityLevel);
            json.put("ct", category);
            json.put("ti", threatId);
            json.put("fo", fileObject);
            json.put("ia", inArchive);
        } catch (JSONException e) {
            throw new RuntimeException("Failed to convert", e);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "Threat name: " + virusName + "\nin object: " + objectName + "\nfile: " + fileFullPath;
    }
}
