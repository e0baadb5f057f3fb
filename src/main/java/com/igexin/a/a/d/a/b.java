package com.igexin.a.a.d.a;

import com.igexin.a.a.b.c;
import com.igexin.a.a.d.a_2;

/**
 * Makes the request for a host and port.
 */
public interface b {
    a_2 a(String host, int port, c listener);
}
