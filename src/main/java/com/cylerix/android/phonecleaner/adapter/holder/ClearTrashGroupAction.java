/*
 * A single shared no-argument callback that, when invoked, calls
 * TrashGroupItemViewHolder.clearTrashGroups and hands back null as its result.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import kotlin.jvm.functions.Function0;

public final class ClearTrashGroupAction implements Function0 {
    public static final ClearTrashGroupAction INSTANCE = new ClearTrashGroupAction();

    private ClearTrashGroupAction() {
    }

    @Override
    public final Object invoke() {
        TrashGroupItemViewHolder.clearTrashGroups();
        return null;
    }
}
