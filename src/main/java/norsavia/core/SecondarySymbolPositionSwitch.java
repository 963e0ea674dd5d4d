/*
 * Maps SecondarySymbolPosition constants to case numbers 1 to 4, using an array sized to the
 * enum's constant count. TopLeft, TopRight, BottomRight and BottomLeft fill slots 0 to 3 in that
 * order. Each assignment sits in its own try block, so a NoSuchFieldError for one constant leaves
 * only that slot zero.
 */
package norsavia.core;

import com.norsavia.secureinput.widget.SecureInputMethodSettings;

public final class SecondarySymbolPositionSwitch {

    /**
     * Slots not written keep the default 0.
     */
    public static final int[] $SwitchMap$com$norsavia$secureinput$widget$SecureInputMethodSettings$SecondarySymbolPosition = new int[SecureInputMethodSettings.SecondarySymbolPosition.values().length];

    static {
        // Reading the constant is the step that can throw NoSuchFieldError, when the enum loaded
        // at run time lacks it; the local variable is never read afterwards.
        try {
            SecureInputMethodSettings.SecondarySymbolPosition position = SecureInputMethodSettings.SecondarySymbolPosition.TopLeft;
            // The slot index is written literally rather than taken from the constant's ordinal().
            $SwitchMap$com$norsavia$secureinput$widget$SecureInputMethodSettings$SecondarySymbolPosition[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SecureInputMethodSettings.SecondarySymbolPosition position = SecureInputMethodSettings.SecondarySymbolPosition.TopRight;
            $SwitchMap$com$norsavia$secureinput$widget$SecureInputMethodSettings$SecondarySymbolPosition[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SecureInputMethodSettings.SecondarySymbolPosition position = SecureInputMethodSettings.SecondarySymbolPosition.BottomRight;
            $SwitchMap$com$norsavia$secureinput$widget$SecureInputMethodSettings$SecondarySymbolPosition[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            SecureInputMethodSettings.SecondarySymbolPosition position = SecureInputMethodSettings.SecondarySymbolPosition.BottomLeft;
            $SwitchMap$com$norsavia$secureinput$widget$SecureInputMethodSettings$SecondarySymbolPosition[3] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
