/*
 * Process-wide mutable list of AppSpecialTrash entries, shared through one static field.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import com.cylerix.android.phonecleaner.data.model.AppSpecialTrash;

import java.util.ArrayList;

public class AppSpecialTrashCache {
    public static final ArrayList<AppSpecialTrash> trashes = new ArrayList<>();
}
