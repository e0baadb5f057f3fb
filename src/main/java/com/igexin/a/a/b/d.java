/*
 * A singleton that builds requests for a host and port and submits them. The shorter overloads of
 * a all lead to the twelve-argument form and fill in defaults: -1 retries, -1 ms timeout, zero
 * flags, and a null tag and checker. That form asks the installed factory for a request object. It
 * then copies the settings onto the request and passes it to the inherited a(request, multi). It
 * also keeps a raw key together with a value derived from it by a.a.
 */
package com.igexin.a.a.b;

import com.igexin.a.b.a;

import java.util.concurrent.TimeUnit;

public class d extends com.igexin.a.a.d.e {
    static d instance;
    public static boolean f;
    private byte[] rawKey;
    private byte[] key;
    /**
     * These are volatile counters that e() resets to zero together.
     */
    public volatile long b, c, d, e;
    com.igexin.a.a.d.a.b factory;

    public static d c() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /**
     * This reads the static instance directly, so c() must have run first or this throws
     * NullPointerException.
     */
    public static void e() {
        instance.b = 0L;
        instance.d = 0L;
        instance.c = 0L;
        instance.e = 0L;
    }

    public f a(String host, int port, c listener) {
        return a(host, port, listener, null, false, -1, -1L, (byte) 0, null, null);
    }

    public f a(String host, int port, c listener, Object body, boolean multi) {
        return a(host, port, listener, body, multi, -1, -1L, (byte) 0, null, null);
    }

    public f a(String host, int port, c listener, Object body, boolean multi, int retryLimit, long timeout,
               byte flags, Object tag, com.igexin.a.a.d.a.d checker) {
        return a(host, port, listener, body, multi, retryLimit, timeout, flags, tag, checker, 0, null);
    }

    public f a(String host, int port, c listener, Object body, boolean multi, int retryLimit, long timeout,
               byte flags, Object tag, com.igexin.a.a.d.a.d checker,
               int forceType, com.igexin.a.a.d.a.g creator) {
        f request;

        // With no factory installed, no request can be built, so the method returns null.
        if (factory == null) {
            request = null;
        } else {
            request = (f) factory.a(host, port, listener);
            // If the factory returns null, or if r() is true for the returned request, the method
            // returns null and submits nothing.
            if (request != null && !request.r()) {
                // forceType and creator are applied only when a creator is given, and the shorter
                // overloads pass null, so they skip this step.
                if (creator != null) {
                    request.a(forceType, creator);
                }
                a(request, body, multi, retryLimit, timeout, flags, tag, checker);
            } else {
                request = null;
            }
        }

        return request;
    }

    public f a(String host, int port, c listener, Object body, boolean multi,
               int forceType, com.igexin.a.a.d.a.g creator) {
        return a(host, port, listener, body, multi, -1, -1L, (byte) 0, null, null, forceType, creator);
    }

    public void a(com.igexin.a.a.d.a.b factory) {
        this.factory = factory;
    }

    public void a(byte[] rawKey) {
        this.rawKey = rawKey;
        // The derived key is recomputed each time the raw key is set, and b() returns it while a()
        // returns the raw bytes.
        key = a.a(rawKey);
    }

    boolean a(f request, Object body, boolean multi, int retryLimit, long timeout,
              byte flags, Object tag, com.igexin.a.a.d.a.d checker) {
        request.body = body;
        // The timeout is read as milliseconds, and the default of -1 is passed on unchanged.
        request.a(timeout, TimeUnit.MILLISECONDS);
        request.retryLimit = retryLimit;
        request.a(flags);
        request.tag = tag;
        request.a(checker);
        // The public overload returns the request whatever this submit call yields.
        return a(request, multi);
    }

    public byte[] a() {
        return rawKey;
    }

    public byte[] b() {
        return key;
    }

    public final void d() {
        g();
    }
}
