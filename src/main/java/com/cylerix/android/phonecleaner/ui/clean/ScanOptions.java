/*
 * Options carried by TrashScanner into GlobalTrash.cleanAll; cleanAll defaults to false.
 */
package com.cylerix.android.phonecleaner.ui.clean;

public class ScanOptions {
    public boolean cleanAll = false;
}
