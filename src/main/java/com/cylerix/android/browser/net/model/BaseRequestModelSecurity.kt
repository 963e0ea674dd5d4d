/*
 * Prepares encrypted request fields. On construction it gets a 16-character random password,
 * stored under random_password_key, and its RSA-encrypted Base64 form, stored under
 * rsa_password_key. Both are created whenever either is missing, and the shared lock serialises
 * that creation. The metadata string and any content passed to setData are both encrypted with
 * AdUtil.aesEncrypt using the plain stored password.
 */
package com.cylerix.android.browser.net.model

import android.text.TextUtils
import android.util.Base64
import com.alibaba.fastjson.parser.AppHelpers
import com.cylerix.android.phonecleaner.util.AdUtil
import com.pelrivik.android.base.common.AppConstants
import com.pelrivik.android.base.utils.KvStore
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import javax.crypto.Cipher

abstract class BaseRequestModelSecurity {
    private var metadata: String? = ""
    private var data: String? = null
    /**
     * Holds the RSA-encrypted Base64 password returned by initPsw.
     */
    private var secretkey: String = ""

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
        // 使用rsaKey管理
        secretkey = initPsw()
        // This is read after initPsw so that a password created there is the one used for the
        // metadata.
        val psw = KvStore.getInstance()
            .getString("random_password_key", "")
        val metadataJson: String = AppHelpers.getMetaDataJson()
        this.metadata = AdUtil.aesEncrypt(psw, metadataJson)
    }


    private fun initPsw(): String {
        synchronized(AppConstants.INIT_NETKEY_LOCK) {
            var password = KvStore.getInstance()
                .getString("rsa_password_key", "")
            val psw = KvStore.getInstance()
                .getString("random_password_key", "")
            // Both values are regenerated if either is empty, which keeps the plain and encrypted
            // passwords a matching pair.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(psw)) {
                // A UUID without dashes is 32 hex characters, and the first 16 of them form the
                // password.
                password = UUID.randomUUID().toString().replace("-", "").substring(0,16)
                KvStore.getInstance().putString("random_password_key", password)
                val serverPublicKey =
                    "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJVtWaurIGYPwGWTP9j5g1tbkVwtZvVWPM/QK8Chr+IFlzdyG2rlcamfb1HAx9XUBPWyGd7T3CR" +
                        "73IG24XatKacCAwEAAQ=="
                // The constant is decoded and parsed as an X.509-encoded RSA public key.
                val keyBytes: ByteArray = Base64.decode(serverPublicKey, Base64.NO_WRAP)
                val keySpec = X509EncodedKeySpec(keyBytes)
                val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
                val publicKey: PublicKey = keyFactory.generatePublic(keySpec)
                val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                // 使用公钥时使用 ENCRYPT_MODE 模式
                cipher.init(Cipher.ENCRYPT_MODE, publicKey)
                // 进行数据加密获取加密后得到的byte数据
                val encryptBytes: ByteArray = cipher.doFinal(password.trim().toByteArray())
                // 加密后进行Base64码转码
                password = Base64.encodeToString(encryptBytes, Base64.NO_WRAP).trim()
                KvStore.getInstance().putString("rsa_password_key", password)
            }
            return password
        }
    }

    fun setData(content: String) {
        // Empty content leaves data unchanged, and an encryption failure is swallowed, so data
        // keeps its previous value.
        if (!TextUtils.isEmpty(content)) {
            try {
                val key = KvStore.getInstance().getString("random_password_key", "")
                this.data = AdUtil.aesEncrypt(key,content)
            } catch (e: Exception) {
                e.message
            }

        }
    }

    companion object {
        val DEVICE_ID_KEY = "device_id_key"
    }
}
