package com.android.skyunion.ad.command

/** Posted when the app-open ad has closed, so the splash moves on. */
class OpenAdCommand(val positionId: String?)
