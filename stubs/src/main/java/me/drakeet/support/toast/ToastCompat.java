/*
 * Stand-in for the ToastCompat library (me.drakeet.support:toastcompat), which no registry here
 * serves: a Toast that shows through a plain Toast and hands a window "bad token" failure to a
 * listener instead of crashing.
 */
package me.drakeet.support.toast;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public final class ToastCompat extends Toast {

    public interface BadTokenListener {
        void onBadTokenCaught(Toast toast);
    }

    private final Toast toast;
    private BadTokenListener badTokenListener;

    private ToastCompat(Context context, Toast toast) {
        super(context);
        this.toast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(context, Toast.makeText(context, text, duration));
    }

    public ToastCompat setBadTokenListener(BadTokenListener listener) {
        this.badTokenListener = listener;
        return this;
    }

    @Override
    public void show() {
        try {
            toast.show();
        } catch (WindowManager.BadTokenException e) {
            if (badTokenListener != null) {
                badTokenListener.onBadTokenCaught(toast);
            }
        }
    }

    @Override
    public void cancel() {
        toast.cancel();
    }

    @Override
    public void setView(View view) {
        toast.setView(view);
    }

    @Override
    public View getView() {
        return toast.getView();
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    @Override
    public void setText(CharSequence s) {
        toast.setText(s);
    }
}
