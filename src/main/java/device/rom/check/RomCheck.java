package device.rom.check;

import android.os.Build;

/**
 * Which vendor ROM the device runs.
 */
public class RomCheck {

    public static boolean isMiui() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        return manufacturer.equalsIgnoreCase("Xiaomi") || manufacturer.equalsIgnoreCase("Redmi");
    }
}
