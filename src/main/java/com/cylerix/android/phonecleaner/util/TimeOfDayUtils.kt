/*
 * Gives the seconds elapsed since local midnight: it formats now as yyyy-MM-dd, parses that back
 * to get midnight, and subtracts.
 */
package com.cylerix.android.phonecleaner.util

import java.text.SimpleDateFormat
import kotlin.jvm.JvmStatic

object TimeOfDayUtils {
       @JvmStatic
       fun getSecondsOfDay(): Long {
              val mts = System.currentTimeMillis()
              val sdf = SimpleDateFormat("yyyy-MM-dd")
              val today = sdf.format(mts)
              val date = sdf.parse(today)
              val minus = mts - date!!.getTime()
              // Example: at 09:30:15 the difference is 34,215,000 ms, which gives 34215 seconds.
              val ts = (minus / 1000) % (24 * 60 * 60) ///一天多少秒
              return ts
       }

}
