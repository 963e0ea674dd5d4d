/*
 * Popup dialog that fills in BaseDialog's hooks: a layout id, a view lookup, and listener binding.
 * The confirm button runs a listener supplied by the caller, and the close icon dismisses the
 * dialog.
 */
package com.cylerix.android.phonecleaner.ui.weather.widget;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import com.cylerix.android.phonecleaner.R;
import com.pelrivik.android.base.BaseDialog;

@SuppressLint({})
public class WeatherPopupDialog extends BaseDialog {
    private View.OnClickListener confirmListener;

    private ImageView closeButton;

    private Button confirmButton;

    // Returns this so the call can be chained. The listener is only copied onto the button inside
    // bindListeners, so it must be set before that hook runs.
    public WeatherPopupDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_weather_mytem;
    }

    @Override
    protected void initViews(View view) {
        confirmButton = view.findViewById(R.id.button_ok);
        closeButton = view.findViewById(R.id.imageview_close);
    }

    @Override
    protected void bindListeners() {
        // Relies on initViews having already found both views; a null listener leaves the button
        // without a click action.
        confirmButton.setOnClickListener(confirmListener);
        closeButton.setOnClickListener(view -> dismiss());
    }

    @Override
    protected void onReady() {


    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
