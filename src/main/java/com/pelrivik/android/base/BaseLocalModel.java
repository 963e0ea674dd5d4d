package com.pelrivik.android.base;

import java.io.Serializable;

/** Base of the models that are stored locally or handed between screens. */
public class BaseLocalModel implements Serializable {
}
