package com.pelrivik.android.base.net.model;

import java.io.Serializable;

/** Base of the models that Gson fills from the server's responses. */
public class BaseModel implements Serializable {
}
