/*
 * Shows short or long toasts from string resources or text, by one of two paths chosen by API
 * level. On API 30 and up, a single system Toast in systemToast is reused, and each call replaces
 * its text and duration. Below that, showCustomToast cancels the previous ToastCompat and shows a
 * new one built from the toast_with_icon2 layout. showToastThrottled adds a 3.5 s gate shared by
 * all string ids. cancelToast cancels whichever toast the current API level's path keeps.
 */
package com.cylerix.android.phonecleaner.util;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylerix.android.phonecleaner.R;
import com.pelrivik.android.base.AppContext;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtils {

    /**
     * 展示toast
     */
    public static void showToastResource(int stringId) {
        // Reusing one Toast means later calls change that object instead of creating a second one.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                if (systemToast == null) {
                    systemToast = Toast.makeText(AppContext.getInstance().getApplication()
                            , AppContext.getInstance().getApplication().getResources().getString(stringId)
                            , Toast.LENGTH_SHORT);
                } else {
                    systemToast.setText(AppContext.getInstance().getApplication().getResources().getString(stringId));
                    systemToast.setDuration(Toast.LENGTH_SHORT);
                }
                systemToast.show();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return;
        }
        try {
            // Below API 30 the resource is resolved to a String before showCustomToast.
            showCustomToast(AppContext.getInstance().getApplication().getResources().getString(stringId), Toast.LENGTH_SHORT);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    public static void showLongToastResource(int stringId) {
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                if (systemToast == null) {
                    systemToast = Toast.makeText(AppContext.getInstance().getApplication()
                            , AppContext.getInstance().getApplication().getResources().getString(stringId)
                            , Toast.LENGTH_LONG);
                } else {
                    systemToast.setText(AppContext.getInstance().getApplication().getResources().getString(stringId));
                    systemToast.setDuration(Toast.LENGTH_LONG);
                }
                systemToast.show();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return;
        }
        // This path resolves with getText, which keeps any styling in the resource. It has no try
        // around it, so a missing id throws Resources.NotFoundException to the caller.
        showCustomToast(AppContext.getInstance().getApplication().getResources().getText(stringId), Toast.LENGTH_LONG);
    }

    public static void showToastText(String text) {
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                if (systemToast == null) {
                    systemToast = Toast.makeText(AppContext.getInstance().getApplication()
                            , text
                            , Toast.LENGTH_SHORT);
                } else {
                    systemToast.setText(text);
                    systemToast.setDuration(Toast.LENGTH_SHORT);
                }
                systemToast.show();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return;
        }
        try {
            showCustomToast(text, Toast.LENGTH_SHORT);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /** The user's feedback was sent. */
    public static void showFeedbackSuccess(Context context) {
        showToastResource(R.string.feedback_sent);
    }

    /** The user's feedback could not be sent. */
    public static void showFeedbackFailure(Context context) {
        showToastResource(R.string.feedback_send_failed);
    }

    /** Google Play billing can't be reached, so nothing can be bought now. */
    public static void showBillingUnavailable(Context context) {
        showToastResource(R.string.Setting_GP_description_on_initialized);
    }

    /** The purchase flow ended with an error. */
    public static void showBillingError(Context context) {
        showToastResource(R.string.vip_purchase_error);
    }

    /**
     * On API 30 and up this shows a plain text toast of the same string. Below that it inflates
     * toast_with_icon with a check icon, centred. This toast is not stored in currentToast, so
     * cancelToast and showCustomToast don't cancel it.
     */
    public static void showToastWithIcon(Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            showToastResource(R.string.roots_toast_title_success);
            return;
        }

        ToastCompat toast = ToastCompat.makeText(context, "", ToastCompat.LENGTH_SHORT);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.toast_with_icon, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.top_icon);
        tv.setText(R.string.roots_toast_title_success);
        imageView.setImageResource(R.drawable.ic_toast_check);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * Same layout and centring as showToastWithIcon, but with R.string.roots_error and a warning
     * icon; also not tracked for cancelToast.
     */
    public static void showWarningToast(Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            showToastResource(R.string.roots_error);
            return;
        }
        ToastCompat toast = ToastCompat.makeText(context, "", ToastCompat.LENGTH_SHORT);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.toast_with_icon, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.top_icon);
        tv.setText(R.string.roots_error);
        imageView.setImageResource(R.drawable.ic_toast_warning);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }


    /**
     * Cancelling first keeps at most one toast from this method showing. The inflated
     * toast_with_icon2 view replaces the default view, so the text is set again on tv_toast_text.
     */
    private static void showCustomToast(CharSequence text, int duration) {
        if (currentToast != null) {
            try {
                currentToast.cancel();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        try {
            ToastCompat toast = ToastCompat.makeText(AppContext.getInstance().getApplication(), text, duration);
            toast.setBadTokenListener(s -> s.toString());
            currentToast = toast;
            LayoutInflater layoutInflater = (LayoutInflater) AppContext.getInstance().getApplication()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.toast_with_icon2, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_toast_text);
            tv.setText(text);
            toast.setView(view);
            currentToast.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Time in ms of the last toast shown through showToastThrottled; dropped calls leave it
     * unchanged.
     */
    private static long lastShowTime;
    /**
     * 0 means the next showToastThrottled call shows at once; a show sets it to 1.
     */
    private static int repeatCount;
    /**
     * Created on first use on API 30 and up, then reused.
     */
    private static Toast systemToast;
    /**
     * Last toast from showCustomToast, cancelled before the next one and by cancelToast below API
     * 30.
     */
    private static ToastCompat currentToast;

    /**
     * 频繁弹出的Toast 限制为3.5秒展示一次
     */
    public static void showToastThrottled(int stringId) {
        // Example: calls at 0, 2000 and 4000 ms. The first shows. The second is dropped, since
        // 2000 is not over 3500. The third resets repeatCount, and the recursive call shows it and
        // stores 4000.
        if (repeatCount == 0) {
            showToastResource(stringId);
            lastShowTime = System.currentTimeMillis();
            repeatCount++;
        } else {
            if ((System.currentTimeMillis() - lastShowTime) > 3500) {
                repeatCount = 0;
                showToastThrottled(stringId);
            }
        }
    }

    /**
     * The next showToastThrottled call then shows at once, whatever time has passed.
     */
    public static void resetThrottle() {
        repeatCount = 0;
    }


    /**
     * 取消toast
     */
    public static void cancelToast() {
        // Only the toast kept by the current API level's path is cancelled.
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                if (systemToast != null) {
                    systemToast.cancel();
                }
            } else {
                if (currentToast != null) {
                    currentToast.cancel();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
