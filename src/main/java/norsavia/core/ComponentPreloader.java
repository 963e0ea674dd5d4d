package norsavia.core;

/**
 * Loads the classes of the components that start late, so their first use does not stall.
 */
public final class ComponentPreloader {
    public ComponentPreloader() {
        for (String name : new String[]{"norsavia.core.ScanService", "norsavia.core.PhoneStateMonitor"}) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException ignored) {
            }
        }
    }
}
