/*
 * Reports the free space on the device's data partition.
 */
package com.ixnevel.corelib.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 文件、存储空间工具
 */
public class FileUtil {

    /**
     * 手机内部存储（数据分区）的可用空间，字节
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Blocks times block size gives bytes: 1000 blocks of 4096 bytes give 4,096,000. The long
        // getters keep large partitions from overflowing an int.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
