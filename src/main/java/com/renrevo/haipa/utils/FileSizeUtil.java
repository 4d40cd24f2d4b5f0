/*
 * Measures a single file, or sums every file under a folder recursively, then converts the byte
 * total to B, KB, MB or GB rounded to two decimals.
 */
package com.renrevo.haipa.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文件大小
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * Size of a file, or of a folder and all it holds, in the given unit, two decimals.
     * A missing path is 0.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        if (StringUtil.isEmpty(filePath)) {
            return 0;
        }
        File file = new File(filePath);
        long blockSize = 0;
        try {
            // Any exception while walking the tree is logged and the size stays 0.
            blockSize = file.isDirectory() ? getFilesSize(file) : getFileSize(file);
        } catch (Exception e) {
            LogUtil.e("FileSizeUtil", "获取文件大小失败: " + e.getMessage());
        }
        return formatFileSize(blockSize, sizeType);
    }

    private static long getFileSize(File file) {
        // A missing file adds 0 rather than failing.
        return file.exists() ? file.length() : 0;
    }

    private static long getFilesSize(File dir) {
        long size = 0;
        File[] list = dir.listFiles();
        // null from an unreadable folder counts as empty.
        if (list == null) {
            return 0;
        }
        for (File f : list) {
            size += f.isDirectory() ? getFilesSize(f) : getFileSize(f);
        }
        return size;
    }

    private static double formatFileSize(long fileS, int sizeType) {
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = fileS / 1024d;
                break;
            case SIZETYPE_MB:
                value = fileS / 1048576d;
                break;
            case SIZETYPE_GB:
                value = fileS / 1073741824d;
                break;
            case SIZETYPE_B:
            // An unknown sizeType falls back to plain bytes.
            default:
                value = fileS;
                break;
        }
        // Rounded half up to two places, e.g. 1536 bytes as KB is 1.5, and 1,500,000 bytes as MB
        // is 1.4305… which gives 1.43.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
