/*
 * Logging entry points; both method bodies are empty, so every call does nothing.
 */
package com.dalterex.utils;

public class Logger {
    public static void log(LogLevel level, String message) {
    }

    public static void logDetailed(LogLevel level, String tag, String message) {
    }

    public enum LogLevel {error, info, debug}
}
