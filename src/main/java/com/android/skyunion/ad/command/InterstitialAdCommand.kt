package com.android.skyunion.ad.command

/** Posted when an interstitial shown over the splash has closed. */
class InterstitialAdCommand(val positionId: String?)
