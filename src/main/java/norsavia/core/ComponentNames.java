package norsavia.core;

/**
 * Names of the heuristic components as they appear in the targeted components list.
 */
public final class ComponentNames {
    public static final String kmshComponentName = "kmsh";
    public static final String smhComponentName = "smh";

    private ComponentNames() {
    }
}
