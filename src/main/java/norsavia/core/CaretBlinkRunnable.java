/*
 * Toggles whether the edit text draws its caret, then posts the CaretBlinkTask built in the
 * constructor to the view's handler.
 */
package norsavia.core;

import android.os.Handler;

import com.norsavia.secureinput.widget.SafeEditText;

public final class CaretBlinkRunnable implements Runnable {

    private final Runnable postedRunnable;

    final SafeEditText editText;

    private CaretBlinkRunnable(SafeEditText editText) {
        this.editText = editText;
        this.postedRunnable = new CaretBlinkTask(this);
    }

    /**
     * The byte argument is ignored; this delegates to the private constructor.
     */
    public CaretBlinkRunnable(SafeEditText editText, byte unused) {
        this(editText);
    }

    @Override
    public final void run() {

        SafeEditText editText = this.editText;
        SafeEditText.setDrawCaret(editText, !SafeEditText.isDrawCaret(editText));

        Handler handler = this.editText.getHandler();
        // View.getHandler returns null while the view is not attached, in which case nothing is
        // posted.
        if (handler != null) {
            handler.post(this.postedRunnable);
        }
    }
}
