package com.pelrivik.android.base;

import java.io.Serializable;

/** Base of the beans that list adapters and RxBus events carry. */
public class BaseEventBean implements Serializable {
}
