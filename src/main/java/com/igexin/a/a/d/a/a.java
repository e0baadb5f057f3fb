package com.igexin.a.a.d.a;

/**
 * Listens to a task.
 */
public interface a {
}
