/*
 * A concrete subclass with no members, so BaseRequestModel's signing can be instantiated.
 */
package com.cylerix.android.browser.net.model

class RequestModel : BaseRequestModel()
