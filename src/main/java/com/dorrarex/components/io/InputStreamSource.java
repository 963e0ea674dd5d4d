package com.dorrarex.components.io;

/**
 * A readable source of key store or other bytes.
 */
public interface InputStreamSource extends Source {
}
