/*
 * Stores a connector and a volatile listener through setters, and reports the fixed value 2049
 * from a_().
 */
package com.igexin.a.a.b;

import com.igexin.a.a.d.a.a;

public class e extends com.igexin.a.a.d.a_2 {
    b connector;
    volatile a listener;

    public final void a(b connector) {
        this.connector = connector;
    }

    public final void a(a listener) {
        this.listener = listener;
    }

    @Override
    public int a_() {
        return 2049;
    }

    public final a b() {
        return listener;
    }
}
