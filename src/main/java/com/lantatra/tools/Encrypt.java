/*
 * Hashes strings with SHA-1 and returns the digest as hex text.
 */
package com.lantatra.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypt {
    /**
     * SHA-1 of the UTF-8 bytes of value, as lower-case hex.
     */
    public static String SHA1(String value) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // %02x keeps a leading zero and prints a negative byte as its unsigned value, so -1
            // gives ff; the 20 digest bytes give 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
