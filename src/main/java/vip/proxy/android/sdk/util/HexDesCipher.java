/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and returns the ciphertext as
 * upper-case hex; decrypt reverses this. The key comes from the seed's bytes in the platform
 * charset, and DESKeySpec uses the first 8 of them. Both methods use the same IV bytes, so only
 * the same seed decrypts. Null input returns null, and any other failure returns the input string
 * unchanged.
 */
package vip.proxy.android.sdk.util;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HexDesCipher {
    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    /**
     * DES算法，解密
     * <p>
     * 输入为十六进制字符串，失败时返回原字符串
     */
    public static String decrypt(String seed, String encryptedData){
        if (encryptedData == null) {
            return null;
        }
        try {
            // A null seed throws NullPointerException here, and that also ends in returning the
            // input unchanged.
            DESKeySpec dks = new DESKeySpec(seed.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // key的长度不能够小于8位字节
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            // This must be the same IV that encrypt uses, or the first 8 decrypted bytes come out
            // wrong.
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The hex text is first turned back into ciphertext bytes. An odd length or a non-hex
            // digit throws and falls into the catch.
            byte[] pasByte = cipher.doFinal(fromHex(encryptedData.getBytes()));
            // Decodes with the platform charset, which must match the one encrypt used in
            // getBytes.
            return new String(pasByte);
        }catch (Exception e){
            e.printStackTrace();
            return encryptedData;
        }

    }

    private static String toHexString(byte[] b) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; b != null && i < b.length; i++) {
            // Masking with 0xff makes negative bytes positive. Byte -1 gives "ff", and byte 10
            // gives "a", which is padded to "0a".
            String plainText = Integer.toHexString(0xff & b[i]);
            if (plainText.length() == 1) {
                buffer.append('0');
            }
            buffer.append(plainText);
        }
        // A fixed locale keeps the upper-casing independent of the device locale; only a-f are
        // affected.
        return buffer.toString().toUpperCase(Locale.CHINA);// 转为大写
    }


    /**
     * DES算法，加密
     *
     * @param data
     *            // 待加密字符串
     * @param seed
     *            // 加密私钥，长度不能够小于8位
     * @return 加密后的十六进制字符串，失败时返回原字符串
     */
    public static String encrypt(String seed, String data) {
        if (data == null) {
            return null;
        }
        try
        {
            DESKeySpec dks = new DESKeySpec(seed.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            // PKCS5 padding rounds up to whole 8-byte blocks. A 5-byte string gives 8 bytes (16
            // hex chars), and an 8-byte string gives 16 bytes.
            byte[] bytes = cipher.doFinal(data.getBytes());
            return toHexString(bytes); // 返回
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each pair of hex digits makes one byte: "0A" gives 10, and "FF" gives 255, which the cast
     * turns into -1. Odd lengths are rejected because the last digit would have no partner.
     */
    private static byte[] fromHex(byte[] hex) {
        if (hex.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        byte[] bytes = new byte[hex.length / 2];
        for (int i = 0; i < hex.length; i += 2) {
            String substr = new String(hex, i, 2);
            bytes[i / 2] = (byte) Integer.parseInt(substr, 16);
        }
        return bytes;
    }
}
