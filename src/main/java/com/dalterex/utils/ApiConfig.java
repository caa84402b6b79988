/*
 * Endpoint names and a character set, held as shared static values.
 */
package com.dalterex.utils;

public class ApiConfig {
    public enum Endpoint {getKeys, checkNewDevice, getPlayURL}
    public static String alphabet = "!@#$%^&*()1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
}
