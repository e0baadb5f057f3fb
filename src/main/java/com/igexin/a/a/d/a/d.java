package com.igexin.a.a.d.a;

/**
 * Checks a request's reply.
 */
public interface d {
}
