/*
 * Converts between bytes and uppercase hex text, two digits per byte.
 */
package com.dorrono.android.lib.downloader.util;

import java.util.Locale;

public class HexCodec {
    public static String toHexString(byte[] bytes, int offset, int length) {
        String str = "";
        for (int i = 0; i < length; i++) {
            // Masking gives 0 to 255 so negative bytes don't sign-extend; e.g. byte 0x0A yields a,
            // padded to 0a and later uppercased to 0A.
            String hex = Integer.toHexString(bytes[offset + i] & 0xFF);
            if (hex.length() == 1) {
                str += "0" + hex;
            } else {
                str += hex;
            }
        }
        return str.toUpperCase(Locale.US);
    }

    public static byte[] fromHexBytes(byte[] hexBytes, int offset, int byteLength) {
        byte[] bytes = new byte[byteLength];
        for (int i = 0; i < (byteLength << 1); i++) {

            // Even positions fill the high nibble (shift 4) and odd ones the low: for 1F, 1 gives
            // 0x10 and F ORs in 0x0F, giving 0x1F.
            int inPos = i % 2 == 1 ? 0 : 4;
            int arrayIndex = i >> 1;
            bytes[arrayIndex] = (byte) (bytes[arrayIndex] | (Character.digit((char) hexBytes[offset + i], 16) << inPos));
        }
        return bytes;
    }

    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, 0, bytes.length);
    }

    public static byte[] fromHexString(String hexStr) {
        if (hexStr.length() % 2 == 0) {
            return fromHexBytes(hexStr.getBytes(), 0, hexStr.length() >> 1);
        } else {
            // Odd-length input gets a leading zero, so ABC decodes as 0ABC into the bytes 0x0A and
            // 0xBC.
            return fromHexString("0" + hexStr);
        }
    }
}
