/*
 * Captures ArrayMap<String, List<String>> as a fastjson TypeReference so JSON can be parsed into
 * that generic map type.
 */
package com.cylerix.android.phonecleaner.util;

import android.util.ArrayMap;

import com.alibaba.fastjson.TypeReference;

import java.util.List;

class StringListArrayMapType extends TypeReference<ArrayMap<String, List<String>>> {
    StringListArrayMapType() {
        super();
    }
}
