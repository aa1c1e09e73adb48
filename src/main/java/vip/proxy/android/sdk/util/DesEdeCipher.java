/*
 * Encrypts and decrypts byte arrays with Triple DES, building a 24-byte key from the caller's
 * bytes by cutting or zero-filling them. Both methods do the same key setup and differ only in
 * cipher mode, so data decrypts only with the key bytes it was encrypted with. Any failure prints
 * a stack trace and yields null.
 */
package vip.proxy.android.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesEdeCipher {
    private static final String Algorithm = "DESede";
    public static final String ISO88591="ISO-8859-1";
    /**
     * 3DES解密
     * @return byte[]，失败时为 null
     **/
    public static byte[] decrypt(final byte[] keybyte,final byte[] data) {
        try {
            byte[] key = new byte[24];
            // At most 24 bytes are copied. A 16-byte key fills key[0..15] and leaves key[16..23]
            // zero, while a 30-byte key loses its last 6 bytes.
            System.arraycopy(keybyte, 0, key, 0, keybyte.length< key.length?keybyte.length:key.length);
            DESedeKeySpec dks = new DESedeKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Algorithm);
            SecretKey secretKey = keyFactory.generateSecret(dks);
            // Giving only the algorithm name leaves mode and padding to the provider default, and
            // both methods rely on getting the same default.
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.DECRYPT_MODE,secretKey);
            // Ciphertext whose length or padding doesn't fit makes doFinal throw, and the catch
            // turns that into null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 3DES加密
     * @return byte[]，失败时为 null
     */
    public static byte[] encrypt(final byte[] keybyte,final byte[] data) {
        try {
            byte[] key = new byte[24];
            // The same derivation as in decrypt, so the same input bytes give the same 24-byte
            // key.
            System.arraycopy(keybyte, 0, key, 0, keybyte.length< key.length?keybyte.length:key.length);
            DESedeKeySpec dks = new DESedeKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Algorithm);
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.ENCRYPT_MODE,secretKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
