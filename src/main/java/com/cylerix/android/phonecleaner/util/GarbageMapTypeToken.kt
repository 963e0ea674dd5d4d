/*
 * Fastjson type token describing the nested string-keyed map of path lists in garbage libraries.
 */
package com.cylerix.android.phonecleaner.util

import android.util.ArrayMap
import com.alibaba.fastjson.TypeReference

class GarbageMapTypeToken internal constructor() : TypeReference<ArrayMap<String, ArrayMap<String, List<String>>>>()
