package com.pelrivik.android.base;

import java.io.Serializable;

/** Base of the models that Gson fills from the browser's server responses. */
public class BaseModel implements Serializable {
}
