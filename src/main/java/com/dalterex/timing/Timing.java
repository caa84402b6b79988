/*
 * Holds one shared, mutable delay of 1500 milliseconds as a static field.
 */
package com.dalterex.timing;

public class Timing {
    public static  long delayMillis = 1500;
}
