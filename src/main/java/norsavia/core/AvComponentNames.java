package norsavia.core;

import com.norsavia.updater.AvComponents;

/** Names of the AV components. */
public final class AvComponentNames {

    // Components Ids
    /** Name of the Kmsh component. */
    public final static String kmshComponentName = AvComponents.Kmsh.getComponentName();

    /** Name of the Smh component. */
    public final static String smhComponentName = AvComponents.Smh.getComponentName();

    // Composite components Ids
    private static String kmshSmhComponents = AvComponents.Kmsh.getComponentName() + "," + AvComponents.Smh.getComponentName();
    /**
     * Comma-separated pair of the same two component names as kmshSmhComponents, in the reverse
     * order.
     */
    private static String smhKmshComponents = AvComponents.Smh.getComponentName() + "," + AvComponents.Kmsh.getComponentName();
    private static String kmshkComponentName = AvComponents.Kmshk.getComponentName();
}
