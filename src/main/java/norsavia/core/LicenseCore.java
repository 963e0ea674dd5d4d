package norsavia.core;

import android.content.Context;

import com.norsavia.AppSettings;
import com.norsavia.license.ActivationCredentials;
import com.norsavia.license.LicenseConfig;
import com.norsavia.license.LicenseSettings;
import com.norsavia.license.LicenseStateListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the activation server (setting "activation_server"): POST /activate with the key and
 * product, or the stored key to recheck it. A granted licence is stored in the settings; any
 * other answer leaves the device unlicensed.
 */
public final class LicenseCore {
    private volatile LicenseSettings settings;
    private volatile LicenseConfig config;
    private volatile Context context;
    private volatile String clientUserId;

    public void init(Context context, LicenseSettings settings, LicenseConfig config) {
        this.context = context;
        this.settings = settings;
        this.config = config;
    }

    public boolean hasLicense() {
        return settings != null && settings.getExpirationMillis() > 0 && !settings.getStoredLicenseKey().isEmpty();
    }

    public LicenseInfo getLicenseInfo() {
        if (!hasLicense()) {
            return null;
        }
        return new LicenseInfo(settings.getStoredLicenseKey(), settings.getExpirationMillis(), settings.getAccountId());
    }

    /** A per-user licence needs the user's account before it can be used. */
    public boolean needsClientUserId() {
        return AppSettings.getInstance().getLicensingScheme() == com.norsavia.license.LicensingScheme.PerUser
                && clientUserId == null;
    }

    public void sendClientUserID(String id) {
        this.clientUserId = id;
    }

    public boolean isClientIdOutdated() {
        return false;
    }

    public LicenseResponse activate(ActivationCredentials credentials) {
        return execute(new LicenseRequest(credentials, this, config));
    }

    /** Rechecks the stored key with the server, when there is one and a connection. */
    public void checkLicense() {
        String key = settings != null ? settings.getStoredLicenseKey() : "";
        if (key.isEmpty()) {
            return;
        }
        LicenseStateListener listener = config != null ? config.load(context, null) : null;
        if (listener != null && !listener.isNetworkConnected()) {
            listener.startListening();
            return;
        }
        execute(new LicenseRequest(null, this, config));
    }

    public LicenseTask startTask(LicenseRequest request, Runnable onDone) {
        LicenseTask task = new LicenseTask(request, onDone);
        task.start();
        return task;
    }

    /** Asks the server; a granted licence is stored. */
    LicenseResponse execute(LicenseRequest request) {
        String key = request.credentials != null ? request.credentials.licenseKey : settings.getStoredLicenseKey();
        if (key == null || key.isEmpty()) {
            return new LicenseResponse(1, "No licence key");
        }
        LicenseResponse response = post(key, request.credentials);
        settings.setLastCheckTime(System.currentTimeMillis());
        if (response.isSuccess()) {
            settings.storeLicense(key, response.expirationMillis, response.accountId);
        }
        return response;
    }

    private LicenseResponse post(String key, ActivationCredentials credentials) {
        AppSettings appSettings = AppSettings.getInstance();
        try {
            JSONObject body = new JSONObject();
            body.put("key", key);
            body.put("product_id", appSettings.getProductId());
            body.put("application_id", appSettings.getApplicationId());
            body.put("partner_number", appSettings.getPartnerNumber());
            body.put("scheme", appSettings.getLicensingScheme().name());
            body.put("installation_id", InstallUuidProvider.getUuid(context));
            body.put("client_user_id", clientUserId);
            HttpURLConnection connection = (HttpURLConnection)
                    new URL(appSettings.getActivationServerUrl() + "/activate").openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject answer = new JSONObject(read(in));
            connection.disconnect();
            return new LicenseResponse(answer.optInt("code", status < 400 ? 0 : status),
                    answer.optString("message", ""), answer.optLong("expiration", 0L), answer.optString("account", ""));
        } catch (IOException e) {
            return new LicenseResponse(LicenseResponse.NETWORK_ERROR, e.getMessage());
        } catch (Exception e) {
            return new LicenseResponse(1, e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "{}";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
