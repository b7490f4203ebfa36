/*
 * Prints error messages to standard error with a fixed prefix.
 */
package com.gg.reader.api.utils;

/**
 * 错误日志输出
 */
public class GLog {

    public static void e(String msg) {
        System.err.println("[GLog] " + msg);
    }
}
