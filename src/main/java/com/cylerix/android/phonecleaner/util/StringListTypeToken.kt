/*
 * Keeps the full List<String> type for fastjson parsing, which erasure would otherwise lose.
 */
package com.cylerix.android.phonecleaner.util

import com.alibaba.fastjson.TypeReference

class StringListTypeToken internal constructor() : TypeReference<List<String>>()
