/*
 * Decides once per process whether SV mode is on, from the user's ID, the device's memory, SDK
 * level, CPU type, brand and model, and caches the result in static fields. isSupportSvMode reads
 * the config threshold first, because isSvEnabledForUser compares against it, then runs the user
 * and hardware checks under a class lock.
 */
package com.zaltatro.ktv.android.video.launcher;

import android.os.Build;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.player.core.hardware.CpuInfo;
import com.zaltatro.common.utils.ConvertUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;

/**
 * SV模式相关开关设置
 * <p>
 * <p>时机：第一次调用时
 *
 */
public class SvUtils {

    //黑名单：小米,MI 4LTE
    //黑名单：小米,MI NOTE LTE

    private static int sampleThreshold; //采样阈值
    /**
     * Written only after supported is set, so a thread that sees true here without the lock also
     * sees the final supported value.
     */
    private static volatile boolean initialized;//是否已初始化
    private static boolean supported;//是否已支持

    /**
     * 是否开启SV模式的功能,
     * <p>已区分用户是否在名单内
     * <p>已区分用户是否有资格使用SV化
     */
    public static boolean isSupportSvMode() {
        if (initialized) {
            return supported;
        }
        synchronized (SvUtils.class) {
            if (initialized) {
                return supported;
            }

            // Must run before isSvEnabledForUser, which compares each user's bucket against this
            // value.
            sampleThreshold = ConvertUtils.toInt(ConfigManager.getInstance().getConfig(ConfigKeys.SV_ENTRY_SAMPLE));
            // If either check fails, supported keeps its default false; either way the answer is
            // cached and never recomputed.
            if (isSvEnabledForUser() && isMemorySupported()) {
                if (isBalkListPhone()) {
                    supported = false;
                }

                int cpuType = CpuInfo.getCpuType();
                if (LogUtils.isDebug) {
                    LogUtils.debug("SvUtils", "isSupportSvMode: cpuType=" + cpuType);
                }
                // Both the CPU type and the listed-device check must pass.
                if (cpuType == 3 && !isBalkListPhone()) {
                    supported = true;
                } else {
                    supported = false;
                }
            }
            initialized = true;
        }

        return supported;
    }


    private static boolean isMemorySupported() {
        String memoryString = DimenUtils.getTotalMemory(KGCommonApplication.getContext());
        // An unparsable memory string becomes 0, so it counts as not enough memory.
        boolean enoughMemory = (StringUtils.parseInt(memoryString, 0) >= 1900);
        // KITKAT_WATCH is API level 20.
        boolean sdkSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;

        if (LogUtils.isDebug) {
            LogUtils.debug("SvUtils", "isSupportSvMode: b1=" + enoughMemory + " b2=" + sdkSupported + " memory=" + StringUtils.parseInt(memoryString, 0));
        }
        return enoughMemory && sdkSupported;
    }


    private static boolean isBalkListPhone() {
        final String model = DimenUtils.getModel();
        final String brand = DimenUtils.getBrand();

        if (LogUtils.isDebug) {
            LogUtils.debug("SvUtils", "isBalkListPhone: model=" + model + " brand=" + brand);
        }
        // Case-sensitive exact matches; any other brand or model is not listed.
        if ("Xiaomi".equals(brand)) {
            if ("MI 4LTE".equals(model)) {
                return true;
            }
            if ("MI NOTE LTE".equals(model)) {
                return true;
            }
        }
        return false;
    }

    private static final long[] whiteListUserIds = {15309898L,
            12582383L,
            16347082L,
            615044647L,
            895507981L,
    };

    /**
     * Linear scan; listed users skip the sampling check.
     */
    private static boolean isInWhiteList(long userID) {
        for (long id : whiteListUserIds) {
            if (id == userID) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSvEnabledForUser() {
        long userID = EnvironmentHelper.getUserId();
        if (isInWhiteList(userID)) {
            return true;
        }

        // Buckets users 0 to 99, e.g. ID 1234567 gives 67, enabled when the threshold is 67 or
        // less; a negative ID gives a negative remainder.
        long hash = userID % 100;
        if (LogUtils.isDebug) {
            LogUtils.debug("SvUtils", "isOpenSv: svEntrySample=" + sampleThreshold + " userID=" + hash);
        }
        return hash >= sampleThreshold;
    }


}
