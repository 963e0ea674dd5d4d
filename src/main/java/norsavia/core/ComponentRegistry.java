package norsavia.core;

import java.io.File;

/**
 * The SDK's updatable components: their folders, and which ids the settings name.
 */
public final class ComponentRegistry {
    private static volatile ComponentRegistry instance;

    public final DiscoveryConfig discovery;

    private ComponentRegistry(ConfigStore store) {
        this.discovery = new DiscoveryConfig(store.getBoolean("discovery_enabled", false), AppConfig.instance);
    }

    public static synchronized void init(ConfigStore store) {
        instance = new ComponentRegistry(store);
    }

    public static ComponentRegistry getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ComponentRegistry is not initialized");
        }
        return instance;
    }

    /** The component's folder under the bases. */
    public String getComponentPath(String component) {
        return new File(UpdaterFacade.getBasesFile(com.norsavia.updater.impl.ComponentType.Bases), component).getAbsolutePath();
    }

    /**
     * The ids of componentsId ("A;B") that the SDK's component list ("updater_components_id_all")
     * holds, joined the same way; null when it holds none.
     */
    public String findComponent(String componentsId) {
        java.util.List<String> known = java.util.Arrays.asList(
                com.norsavia.AppSettings.getInstance().getUpdaterComponentIds().split(";"));
        StringBuilder found = new StringBuilder();
        for (String id : componentsId.split(";")) {
            if (known.contains(id)) {
                found.append(found.length() > 0 ? ";" : "").append(id);
            }
        }
        return found.length() > 0 ? found.toString() : null;
    }
}
