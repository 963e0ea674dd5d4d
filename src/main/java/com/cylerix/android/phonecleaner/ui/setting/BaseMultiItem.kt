/*
 * Sealed root type for list rows that adapters distinguish by getItemType.
 */
package com.cylerix.android.phonecleaner.ui.setting

import com.chad.library.adapter.base.entity.MultiItemEntity

sealed class BaseMultiItem: MultiItemEntity {
}
