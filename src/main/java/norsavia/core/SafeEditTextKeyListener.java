/*
 * Forwards key events to the external key listener stored on the edit text and returns its result.
 */
package norsavia.core;

import android.view.KeyEvent;
import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public final class SafeEditTextKeyListener implements View.OnKeyListener {

    private SafeEditText mWrappedEditText;

    public SafeEditTextKeyListener(SafeEditText editText) {
        mWrappedEditText = editText;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        if (SafeEditText.getExternalKeyListener(mWrappedEditText) != null) {
            return SafeEditText.getExternalKeyListener(mWrappedEditText).onKey(v, keyCode, event);
        }

        // With no external listener set, the event is reported as unconsumed, so normal key
        // handling continues.
        return false;
    }
}
