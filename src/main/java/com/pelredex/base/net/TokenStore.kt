/*
 * Persists the user token and two boolean switches in one named MMKV store. The store is opened in
 * multi-process mode, so each process of the app sees the same values.
 */
package com.pelredex.base.net

import com.tencent.mmkv.MMKV

object TokenStore {

    private const val STORE_ID = "TOKEN_CURRENT_LOCAL"

    private val store: MMKV = MMKV.mmkvWithID(STORE_ID, MMKV.MULTI_PROCESS_MODE)


    private const val TOKEN_KEY = "user_token"

    fun getToken(): String? {
        // Returns an empty string, not null, when no token has been saved.
        return store.getString(TOKEN_KEY, "")
    }

    fun setToken(token: String) {
        store.putString(TOKEN_KEY, token)
    }

    private const val SHAKE_TO_HOME_KEY = "SHAKE_TO_HOME"

    fun isShakeToHome(): Boolean {
        // Both switches read false until they are set.
        return store.getBoolean(SHAKE_TO_HOME_KEY, false)
    }

    fun setShakeToHome(on: Boolean) {
        store.putBoolean(SHAKE_TO_HOME_KEY, on)
    }

    private const val FLIP_TO_HOME_KEY = "FLIP_TO_HOME"

    fun isFlipToHome(): Boolean {
        return store.getBoolean(FLIP_TO_HOME_KEY, false)
    }

    fun setFlipToHome(on: Boolean) {
        store.putBoolean(FLIP_TO_HOME_KEY, on)
    }
}
