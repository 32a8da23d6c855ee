/*
 * Sends info, error and debug messages to the Android log under one shared tag, and prints a null
 * message as the text "null".
 */
package com.talnolin.log;

import android.util.Log;

/**
 * 日志工具：统一用一个tag输出，消息为null时输出"null"
 */
public class LogUtils {

    private static final String TAG = "yesanpo";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** 调试信息（如接口返回的数据） */
    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
