package com.igexin.a.a.b;

import com.igexin.a.b.a;

import java.util.concurrent.TimeUnit;

public class d extends com.igexin.a.a.d.e {
    static d a_4;
    public static boolean f;
    private byte[] A;
    private byte[] B;
    public volatile long b, c, d, e;
    com.igexin.a.a.d.a.b g;

    public static d c() {
        if (a_4 == null) {
            a_4 = new d();
        }
        return a_4;
    }

    public static void e() {
        a_4.b = 0L;
        a_4.d = 0L;
        a_4.c = 0L;
        a_4.e = 0L;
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

        if (g == null) {
            request = null;
        } else {
            request = (f) g.a(host, port, listener);
            if (request != null && !request.r()) {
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

    public void a(com.igexin.a.a.d.a.b store) {
        this.g = store;
    }

    public void a(byte[] rawKey) {
        A = rawKey;
        B = a.a(rawKey);
    }

    boolean a(f request, Object body, boolean multi, int retryLimit, long timeout,
              byte flags, Object tag, com.igexin.a.a.d.a.d checker) {
        request.c = body;
        request.a(timeout, TimeUnit.MILLISECONDS);
        request.J = retryLimit;
        request.a(flags);
        request.O = tag;
        request.a(checker);
        return a(request, multi);
    }

    public byte[] a() {
        return A;
    }

    public byte[] b() {
        return B;
    }

    public final void d() {
        g();
    }
}
