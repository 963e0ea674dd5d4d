/*
 * A one-method callback whose execute takes and returns nothing, so it fits a lambda.
 */
package com.cylerix.android.phonecleaner.ui.home;

public interface PermissionNavigator {
  void execute();
}
