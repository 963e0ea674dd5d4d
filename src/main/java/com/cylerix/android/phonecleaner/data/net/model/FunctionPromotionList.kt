/*
 * Mutable holder of an id, a function id, a trigger rule and several text fields; numbers default
 * to 0 and strings to null.
 */
package com.cylerix.android.phonecleaner.data.net.model

import com.pelrivik.android.base.BaseLocalModel

class FunctionPromotionList : BaseLocalModel(){
    var id: Int = 0

    var function_id: String? = null

    var trigger_rule: Int = 0

    var title:String ?= null

    var content:String ?= null

    var button_text:String ?= null

    var type:String ?= null

    var rule:String ?= null
}
