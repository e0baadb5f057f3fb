package com.igexin.a.a.b;

import com.igexin.a.a.d.a_2;

import java.util.concurrent.TimeUnit;

/**
 * A request to a host, with the options the dispatcher sets on it.
 */
public abstract class f extends a_2 {
    volatile boolean finished;
    Object body;
    int retryLimit;
    Object tag;
    long timeoutMillis;
    byte flags;
    com.igexin.a.a.d.a.d checker;
    int forceType;
    com.igexin.a.a.d.a.g creator;

    /**
     * Whether the request has already finished, so that it can't be sent again.
     */
    public boolean r() {
        return finished;
    }

    public void a(int forceType, com.igexin.a.a.d.a.g creator) {
        this.forceType = forceType;
        this.creator = creator;
    }

    public void a(long timeout, TimeUnit unit) {
        timeoutMillis = unit.toMillis(timeout);
    }

    public void a(byte flags) {
        this.flags = flags;
    }

    public void a(com.igexin.a.a.d.a.d checker) {
        this.checker = checker;
    }
}
