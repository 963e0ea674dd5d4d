/*
 * Builds the signed parameter map for a network request. Construction captures the base string, a
 * fresh ten-letter nonce, the current time and the cached user's token. setData then stores the
 * payload, signs these fields and returns them as a map. The signature is the uppercase MD5 of the
 * fields joined as key=value pairs with & plus a fixed suffix, so the returned values and the
 * signed values come from the same fields.
 */
package com.cylerix.android.browser.net.model

import com.alibaba.fastjson.parser.AppHelpers
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.utils.Md5Utils
import java.security.SecureRandom
import java.util.Locale

abstract class BaseRequestModel {

    private var base: String? = null

    private var data: String? = null

    private var nonce: String? = null

    private var token: String? = null

    private var timestamp:Long = 0

    private var sign: String? = null

    /**
     * Any exception from initMetaData is swallowed, which leaves every field not yet assigned at
     * null or 0.
     */
    init {
        try {
            initMetaData()
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * 初始化元数据
     */
    private fun initMetaData() {
        base = AppHelpers.getMetaDataJson()
        nonce = getNonce()
        timestamp = System.currentTimeMillis()
        // With no cached user, a new UserModel supplies the token, so token may be null or empty.
        token = (UserCache.getUser() ?: UserModel()).token
    }

    /**
     * 生成签名
     */
    private fun getSign() {
        // Fields are appended in a fixed order and empty ones are skipped. For example, with empty
        // data the string is base=B&nonce=N&timestamp=T&token=K followed by the suffix.
        val stringBuilder = StringBuilder()
        if (!AdHelper.isEmpty(base)) {
            stringBuilder.append("base").append("=").append(base)
        }
        if (!AdHelper.isEmpty(data)) {
            stringBuilder.append("&data").append("=").append(data)
        }
        if (!AdHelper.isEmpty(nonce)) {
            stringBuilder.append("&nonce").append("=").append(nonce)
        }
        if (!AdHelper.isEmpty(timestamp)) {
            stringBuilder.append("&timestamp").append("=").append(timestamp)
        }
        if (!AdHelper.isEmpty(token)) {
            stringBuilder.append("&token").append("=").append(token)
        }else{
            // The token key always appears in the signed string, even when empty, while setData
            // leaves it out of the returned map in that case.
            stringBuilder.append("&token").append("=")
        }

        stringBuilder.append("SIGN_SALT_PLACEHOLDER")
        sign = Md5Utils.md5(stringBuilder.toString()).uppercase(Locale.getDefault())
        val signInfo = "参与data:$stringBuilder sign:$sign"
    }

    /**
     * 生成随机数
     * @return
     */
    fun getNonce(): String {
        val stringBuilder = StringBuilder()
        val secureRandom = SecureRandom()
        for (i in 0 until 10) {
            // nextInt(26) + 97 gives character codes 97 to 122, so each of the ten characters is a
            // lowercase letter a to z.
            val random = (secureRandom.nextInt(26) + 97).toChar()
            stringBuilder.append(random)
        }
        return stringBuilder.toString()
    }


    /**
     * 设置数据并生成带签名的请求参数
     */
    fun setData(data: String?): HashMap<String, String?> {
        // Null or empty input leaves any earlier data in place, and that earlier data is still
        // signed.
        if (data?.isNotEmpty() == true) {
            try {
                this.data = data
            } catch (e: Exception) {
                e.message
            }

        }
        // The signature must be built after data is assigned so that it covers the payload.
        getSign()
        val requestHeaderMap = hashMapOf<String, String?>()
        requestHeaderMap["base"] = base
        requestHeaderMap["timestamp"] = timestamp.toString()
        requestHeaderMap["nonce"] = nonce
        if (!AdHelper.isEmpty(token)) {
            requestHeaderMap["token"] = token
        }

        requestHeaderMap["sign"] = sign

        return requestHeaderMap
    }
}
