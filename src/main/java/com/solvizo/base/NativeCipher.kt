/*
 * Exposes values returned by native functions from the library loaded as "a", each called with the
 * application context from AppContextHolder, and uses some of them to drive a javax.crypto Cipher
 * in both directions. decrypt rewrites substrings of its input using pairs of native values and
 * decodes the result with ByteCodec. It then takes a 16-byte IV from the front and decrypts the
 * rest, with the transformation, key, algorithm and charset all named by native values. encrypt
 * builds its cipher from another set of native values and returns the ByteCodec encoding of the
 * output.
 */
package com.solvizo.base

import codec.ByteCodec
import appcontext.AppContextHolder
import android.content.Context
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class NativeCipher {
	/**
	 * Each external function is resolved in the native library at call time and receives the
	 * context passed by its Kotlin wrapper.
	 */
	private external fun t(context: Context): String
	private external fun u(context: Context): String
	private external fun za(context: Context): String
	private external fun zha(context: Context): String
	private external fun zhp(context: Context): String
	private external fun zhpr(context: Context): String
	private external fun zhua(context: Context): String
	private external fun zp(context: Context): String
	private external fun zpr(context: Context): String
	private external fun zua(context: Context): String
	private external fun a(context: Context): String
	private external fun al(context: Context): String
	private external fun ap(context: Context): String
	private external fun b(context: Context): String
	private external fun czpr(context: Context): String
	private external fun czua(context: Context): String

	private external fun c(context: Context): String

	private external fun d(context: Context): String

	private external fun e(context: Context): String

	private external fun ea(context: Context): String

	private external fun ep(context: Context): String

	private external fun epr(context: Context): String

	private external fun eua(context: Context): String

	private external fun f(context: Context): String

	private external fun g(context: Context): String

	private external fun h(context: Context): String

	private external fun i(context: Context): String

	private external fun j(context: Context): String

	private external fun m(context: Context): ByteArray?

	private external fun n(context: Context): ByteArray?

	private external fun o(context: Context): String

	private external fun p(context: Context): String

	private external fun s(context: Context): String

	private external fun ck(context: Context): Boolean

	companion object {
		/**
		 * The companion is initialized with the class, so touching instance also runs the init
		 * block below.
		 */
		val instance = NativeCipher()
		/**
		 * Must finish before any external function is called; otherwise JNI throws
		 * UnsatisfiedLinkError.
		 */
		init { System.loadLibrary("a") }
	}

	/**
	 * Each wrapper fetches the context again on every call and caches nothing, so every read goes
	 * back into native code.
	 */
	fun readToken(): String = t(AppContextHolder.Instance.appContext())
	fun readSecret(): String = u(AppContextHolder.Instance.appContext())
	fun readZaValue(): String = za(AppContextHolder.Instance.appContext())
	fun readZhaValue(): String = zha(AppContextHolder.Instance.appContext())
	fun readZhpValue(): String = zhp(AppContextHolder.Instance.appContext())
	fun readZhprValue(): String = zhpr(AppContextHolder.Instance.appContext())
	fun readZhuaValue(): String = zhua(AppContextHolder.Instance.appContext())
	fun readZpValue(): String = zp(AppContextHolder.Instance.appContext())
	fun readZprValue(): String = zpr(AppContextHolder.Instance.appContext())
	fun readZuaValue(): String = zua(AppContextHolder.Instance.appContext())

	fun readPrimary(): String = a(AppContextHolder.Instance.appContext())
	fun readAlValue(): String = al(AppContextHolder.Instance.appContext())
	fun readApValue(): String = ap(AppContextHolder.Instance.appContext())
	fun readDefault(): String = a(AppContextHolder.Instance.appContext())
	/**
	 * Null or empty input returns null before any native value is read.
	 */
	fun decrypt(text: String?): String? {
		text ?: return null
		if (text.isEmpty()) return null

		// The two replacements run in order, so the second one sees the output of the first.
		val encryptedWithIv = text
			.replace(readPrimary(), readDefault())
			.replace(readCValue(), readDValue())
			.let { ByteCodec.decode(it) }

		// The first 16 bytes hold the IV, the rest is the ciphertext
		val iv = ByteArray(16)
		// Decoded input shorter than 16 bytes makes this copy throw.
		for (i in 0 until 16) iv[i] = encryptedWithIv[i]

		// For example, 48 decoded bytes give a 16-byte IV and 32 bytes of ciphertext.
		val encrypted = ByteArray(encryptedWithIv.size - 16)
		for (i in encrypted.indices) encrypted[i] = encryptedWithIv[i + 16]

		val cipher = Cipher.getInstance(readEValue())
		// The key bytes are the UTF-8 bytes of readGValue(); cipher.init throws if their length
		// does not suit the algorithm named by readFValue().
		val key = SecretKeySpec(readGValue().toByteArray(), readFValue())
		cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
		// Throws if the ciphertext, key or padding do not match.
		val decrypted = cipher.doFinal(encrypted)
		// Charset.forName throws if readHValue() names an unknown charset.
		return decrypted.toString(Charset.forName(readHValue()))
	}
	fun readCValue(): String = c(AppContextHolder.Instance.appContext())
	/**
	 * Null or empty input returns null; otherwise the text is encrypted as UTF-8 bytes.
	 */
	fun encrypt(text: String?): String? {
		text ?: return null
		if (text.isEmpty()) return null

		val cipher = Cipher.getInstance(readJValue())
		val key = SecretKeySpec(readIValue().toByteArray(), readFValue())
		// The same readIValue() bytes are used as both the key and the IV.
		cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(readIValue().toByteArray()))
		val encrypted = cipher.doFinal(text.toByteArray())
		// Only the ciphertext is encoded; no IV is placed in front of it.
		return ByteCodec.encode(encrypted)
	}
	fun isKeyValid(): Boolean = ck(AppContextHolder.Instance.appContext())
	fun readCzprValue(): String = czpr(AppContextHolder.Instance.appContext())
	fun readCzuaValue(): String = czua(AppContextHolder.Instance.appContext())
	fun readDValue(): String = d(AppContextHolder.Instance.appContext())
	fun readEValue(): String = e(AppContextHolder.Instance.appContext())
	fun readEaValue(): String = ea(AppContextHolder.Instance.appContext())
	fun readEpValue(): String = ep(AppContextHolder.Instance.appContext())
	fun readEprValue(): String = epr(AppContextHolder.Instance.appContext())
	fun readEuaValue(): String = eua(AppContextHolder.Instance.appContext())
	fun readFValue(): String = f(AppContextHolder.Instance.appContext())
	fun readGValue(): String = g(AppContextHolder.Instance.appContext())
	fun readHValue(): String = h(AppContextHolder.Instance.appContext())
	fun readIValue(): String = i(AppContextHolder.Instance.appContext())
	fun readJValue(): String = j(AppContextHolder.Instance.appContext())
	// Turns each byte into a char, dropping a trailing NUL byte
	fun readMText(): String {
		// A null native result yields an empty string.
		val bytes = m(AppContextHolder.Instance.appContext()) ?: return ""
		val sb = StringBuilder()
		var index = 0
		for (value in bytes) {
			if (value == 0.toByte() && index == bytes.size - 1) {
				index++
				continue
			}
			if (value == 0.toByte()) {
				sb.append('\u0000')
			} else {
				// toInt sign-extends before the mask, so byte 0x80 (-128) becomes char 0xFF80, not
				// 0x0080.
				sb.append((value.toInt() and 0xffff).toChar())
			}
			index++
		}
		return sb.toString()
	}
	/**
	 * A null native result becomes an empty array.
	 */
	fun readNBytes(): ByteArray = n(AppContextHolder.Instance.appContext()) ?: byteArrayOf()
	fun readOValue(): String = o(AppContextHolder.Instance.appContext())
	fun readPValue(): String = p(AppContextHolder.Instance.appContext())
	fun readSValue(): String = s(AppContextHolder.Instance.appContext())
}
