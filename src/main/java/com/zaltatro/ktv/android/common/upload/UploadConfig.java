/*
 * Reads upload tuning values from ConfigManager: the slice size by network type and the upper and
 * lower wait times. It replaces zero or negative config values with built-in defaults and logs
 * each result. getUploadTimeout picks one of the wait times by network type, caps it at 30 and
 * multiplies it by 1000. The methods without the 2 suffix delegate to these, and getDefaultSpeed
 * and getDefaultBlockSize both return getUploadTimeout.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.helper.KtvLog;

/**
 * 一些与上传有关的配置
 */
public class UploadConfig {

    /**
     * 获取文件块大小。
     *
     * @return 4G/wifi 默认 1024 * 1024，其他网络默认 512 * 1024
     */
    public static int getBlockSize2(Context context) {
        String networkType = NetworkUtils2.getNetworkType(context);
        KtvLog.print("KtvUploadConfigHelper", "getBlockSize() and networkType:" + networkType);
        // This starting value is kept for any network type other than 4G, wifi, 2G and 3G, so an
        // unknown type gives 524288 (512 * 1024) without reading config.
        int blockSize = 512 * 1024;
        if (networkType.equals("4G") || networkType.equals("wifi")) {
            blockSize = ConfigManager.getInstance().getInt(KtvConfigKeys.paramUploadInitSize4GAndWifi);//wifi跟4G走同一个配置
            // A zero or negative config value falls back to the default, e.g. wifi with a config
            // value of 0 yields 1048576.
            if (blockSize <= 0) {//默认1024k分片
                blockSize = 1 * 1024 * 1024;
            }
        } else if (networkType.equals("2G") || networkType.equals("3G")) {
            blockSize = ConfigManager.getInstance().getInt(KtvConfigKeys.paramUploadInitSize2GAnd3G);
            if (blockSize <= 0) {//默认512k分片
                blockSize = 512 * 1024;
            }
        }
        KtvLog.print("KtvUploadConfigHelper", "getBlockSize() and blockSize:" + blockSize);
        return blockSize;
    }

    /**
     * 获取分片上传上限等待时长。
     *
     * @return 默认返回 1000
     */
    public static int getBlockUploadMaxWaitTime2() {
        int maxWaitTime = ConfigManager.getInstance().getInt(KtvConfigKeys.paramUploadCeilTime);
        // A zero or negative config value falls back to 1000.
        if (maxWaitTime <= 0) {
            maxWaitTime = 1000;
        }

        KtvLog.print("KtvUploadConfigHelper", "getBlockUploadMaxWaitTime() and maxWaitTime:" + maxWaitTime);
        return maxWaitTime;
    }

    /**
     * 获取分片上传下限等待时长。
     *
     * @return 默认返回 0
     */
    public static int getBlockUploadMinWaitTime2() {
        int minWaitTime = ConfigManager.getInstance().getInt(KtvConfigKeys.paramUploadFloorTime);
        // Zero and negative config values both end as 0, so the result is never negative.
        if (minWaitTime <= 0) {
            minWaitTime = 0;
        }

        KtvLog.print("KtvUploadConfigHelper", "getBlockUploadMinWaitTime() and minWaitTime:" + minWaitTime);
        return minWaitTime;
    }

    /**
     * 按网络类型取分片上传等待时长(上限30)，返回值乘以1000。
     */
    public static int getUploadTimeout(Context context) {
        String networkType = NetworkUtils2.getNetworkType(context);
        KtvLog.print("KtvUploadConfigHelper", "getBlockSize() and networkType:" + networkType);
        // Stays 0 for network types other than 4G, wifi, 2G and 3G, so the method then returns 0.
        int maxWaitTime = 0;
        if (networkType.equals("4G") || networkType.equals("wifi")) {
            // 4G and wifi take the lower wait time, while 2G and 3G take the upper one.
            maxWaitTime = getBlockUploadMinWaitTime2();//wifi跟4G走同一个配置
        } else if (networkType.equals("2G") || networkType.equals("3G")) {
            maxWaitTime = getBlockUploadMaxWaitTime2();
        }

        // Caps the value before scaling, e.g. the default upper value of 1000 becomes 30 and then
        // 30000, and a lower value of 5 gives 5000.
        maxWaitTime = (maxWaitTime > 30) ? 30 : maxWaitTime;

        return maxWaitTime * 1000;
    }

    // The forms the upload logics call these by.

    public static int getBlockSize(Context context) {
        return getBlockSize2(context);
    }

    public static int getConfigBlockSize(Context context) {
        return getBlockSize2(context);
    }

    public static int getMaxBlockTimeSec() {
        return getBlockUploadMaxWaitTime2();
    }

    public static int getMinBlockTimeSec() {
        return getBlockUploadMinWaitTime2();
    }

    public static int getDefaultSpeed(Context context) {
        return getUploadTimeout(context);
    }

    public static int getDefaultBlockSize(Context context) {
        return getUploadTimeout(context);
    }
}
