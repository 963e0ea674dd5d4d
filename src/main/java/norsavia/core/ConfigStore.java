package norsavia.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings: the "sdk.properties" file in the config folder, where a setting given as a
 * system property "norsavia.KEY" wins (so a run on this machine can point a server setting here).
 */
public final class ConfigStore {
    public static final String FILE_NAME = "sdk.properties";
    private static volatile String configPath;
    private static volatile ConfigStore instance;

    private final Properties properties = new Properties();

    private ConfigStore(File file) {
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException ignored) {
            }
        }
    }

    public static synchronized void setConfigPath(String path) {
        configPath = path;
        instance = null;
    }

    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore(new File(configPath != null ? configPath : ".", FILE_NAME));
                }
            }
        }
        return instance;
    }

    private String raw(String key) {
        String value = System.getProperty("norsavia." + key);
        return value != null ? value : properties.getProperty(key);
    }

    public String getString(String key, String defaultValue) {
        String value = raw(key);
        return value != null ? value : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = raw(key);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        String value = raw(key);
        try {
            return value != null ? Integer.parseInt(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        String value = raw(key);
        try {
            return value != null ? Long.parseLong(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Case-insensitive comparison of a setting's value with an expected one. */
    public boolean matches(String expected, String value) {
        return expected.equalsIgnoreCase(value == null ? "" : value.trim());
    }
}
