/*
 * Builds a fixed table of 24 permission names, each given its own power-of-two bit, and folds the
 * permissions that a PermissionChecker reports as granted into one long mask by OR-ing their bits.
 */
package norsavia.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-permission bitmask table: each dangerous {@code android.permission.*}
 * permission is mapped to its own bit.
 */
public final class PermissionBitmask {

    /** Maps each dangerous permission name to its bit value. */
    private static final Map<String, Long> permissionFlags;

    static {
        // Bits run from 1 << 0 through 1 << 23 in insertion order, so no two entries share a bit
        // and every mask fits in the low 24 bits.
        HashMap<String, Long> flags = new HashMap<String, Long>(23);
        flags.put("android.permission.READ_CALENDAR", 1L);
        flags.put("android.permission.WRITE_CALENDAR", 2L);
        flags.put("android.permission.CAMERA", 4L);
        flags.put("android.permission.READ_CONTACTS", 8L);
        flags.put("android.permission.WRITE_CONTACTS", 16L);
        flags.put("android.permission.GET_ACCOUNTS", 32L);
        flags.put("android.permission.ACCESS_FINE_LOCATION", 64L);
        flags.put("android.permission.ACCESS_COARSE_LOCATION", 128L);
        flags.put("android.permission.RECORD_AUDIO", 256L);
        flags.put("android.permission.READ_PHONE_STATE", 512L);
        flags.put("android.permission.CALL_PHONE", 1024L);
        flags.put("android.permission.READ_CALL_LOG", 2048L);
        flags.put("android.permission.WRITE_CALL_LOG", 4096L);
        flags.put("com.android.voicemail.permission.ADD_VOICEMAIL", 8192L);
        flags.put("android.permission.USE_SIP", 16384L);
        flags.put("android.permission.PROCESS_OUTGOING_CALLS", 32768L);
        flags.put("android.permission.BODY_SENSORS", 65536L);
        flags.put("android.permission.SEND_SMS", 131072L);
        flags.put("android.permission.RECEIVE_SMS", 262144L);
        flags.put("android.permission.READ_SMS", 524288L);
        flags.put("android.permission.RECEIVE_WAP_PUSH", 1048576L);
        flags.put("android.permission.RECEIVE_MMS", 2097152L);
        flags.put("android.permission.READ_EXTERNAL_STORAGE", 4194304L);
        flags.put("android.permission.WRITE_EXTERNAL_STORAGE", 8388608L);
        permissionFlags = flags;
    }

    /** Returns a mask with the bit of every permission that {@code checker} reports as granted. */
    public static long computeGrantedMask(PermissionChecker checker) {
        // Starting from 0 means a checker that grants nothing yields 0.
        long mask = 0L;
        for (Map.Entry<String, Long> entry : permissionFlags.entrySet()) {
            if (checker.isGranted(entry.getKey())) {
                // OR does not depend on order, so the HashMap's iteration order never changes the
                // result; for example, with CAMERA (4) and READ_CONTACTS (8) granted, the mask is
                // 4 | 8 = 12.
                mask |= entry.getValue();
            }
        }
        return mask;
    }
}
