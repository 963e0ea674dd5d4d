package com.norsavia.shared;

/**
 * Why a component did not start: the permission it lacks.
 */
public final class StartResult {
    private final String missingPermission;

    public StartResult(String missingPermission) {
        this.missingPermission = missingPermission;
    }

    public String getMissingPermission() {
        return missingPermission;
    }
}
