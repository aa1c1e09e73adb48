/*
 * Converts bytes to and from Base64 text. encode turns each 3-byte group into 4 characters and
 * pads a 1- or 2-byte tail with '='. decode strips that padding, checks the characters, and uses
 * charToValue to rebuild the bytes. base64Encode and base64Decode instead go through
 * android.util.Base64 in URL-safe form, with no padding or line breaks on output, and use the
 * platform charset for strings.
 */
package vip.proxy.android.sdk.util;

import android.util.Base64;

/**
 * <h2>UrlCodec</h2>
 * Base64 helpers: a hand-written standard-alphabet codec and URL-safe
 * wrappers around android.util.Base64.
 *
 */
public abstract class UrlCodec {

	/**
	 * Returns a character's 6-bit value: 'A' gives 0, 'a' gives 26, '0' gives 52 and '+' gives 62.
	 * Any other character falls through to '?', whose code 63 is also the value of '/'.
	 */
	private static char charToValue(char c) {
		char ret = '?';
		if ('A' <= c && c <= 'Z')
			ret = (char) (c - 'A');
		else if ('a' <= c && c <= 'z')
			ret = (char) (c - 'a' + 26);
		else if ('0' <= c && c <= '9')
			ret = (char) (c - '0' + 52);
		else if (c == '+')
			ret = (char) 62;
		return ret;
	}

	public static String encode(byte[] plain) {
		// Null returns null. An empty array gives len 0 and cnt 0, so the result is an empty
		// string.
		int len = plain == null? 0 : plain.length;
		if (plain == null)
			return null;

		boolean left2 = len % 3 == 0;
		// For 4 bytes there is one full group plus a partial one, so cnt is 2 and the output has 8
		// characters.
		int cnt = len / 3 + (left2 ? 0 : 1);
		char[] b64 = new char[cnt * 4];
		String alphas = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		byte[] segment = new byte[3];

		int idx = 0, p = 0;
		// only complete 3-byte groups here; the remainder is handled below
		for (int i = 0; i < len / 3; i++) {
			segment[0] = plain[p++];
			segment[1] = plain[p++];
			segment[2] = plain[p++];

			// The bytes are signed and >> sign-extends, so the masks keep only the wanted bits.
			// Byte 0xFF shifts to -1, and & 0x3f turns that into 63.
			b64[idx++] = alphas.charAt((segment[0] >> 2) & 0x3f);
			b64[idx++] = alphas.charAt(((segment[0] & 0x3) << 4)
					| ((segment[1] >> 4) & 0xf));
			b64[idx++] = alphas.charAt(((segment[1] & 0xf) << 2)
					| ((segment[2] >> 6) & 0x3));
			b64[idx++] = alphas.charAt(segment[2] & 0x3f);
		}
		if (!left2) {
			int tail = len % 3;
			segment[0] = plain[p++];
			b64[idx] = alphas.charAt((segment[0] >> 2) & 0x3f);
			// Both pad slots are set first. A 2-byte tail then overwrites idx+2, leaving one '='.
			// "M" (77) encodes to "TQ==", and "Ma" encodes to "TWE=".
			b64[idx + 2] = '=';
			b64[idx + 3] = '=';
			if (tail == 1)
				b64[idx + 1] = alphas.charAt((segment[0] & 0x3) << 4);
			else {
				segment[1] = plain[p++];
				b64[idx + 1] = alphas.charAt(((segment[0] & 0x3) << 4)
						| ((segment[1] >> 4) & 0xf));
				b64[idx + 2] = alphas.charAt((segment[1] & 0xf) << 2);
			}
		}
		return new String(b64);
	}

	public static byte[] decode(String b64) {
		// Null or blank input returns null. A wrong length or a bad character returns an empty
		// array instead.
		if (b64 == null || b64.trim().isEmpty()) return null;

		byte[] plain = new byte[0];
		int len = b64.length();
		if (len % 4 != 0)
			return plain;

		int cnt = len / 4;
		int bytesCount = cnt * 3;
		boolean left3 = true;
		char[] segment = new char[4];

		// With padding, the last 4-character group is left out of cnt and handled after the loop,
		// and bytesCount drops by one per '='. For "TWE=" this gives len 3, cnt 0 and bytesCount
		// 2.
		if (b64.charAt(len - 1) == '=') {
			len--;
			bytesCount--;
			cnt--;
			if (b64.charAt(len - 1) == '=') {
				len--;
				bytesCount--;
			}
			left3 = false;
		}

		for (int i = 0; i < len; i++) {
			segment[0] = b64.charAt(i);
			// '/' and the digits are adjacent in ASCII, so one range covers them. The check only
			// reaches the trimmed length, so any '=' before the padding is rejected.
			if (segment[0] == '+' || ('/' <= segment[0] && segment[0] <= '9')
					|| ('A' <= segment[0] && segment[0] <= 'Z')
					|| ('a' <= segment[0] && segment[0] <= 'z'))
				continue;
			return plain;
		}

		plain = new byte[bytesCount];
		int p = 0, idx = 0;
		for (int i = 0; i < cnt; i++) {
			segment[0] = charToValue(b64.charAt(p++));
			segment[1] = charToValue(b64.charAt(p++));
			segment[2] = charToValue(b64.charAt(p++));
			segment[3] = charToValue(b64.charAt(p++));

			// & binds tighter than |, so this equals the fully parenthesised form used for the
			// tail. The byte cast drops the high bits: 22 << 4 is 352 and becomes 97.
			plain[idx++] = (byte) ((segment[0] << 2) | (segment[1] >> 4) & 0x3);
			plain[idx++] = (byte) ((segment[1] << 4) | ((segment[2] >> 2) & 0xf));
			plain[idx++] = (byte) (((segment[2] << 6) & 0xc0) | (segment[3] & 0x3f));
		}
		if (!left3) {
			segment[0] = charToValue(b64.charAt(p++));
			segment[1] = charToValue(b64.charAt(p++));
			plain[idx++] = (byte) ((segment[0] << 2) | ((segment[1] >> 4) & 0x3));
			// len % 4 == 3 means only one '=' was stripped, so the tail has three characters and
			// yields a second byte, as when "TWE=" decodes to "Ma".
			if (len % 4 == 3) {
				segment[2] = charToValue(b64.charAt(p++));
				plain[idx++] = (byte) ((segment[1] << 4) | ((segment[2] >> 2) & 0xf));
			}
		}
		return plain;
	}

	static public String base64Encode(String str) {
		// URL-safe output uses '-' and '_' instead of '+' and '/' and has no '=', so decode above
		// cannot read it.
		return Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}

	static public String base64Decode(String str) {
		// Input that isn't valid makes Base64.decode throw IllegalArgumentException, which reaches
		// the caller.
		return new String(Base64.decode(str, Base64.URL_SAFE));
	}
}
