/*
 * Captures LinkedList<String> as a Gson TypeToken so getSocialAppSortList can deserialize its
 * stored JSON into that generic type.
 */
package com.cylerix.android.phonecleaner.util;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class StringLinkedListType extends TypeToken<LinkedList<String>> {
    StringLinkedListType() {
        super();
    }
}
