/*
 * Enum with three verdict values: Safe, Unsafe and Unknown.
 */
package com.cylerix.android.wifi.kaspersky

enum class KSVerdict {
  Safe,
  Unsafe,
  Unknown
}
