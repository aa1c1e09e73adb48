/*
 * Hashes the UTF-8 bytes of a string with a MessageDigest algorithm chosen by name. The sha1,
 * sha256 and sha512 helpers only fix the algorithm name they pass to digest.
 */
package vip.proxy.android.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static byte[] sha1(String input) {
        return digest(input, "SHA-1");
    }

    public static byte[] digest(String input, String algorithm) {
        byte[] value = null;

        // If UTF-8 or the named algorithm is unavailable, the exception is swallowed and value
        // stays null, so callers must check the result for null.
        try {
            byte[] inputData = input.getBytes("UTF-8");

            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(inputData);
            value = messageDigest.digest();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException ignored) {
        }

        return value;
    }

    public static byte[] sha256(String input) {
        return digest(input, "SHA-256");
    }

    public static byte[] sha512(String input) {
        return digest(input, "SHA-512");
    }
}
