/*
 * Computes MD5 and SHA-1 digests of a byte range or a UTF-8 string, either as raw bytes or as
 * lowercase hex. Each path validates the range, runs java.security.MessageDigest and, where
 * needed, hex-encodes the result. Bad input, empty input or an unknown algorithm yields null
 * rather than an exception.
 */
package com.evrolix.gamesdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestHelper {
    private final static char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f' };

    /**
     * Returns null for a null or empty array, which is how a failed digest passes through as null.
     */
    private static String toHexString(byte[] input) {
        if (input != null && input.length > 0) {
            int len = input.length;
            StringBuilder sb = new StringBuilder(len * 2);
            for (int i = 0; i < len; i++) {
                int temp = input[i];
                // Example: byte -1 widens to int -1; masking with 0xf0 gives 240, shifted right by
                // 4 gives 15 ('f'), and the low nibble is 15 ('f'), so "ff". Masking before the
                // shift keeps sign bits out of the index.
                sb.append(HEX_CHARS[(temp&0xf0)>>>4]);
                sb.append(HEX_CHARS[temp&0xf]);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Accepts a range only if it lies wholly within the array: with length 10, offset 8 and len 2
     * end at index 9 and pass, while len 3 ends at 10 and fails. A len of zero is rejected, so no
     * range is ever empty.
     */
    public static boolean checkInputs(byte[] input, int offset, int len) {
        if(input == null || offset < 0 || len <= 0) {
            return false;
        }
        int input_len = input.length;
        if(input_len <= 0) {
            return false;
        }
        int last_index = input_len - 1;
        if(offset > last_index) {
            return false;
        }
        if((offset + len - 1) > last_index) {
            return false;
        }
        return true;
    }

    private static byte[] DIGEST(byte[] input, int offset, int len, String hashType) {
        boolean isValid = checkInputs(input, offset, len);
        if(!isValid) {
            return null;
        }

        byte[] rst = null;
        MessageDigest md;
        try {
            // The algorithm is looked up by name; if none matches, the exception is printed and
            // null is returned.
            md = MessageDigest.getInstance(hashType);
            md.update(input, offset, len);
            rst = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return rst;
    }

    private static final String HASH_TYPE_MD5 = "MD5";
    public static byte[] MD5_DIGEST(byte[] input, int offset, int len) {
        return DIGEST(input, offset, len, HASH_TYPE_MD5);
    }

    /**
     * MD5 hex output is 32 characters, since the digest is 16 bytes at two hex digits each.
     */
    public static String MD5_DIGEST_HEX(byte[] input, int offset, int len) {
        return toHexString(MD5_DIGEST(input, offset, len));
    }

    public static String MD5_DIGEST_HEX(String input) {
        // A null or empty string returns null, not the digest of empty input.
        if(input != null && !"".equals(input)) {
            try {
                byte[] inputBytes = input.getBytes("utf-8");
                return MD5_DIGEST_HEX(inputBytes, 0, inputBytes.length);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    private static final String HASH_TYPE_SHA1 = "SHA1";
    public static byte[] SHA1_DIGEST(byte[] input, int offset, int len) {
        return DIGEST(input, offset, len, HASH_TYPE_SHA1);
    }

    /**
     * SHA-1 hex output is 40 characters, from its 20-byte digest.
     */
    public static String SHA1_DIGEST_HEX(byte[] input, int offset, int len) {
        return toHexString(SHA1_DIGEST(input, offset, len));
    }

    public static String SHA1_DIGEST_HEX(String input) {
        if(input != null && !"".equals(input)) {
            try {
                byte[] inputBytes = input.getBytes("utf-8");
                return SHA1_DIGEST_HEX(inputBytes, 0, inputBytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
