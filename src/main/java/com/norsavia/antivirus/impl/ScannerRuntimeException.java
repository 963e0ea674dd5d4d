package com.norsavia.antivirus.impl;

/**
 * The native scanner answered a scan with an error code.
 */
public class ScannerRuntimeException extends RuntimeException {
    private final int errorCode;

    public ScannerRuntimeException(int errorCode) {
        super("Scanner error: " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
