/*
 * Encrypts strings with AES/ECB/PKCS5Padding, using one key that the companion builds once from
 * keyString.
 */
package com.weldero.app.framwork.crypto

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

class AesCipher {

    companion object AesCipherCompanion {
        var keyString = "AES_KEY_16_CHARS"
            private set
        /**
         * Built from keyString's UTF-8 bytes when the companion is initialised, and AES accepts
         * only 16, 24 or 32 bytes.
         */
        val secretKey = SecretKeySpec(keyString.toByteArray(), "AES")

        @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class)
        fun encrypt(data: String): ByteArray? {
            // Each call gets its own Cipher from getInstance.
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)

            return synchronized(cipher) {
                // PKCS5 always pads to the next 16-byte block, so 20 input bytes give 32 and 16
                // give 32.
                cipher.doFinal(data.toByteArray())
            }
        }
    }
}
