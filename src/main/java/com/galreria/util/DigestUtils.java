package com.galreria.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of raw bytes, such as signing certificates.
 */
public final class DigestUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DigestUtils() {
    }

    /**
     * Returns the SHA-256 digest of data as 64 lower-case hex characters, or null for null data.
     */
    public static String digest(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256.
            throw new IllegalStateException(e);
        }
        char[] out = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++) {
            out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[hash[i] & 0x0f];
        }
        return new String(out);
    }
}
