package com.igexin.a.a.d.a;

/**
 * Creates the connection a request forces.
 */
public interface g {
}
