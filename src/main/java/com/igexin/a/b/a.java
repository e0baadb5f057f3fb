package com.igexin.a.b;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class a {
    /**
     * Derives the working key from a raw key: its MD5 digest.
     */
    public static byte[] a(byte[] rawKey) {
        try {
            return MessageDigest.getInstance("MD5").digest(rawKey);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
