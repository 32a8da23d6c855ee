/*
 * Extracts every entry of a zip file under a target folder, rebuilding its sub-folders and
 * refusing any entry whose resolved path falls outside that folder. Entries are streamed one at a
 * time through a shared 8 KB buffer.
 */
package com.talnolin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压下载的 zip 包（离线地图、攻略）
 */
public class ZipUtils {

    /**
     * 把 zipFileString 解压到 outPathString 目录下，保持包内的目录结构，已有文件被覆盖。
     * 包内路径跳出目标目录（如 "../"）时抛出 IOException。
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        File outDir = new File(outPathString);
        outDir.mkdirs();
        // The trailing separator makes the prefix test exact: with the target /x/maps, a path
        // /x/maps2/a would otherwise pass. Canonical paths resolve "..", so an entry "../a.txt"
        // throws, and entries already written stay.
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here too, for zips that list files without separate
                // directory entries.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(zis, out, buffer);
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int len;
        // On a ZipInputStream, read returns -1 at the end of the current entry, so each call
        // copies exactly one entry.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
