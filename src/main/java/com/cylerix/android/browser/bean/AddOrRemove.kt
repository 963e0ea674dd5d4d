/*
 * Nullable result pair: whether an add or a removal, and whether it succeeded.
 */
package com.cylerix.android.browser.bean

import com.pelrivik.android.base.BaseLocalModel

data class AddOrRemove(var isAdd: Boolean?, var isSuccess: Boolean?) : BaseLocalModel()
