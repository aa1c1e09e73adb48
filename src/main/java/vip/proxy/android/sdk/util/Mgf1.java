/*
 * Expands a seed into a mask of any requested length by hashing the seed followed by a 4-byte
 * big-endian counter and concatenating the digests. RsaEncryptor uses it with SHA-1 to build its
 * OAEP-style masks.
 */
package vip.proxy.android.sdk.util;

import java.security.MessageDigest;

public class Mgf1 {
    private MessageDigest digest;

    public Mgf1(MessageDigest digest) {
        this.digest = digest;
    }

    /**
     * Writes the counter big-endian, most significant byte first, into the 4-byte buffer reused by
     * every block.
     */
    private void integerToBytes(int s, byte[] bytes) {
        bytes[0] = (byte) (s >>> 24);
        bytes[1] = (byte) (s >>> 16);
        bytes[2] = (byte) (s >>> 8);
        bytes[3] = (byte) (s >>> 0);
    }

    public byte[] mask(byte[] seed, int maskLen) {
        byte[] result = new byte[maskLen];
        byte[] counter = new byte[4];
        int i;
        int hLen = digest.getDigestLength();

        // Discards any input already fed to the digest, so each block hashes only seed plus
        // counter.
        digest.reset();

        // Full blocks first: for maskLen 50 with SHA-1 (hLen 20), i runs 0 and 1 and fills bytes 0
        // to 39; a maskLen of 0 skips both loops and returns an empty array.
        for (i = 0; i < maskLen / hLen; i++) {
            integerToBytes(i, counter);
            digest.update(seed);
            digest.update(counter);

            System.arraycopy(digest.digest(), 0, result, i * hLen, hLen);
        }

        // Tail block with the next counter value: in the example, counter 2 yields 20 bytes of
        // which only the first 10 are copied.
        if (hLen * i < maskLen) {
            integerToBytes(i, counter);
            digest.update(seed);
            digest.update(counter);

            System.arraycopy(digest.digest(), 0, result, hLen * i, result.length - (hLen * i));
        }

        return result;
    }
}
