package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.ResponseModel;

/** The server's answer, read for its success flag. */
public class GooglePayVerifyReceiptModel extends ResponseModel<Object> {
}
