/*
 * Forwards long clicks to the edit text's stored listener, if any, and always returns true, so the
 * long click counts as consumed even when no listener is set.
 */
package norsavia.core;

import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public final class SafeEditTextLongClickListener implements View.OnLongClickListener {

    private SafeEditText mWrappedEditText;

    public SafeEditTextLongClickListener(SafeEditText editText) {
        mWrappedEditText = editText;
    }

    @Override
    public final boolean onLongClick(View v) {

        if (SafeEditText.getLongClickListener(mWrappedEditText) != null) {
            SafeEditText.getLongClickListener(mWrappedEditText).onLongClick(v);
        }

        return true;
    }

}
