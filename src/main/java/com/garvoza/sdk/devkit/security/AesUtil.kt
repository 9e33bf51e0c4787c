package com.garvoza.sdk.devkit.security

import android.util.Base64
import com.garvoza.sdk.devkit.R
import com.garvoza.sdk.devkit.XAPP
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The protocol's encoding of phone numbers, passwords and codes: AES (ECB, PKCS5 padding) with the
 * key the server shares (settings resource), sent as Base64.
 */
object AesUtil {

    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    private fun cipher(mode: Int): Cipher {
        // The key bytes use the platform charset, which is UTF-8 on Android. AES needs 16, 24 or
        // 32 bytes; any other length fails in init.
        val key = XAPP.instance().ctx().getString(R.string.xapp_aes_key).toByteArray()
        // A new Cipher on each call, so concurrent calls share no cipher state.
        return Cipher.getInstance(TRANSFORMATION).apply { init(mode, SecretKeySpec(key, "AES")) }
    }

    fun aesEncrypt(plain: String): String? = try {
        // NO_WRAP keeps the Base64 on one line, with no newlines.
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.toByteArray()), Base64.NO_WRAP)
    } catch (e: Exception) {
        // Any failure, including a bad key length, returns null.
        null
    }

    /**
     * Null for null input or a text that was not encrypted with the shared key.
     */
    fun aesDecrypt(encrypted: String?): String? = try {
        // Decodes the plain bytes with the same default charset that aesEncrypt encoded them with.
        encrypted?.let { String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(it, Base64.NO_WRAP))) }
    } catch (e: Exception) {
        null
    }
}
