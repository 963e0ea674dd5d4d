package norsavia.core;

/**
 * Tells which permissions an app holds.
 */
public interface PermissionChecker {
    boolean isGranted(String permission);
}
