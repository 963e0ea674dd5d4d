package com.pelrivik.android.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment;

/**
 * Base of the app's dialogs: a dialog fragment that inflates getLayoutId(), binds its ButterKnife
 * fields, then runs the hooks a dialog overrides, in this order: initRootView, initView(view),
 * initView(), initViews(view), onViewCreated(view), initParams, initListener, initListeners,
 * bindListeners, bindContent, initData, onReady. Keys reach onKey; initDialogParams runs on the
 * window once the dialog starts.
 */
public abstract class BaseDialog extends RxAppCompatDialogFragment implements DialogInterface.OnKeyListener {
    private Unbinder unbinder;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean fullScreen;

    protected abstract int getLayoutId();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRootView();
        initView(view);
        initView();
        initViews(view);
        onViewCreated(view);
        initParams();
        initListener();
        initListeners();
        bindListeners();
        bindContent();
        initData();
        onReady();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initDialogParams();
    }

    protected void initRootView() {
    }

    /**
     * The dialog's layout covers the whole screen from root (a dimmed background with its panel),
     * instead of wrapping its content's height.
     */
    protected void applyRootView(View root) {
        fullScreen = root != null;
    }

    protected void initView(View view) {
    }

    protected void initView() {
    }

    protected void initViews(View view) {
    }

    protected void onViewCreated(View view) {
    }

    protected void initParams() {
    }

    protected void initDialogParams() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void bindContent() {
    }

    protected void initData() {
    }

    protected void onReady() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public <T> LifecycleTransformer<T> getLifecycleTransformer() {
        return bindToLifecycle();
    }

    /** Shows the dialog even after the host saved its state. */
    public void showDialog(FragmentManager manager) {
        manager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
