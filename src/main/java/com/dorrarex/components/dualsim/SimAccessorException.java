package com.dorrarex.components.dualsim;

/**
 * A SIM value could not be read.
 */
public class SimAccessorException extends Exception {
    public SimAccessorException(String message) {
        super(message);
    }

    public SimAccessorException(String message, Throwable cause) {
        super(message, cause);
    }
}
