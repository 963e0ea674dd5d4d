/*
 * Stateless singleton callback whose invoke has no effect at all.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

internal object DepthCleanInitDataNoOp : () -> Unit {
    override fun invoke() { }
}
