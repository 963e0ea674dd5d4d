/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.cylerix.android.phonecleaner.notification.stub;

public class NotificationStub {
}
