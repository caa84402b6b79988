/*
 * Checked exception whose toString always reports "response is null"; it carries no message.
 */
package com.dalterex.exception;

public class NullException extends Exception {

    @Override
    public String toString() {

        return "response is null";
    }
}
