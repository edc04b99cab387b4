/*
 * Checks that a JSON string carries a valid SHA1withRSA signature, using a Base64 X.509 RSA public
 * key built into the class. Each empty input, parse error or crypto error yields false; only a
 * successful verify returns true.
 */
package com.qualenor.multispace.google

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import kotlin.text.Charsets

object SecurityVerifier {

    private const val TAG = "SecurityVerifier"

    private const val PUBLIC_KEY: String = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAg..."

    private const val KEY_ALGORITHM = "RSA"

    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    /**
     * 解析公钥
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun parsePublicKey(publicKeyStr: String): PublicKey {
        // The key is Base64 DER in X.509 SubjectPublicKeyInfo form, which X509EncodedKeySpec
        // requires.
        val bytes = Base64.decode(publicKeyStr, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(bytes)
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec)
    }

    /**
     * 验证签名
     */
    fun verifySignature(originalJson: String, signatureStr: String): Boolean {
        // Empty JSON, an empty key or an empty signature fails fast, before any crypto work.
        if (TextUtils.isEmpty(originalJson) ||
            TextUtils.isEmpty(PUBLIC_KEY) ||
            TextUtils.isEmpty(signatureStr)
        ) {
            Log.e(TAG, "密钥或签名为空，校验失败")
            return false
        }

        // A bad Base64 signature, an invalid key spec or a verify error is caught, logged, and
        // falls through to return false.
        try {
            val publicKey = parsePublicKey(PUBLIC_KEY)
            val signatureBytes = Base64.decode(signatureStr, Base64.DEFAULT)
            val signature = Signature.getInstance(SIGNATURE_ALGORITHM)
            signature.initVerify(publicKey)
            // The JSON is verified as UTF-8 bytes, so the signer must have signed exactly those
            // bytes.
            signature.update(originalJson.toByteArray(Charsets.UTF_8))
            return signature.verify(signatureBytes)
        } catch (e: Exception) {
            Log.e(TAG, "签名校验异常", e)
        }
        return false
    }
}
