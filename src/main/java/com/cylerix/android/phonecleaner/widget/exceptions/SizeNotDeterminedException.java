/*
 * Checked exception that carries only a message, with no cause or extra state.
 */
package com.cylerix.android.phonecleaner.widget.exceptions;

public class SizeNotDeterminedException extends Exception {

    public SizeNotDeterminedException(String message) {
        super(message);
    }
}
