package com.igexin.a.a.b;

/**
 * Listens to a request.
 */
public interface c {
}
