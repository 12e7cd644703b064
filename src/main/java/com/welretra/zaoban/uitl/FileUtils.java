package com.welretra.zaoban.uitl;

import java.io.File;

/**
 * 文件大小。
 */
public class FileUtils {

    /**
     * unit：1 为 B，2 为 KB，3 为 MB，4 为 GB。文件不存在时为 0。
     */
    public static double getFileSize(String path, int unit) {
        double size = new File(path).length();
        for (int i = 1; i < unit; i++) {
            size /= 1024;
        }
        return size;
    }
}
