package com.norsavia.internal.antivirus;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Told of the native side's start-up errors: a code with each message, then the code with null.
 */
@NotObfuscated
public interface AntivirusErrorListener {
    void onError(int code, String message);
}
