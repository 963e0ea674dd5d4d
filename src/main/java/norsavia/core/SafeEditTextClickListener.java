/*
 * On click, shows the secure keyboard when the edit text has focus and its controller does not
 * suppress the keyboard, then forwards the click to the listener stored on the edit text.
 */
package norsavia.core;

import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public final class SafeEditTextClickListener implements View.OnClickListener {

    private SafeEditText mWrappedEditText;

    public SafeEditTextClickListener(SafeEditText editText) {
        mWrappedEditText = editText;
    }

    @Override
    public final void onClick(View v) {

        if (mWrappedEditText.hasFocus() && !SafeEditText.getSecureInputController(mWrappedEditText).keyboardSuppressed) {
            mWrappedEditText.showSecureKeyboard();
        }

        // The stored listener is optional; the keyboard logic above runs whether or not one is
        // set.
        if (SafeEditText.getClickListener(mWrappedEditText) != null) {
            SafeEditText.getClickListener(mWrappedEditText).onClick(v);
        }
    }
}
