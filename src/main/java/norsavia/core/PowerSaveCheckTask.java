/*
 * Makes the web filter follow the device's power save mode unless the manager ignores that mode.
 * It disables a running filter when power save is on and marks it, and re-enables only a filter it
 * marked once power save is off.
 */
package norsavia.core;

import android.content.Context;
import android.os.PowerManager;

final class PowerSaveCheckTask implements Runnable
{
    private PowerSaveModeReceiver receiver;

    PowerSaveCheckTask(final PowerSaveModeReceiver powerSaveReceiver)
    {
        receiver = powerSaveReceiver;
    }

    @Override
    public final void run()
    {
        // The reference may return null, in which case the task does nothing.
        final WebFilterManager webFilterManager = receiver.managerRef.get();
        if (webFilterManager != null)
        {
            final boolean isPowerSaveModeEnabledAndManagerNotChecks = (!webFilterManager.powerSaveModeIgnored);
            if (isPowerSaveModeEnabledAndManagerNotChecks)
            {
                final PowerManager powerManager = (PowerManager)webFilterManager.context.getSystemService(
                        Context.POWER_SERVICE);
                final boolean isPowerSaveModeEnabled = powerManager.isPowerSaveMode();
                if (webFilterManager.isEnabled() && isPowerSaveModeEnabled)
                {
                    webFilterManager.enable(false);
                    // The flag is set after enable(false) because enable clears
                    // disabledByPowerSave on every call.
                    webFilterManager.disabledByPowerSave = true;
                }
                else if (!webFilterManager.isEnabled() && !isPowerSaveModeEnabled && webFilterManager.disabledByPowerSave)
                {
                    webFilterManager.enable(true);
                    webFilterManager.disabledByPowerSave = false;
                }
            }
        }
    }
}
