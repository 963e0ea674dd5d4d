package com.pelrivik.android.base.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/** The object stream that KvStore.getObject reads stored values through. */
class SafeObjectInputStream extends ObjectInputStream {
    SafeObjectInputStream(InputStream in) throws IOException {
        super(in);
    }
}
