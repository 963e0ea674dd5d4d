package com.norsavia.shared;

import android.os.Build;

/**
 * The device's processor family, as the bases name it.
 */
public final class Architecture {
    /** Processor families, with the number the engine knows them by. */
    public enum ArchAbi {
        Arm(1),
        Armv7(2),
        Arm64(3),
        X86(4),
        X64(5);

        private final int value;

        ArchAbi(int value) {
            this.value = value;
        }

        public int getInt() {
            return value;
        }
    }

    private Architecture() {
    }

    /** The first supported ABI of the device, or null when none is known. */
    public static ArchAbi getAbi() {
        for (String abi : Build.SUPPORTED_ABIS) {
            switch (abi) {
                case "arm64-v8a":
                    return ArchAbi.Arm64;
                case "armeabi-v7a":
                    return ArchAbi.Armv7;
                case "armeabi":
                    return ArchAbi.Arm;
                case "x86_64":
                    return ArchAbi.X64;
                case "x86":
                    return ArchAbi.X86;
                default:
                    break;
            }
        }
        return null;
    }

    public static ArchAbi getCurrentArchAbi() {
        return getAbi();
    }
}
