package com.cylerix.android.phonecleaner.ui.view.recylerview

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

/**
 * The media lists' grid: spanCount columns, laid out vertically.
 */
class CommonGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount)
