/*
 * Both cache directories are walked recursively: sizes are summed into one megabyte figure, and
 * deletion empties each directory while keeping the two top-level folders.
 */
package com.welretra.zaoban.common;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部和外部缓存目录）的大小与清理。
 */
public class CacheUtils {

    /**
     * 以 M 为单位、最多两位小数，例如 "1.25M"，没有缓存时为 "0M"。
     */
    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        // Example: 1,310,720 bytes gives 1.25 and "1.25M"; 1,048,576 gives 1.00, stripped to "1M";
        // 5,000 bytes rounds to 0.00 and takes the zero branch.
        BigDecimal mb = new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP);
        return (mb.signum() == 0 ? "0" : mb.stripTrailingZeros().toPlainString()) + "M";
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory, which then counts as zero.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete cannot remove a non-empty
                // directory.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
