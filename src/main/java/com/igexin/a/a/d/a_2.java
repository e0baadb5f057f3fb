package com.igexin.a.a.d;

/**
 * The base of the dispatcher's requests and tasks; a_() answers the kind of each.
 */
public abstract class a_2 {
    public abstract int a_();
}
