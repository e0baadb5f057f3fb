package com.igexin.a.a.b;

/**
 * The connector a task goes through.
 */
public interface b {
}
