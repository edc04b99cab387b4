/*
 * Checks a Base64 signature over a JSON string against a fixed RSA public key using SHA1withRSA
 * and returns only true or false. verify rejects empty input, rebuilds the key from PUBLIC_KEY on
 * every call, decodes the signature and runs the check. Any exception on the way is logged and
 * turned into false.
 */
package com.qualenor.multispace.google

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

class SignatureVerifier {

    companion object {

        private const val TAG = "SecurityVerifier"

        // 用 Base64 表示的公钥
        private const val PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAg..."

        // 签名算法
        private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

        private const val KEY_ALGORITHM = "RSA"
    }

    /**
     * 从 Base64 格式的公钥字符串中解析出 PublicKey 对象
     */
    private fun parsePublicKey(base64PublicKey: String): PublicKey {
        val keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(keyBytes)
        // Throws when the decoded bytes are not an X.509 SubjectPublicKeyInfo for an RSA key;
        // verify catches this.
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec)
    }

    /**
     * 校验原始数据和 Base64 编码后的签名
     */
    fun verify(originalJson: String, base64Signature: String): Boolean {
        if (TextUtils.isEmpty(originalJson) || TextUtils.isEmpty(PUBLIC_KEY) || TextUtils.isEmpty(base64Signature)) {
            Log.e(TAG, "密钥或签名为空，校验失败")
            return false
        }
        return try {
            // 1. 从公钥字符串还原出 PublicKey 对象
            val publicKey = parsePublicKey(PUBLIC_KEY)

            // 2. 使用 Base64 解码还原签名字节
            val signatureBytes = Base64.decode(base64Signature, Base64.DEFAULT)

            // 3. 初始化 Signature 校验器
            val signature = Signature.getInstance(SIGNATURE_ALGORITHM)
            signature.initVerify(publicKey)
            // Kotlin's toByteArray encodes as UTF-8, so the signer must have signed the UTF-8
            // bytes of exactly this string.
            signature.update(originalJson.toByteArray())

            // 4. 校验签名
            signature.verify(signatureBytes)
        } catch (e: Exception) {
            Log.e(TAG, "签名校验异常", e)
            false
        }
    }
}
