/*
 * Encrypts bytes with an RSA public key held in static state, using its own OAEP-style encoding
 * followed by a raw, unpadded RSA operation. setKey must be called first, with text that
 * UrlCodec.decode turns into X.509-encoded key bytes. encrypt then rebuilds the key on every call
 * and has padOaep build a block exactly the modulus length, which the NoPadding cipher encrypts.
 */
package vip.proxy.android.sdk.util;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    public static final String ALGORITHM = "RSA";
    private static String RSA_TRANSFORMATION = "RSA/ECB/NoPadding";

    /**
     * Shared by all callers; each setKey call replaces the key used by every later encrypt.
     */
    public static String key;

    public static void setKey(String param) {
        key = param;
    }

    public static byte[] encrypt(byte[] data) throws Exception {
        byte[] keyBytes = UrlCodec.decode(key);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);

        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        return cipher.doFinal(padOaep(data, pubKey));
    }

    // OAEP-style encoding: SHA-512 hash of an empty label, MGF1 with SHA-1
    private static byte[] padOaep(byte[] data, RSAPublicKey publicKey) throws Exception {
        String digestInfo = "";
        String hashAlgorithm = "SHA-512";

        byte[] digestInfoBytes = HashUtil.digest(digestInfo, hashAlgorithm);

        // Zero fill between the label hash and the 0x01 marker. For a 2048-bit key (256 bytes) and
        // a 64-byte SHA-512 hash, it is 256 - n - 128 - 2 = 126 - n bytes, so data longer than 126
        // bytes makes the size negative and throws.
        byte[] padding = new byte[(publicKey.getModulus().bitLength() / 8) - data.length - (digestInfoBytes.length * 2) - 2];
        for (int i = 0; i < padding.length; i++)
            padding[i] = (byte) 0;

        // DB is 256 - 64 - 1 = 191 bytes in the example: 64 hash bytes, then 126 - n zeros, then
        // the 0x01 marker, then the n data bytes.
        byte[] DB = new byte[(publicKey.getModulus().bitLength() / 8) - (digestInfoBytes.length) - 1];
        System.arraycopy(digestInfoBytes, 0, DB, 0, digestInfoBytes.length);
        System.arraycopy(padding, 0, DB, digestInfoBytes.length, padding.length);
        DB[digestInfoBytes.length + padding.length] = (byte) 1;
        System.arraycopy(data, 0, DB, digestInfoBytes.length + padding.length + 1, data.length);

        // The random seed is as long as the hash, 64 bytes here.
        byte[] s = SecureRandom.getSeed(digestInfoBytes.length);

        String algorithm = "SHA-1";
        Mgf1 mgf = new Mgf1(MessageDigest.getInstance(algorithm));
        // The seed is expanded to cover all of DB; the masked DB is then hashed back into a
        // 64-byte mask for the seed, so each half depends on the other.
        byte[] dbMask = mgf.mask(s, (publicKey.getModulus().bitLength() / 8) - digestInfoBytes.length - 1);

        byte[] maskedDB = xor(DB, dbMask);

        byte[] sMask = mgf.mask(maskedDB, digestInfoBytes.length);

        s = xor(s, sMask);

        // EM is one zero byte, then the 64-byte masked seed, then the 191-byte masked DB, 256
        // bytes in all; the leading zero keeps the value below the modulus.
        byte[] EM = new byte[publicKey.getModulus().bitLength() / 8];

        EM[0] = (byte) 0;

        System.arraycopy(s, 0, EM, 1, s.length);
        System.arraycopy(maskedDB, 0, EM, s.length + 1, maskedDB.length);

        return EM;
    }

    /**
     * The output length follows a, so b must be at least as long; in padOaep each mask is exactly
     * as long as what it masks.
     */
    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++)
            out[i] = (byte) (a[i] ^ b[i]);
        return out;
    }
}
