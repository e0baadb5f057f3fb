package com.igexin.a.a.b;

import com.igexin.a.a.d.a.a;

public class e extends com.igexin.a.a.d.a_2 {
    b a;
    volatile a b;

    public final void a(b connector) {
        this.a = connector;
    }

    public final void a(a listener) {
        this.b = listener;
    }

    @Override
    public int a_() {
        return 2049;
    }

    public final a b() {
        return b;
    }
}
