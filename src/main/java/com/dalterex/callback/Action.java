/*
 * Single-method callback type: execute takes no arguments and returns nothing.
 */
package com.dalterex.callback;

public interface Action {
    void execute();
}
