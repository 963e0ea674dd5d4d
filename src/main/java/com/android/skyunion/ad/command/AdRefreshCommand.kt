package com.android.skyunion.ad.command

/** Asks screens that hold ads to redraw them, when isRefresh is set. */
class AdRefreshCommand(val isRefresh: Boolean)
