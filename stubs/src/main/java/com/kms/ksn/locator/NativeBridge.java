/*
 * Stand-in for the native methods that the SDK's start calls (the native library that can't be
 * had here): the engine's logger, the network state it is told, and the heuristic-targeting
 * switch. It keeps what it is told, so the state can be read back.
 */
package com.kms.ksn.locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeBridge {
    private static final Map<Long, Integer> NETWORK_STATES = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> HEUR_TARGETED = new ConcurrentHashMap<>();
    /** The engine's logger: one per process, made before anything else of the engine. */
    private static final long LOGGER = 0x100;

    private NativeBridge() {
    }

    public static long getLoggerPointer() {
        return LOGGER;
    }

    public static void notifyNetworkState(long handle, int stateIndex) {
        NETWORK_STATES.put(handle, stateIndex);
    }

    public static int getNetworkState(long handle) {
        Integer state = NETWORK_STATES.get(handle);
        return state == null ? -1 : state;
    }

    public static void setHeurTargeted(boolean targeted, long pointer) {
        HEUR_TARGETED.put(pointer, targeted);
    }

    public static boolean isHeurTargeted(long pointer) {
        return Boolean.TRUE.equals(HEUR_TARGETED.get(pointer));
    }
}
