/*
 * Decodes a base64 PKCS#8 RSA private key and base64 ciphertext, then decrypts the ciphertext in
 * modulus-sized blocks with PKCS#1 v1.5 padding. It returns the joined plaintext as UTF-8 text.
 */
package com.obraren.sceneadsdk.encode;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA decryption with a private key.
 */
public class RSAUtils {

    /**
     * Decrypts base64 data, block by block, with a base64 PKCS#8 private key.
     *
     * @throws IllegalArgumentException when the key or the data can't be used
     */
    public static String decryptByPrivate(String data, String privateKey) {
        try {
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
            // The block size in bytes is the modulus bit length rounded up, e.g. a 1024-bit key
            // gives (1024 + 7) / 8 = 128, and a 2048-bit key gives 256.
            int blockSize = (key.getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < encrypted.length; offset += blockSize) {
                // Each block is decrypted on its own and its plaintext appended, e.g. 384 bytes
                // with 128-byte blocks runs at offsets 0, 128 and 256.
                out.write(cipher.doFinal(encrypted, offset, Math.min(blockSize, encrypted.length - offset)));
            }
            // Text is decoded once after all blocks are done, so a multi-byte character split
            // across two blocks still decodes.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure, from a bad key to bad padding, is wrapped so callers catch one
            // unchecked type.
            throw new IllegalArgumentException(e);
        }
    }
}
