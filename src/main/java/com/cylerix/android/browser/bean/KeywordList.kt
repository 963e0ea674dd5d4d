/*
 * Wraps a nullable list of keyword strings as one local model.
 */
package com.cylerix.android.browser.bean

import com.pelrivik.android.base.BaseLocalModel

data class KeywordList(var list: ArrayList<String>?) : BaseLocalModel()
