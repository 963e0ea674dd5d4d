/*
 * Declares an empty public class with no fields or methods.
 */
package com.cylerix.android.phonecleaner.command;

public class UnusedCommandQ {
}
