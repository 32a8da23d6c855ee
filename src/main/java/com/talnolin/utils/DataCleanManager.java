/*
 * Measures and empties cache folders: the app's internal and external cache directories, derived
 * from a package name, plus one directory the caller names. getFolderSize walks a tree and sums
 * file lengths for getCacheTotalSize, and getFormatSize turns that byte count into text.
 * cleanFiles hands each child of a folder to Utils.delete, so the folders themselves stay.
 */
package com.talnolin.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的统计与清除：应用内部缓存、外部缓存和指定目录
 */
public class DataCleanManager {

    /** 缓存总大小（字节）：内部缓存、外部缓存与 dir 目录 */
    public static double getCacheTotalSize(String packageName, String dir) {
        // A missing or null folder adds 0, so the total covers whichever of the three exist.
        return getFolderSize(internalCache(packageName)) + getFolderSize(externalCache(packageName))
                + getFolderSize(new File(dir));
    }

    /** 清除应用的内部缓存、外部缓存及 dir 目录中的文件（目录本身保留） */
    public static void cleanApplicationData(Context context, String packageName, String dir) {
        cleanFiles(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; cleanFiles
        // skips null and anything that is not a directory.
        cleanFiles(context.getExternalCacheDir());
        cleanFiles(internalCache(packageName));
        cleanFiles(externalCache(packageName));
        cleanFiles(new File(dir));
    }

    /** /data/data/包名/cache */
    private static File internalCache(String packageName) {
        return new File(Environment.getDataDirectory(), "data/" + packageName + "/cache");
    }

    /** 外部存储/Android/data/包名/cache */
    private static File externalCache(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
    }

    /** 字节数显示为 "0K"、"12.5KB"、"3.2MB"、"1.1GB" 等 */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        // Below 1024 bytes the result is "0K". setScale(2) always prints two decimals: 1536 bytes
        // gives kb = 1.5 and "1.50KB". Exactly 1048576 bytes is not below 1 MB, so it gives
        // "1.00MB".
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void cleanFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                Utils.delete(child);
            }
        }
    }
}
