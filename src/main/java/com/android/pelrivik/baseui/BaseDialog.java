package com.android.pelrivik.baseui;

/**
 * The base dialog of the UI layer: the same dialog fragment and hooks as
 * com.pelrivik.android.base.BaseDialog, under the package that the UI dialogs import.
 */
public abstract class BaseDialog extends com.pelrivik.android.base.BaseDialog {
}
