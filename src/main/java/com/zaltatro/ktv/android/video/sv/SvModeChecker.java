/*
 * Decides once per process whether the true-sliding video mode (S mode) is enabled, then caches
 * the answer. The first call reads a sample threshold from ConfigCenter. It then requires all of
 * these to pass: the user is in the sample, the device has enough memory and a new enough SDK, the
 * brand and model are not blocked, and the CPU type is 3. Any failed step leaves the answer false,
 * and later calls return the cached flag without locking.
 */
package com.zaltatro.ktv.android.video.sv;

import android.os.Build;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.account.AccountInfo;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.player.hardware.cpu.CpuInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NumberUtils;
import com.zaltatro.common.utils.StringUtils;

/**
 * 判断是否支持视频播放真滑动模式(S模式)
 */
public class SvModeChecker {

	/**
	 * Threshold compared with userId % 100, where residues below it fall outside the sample. For
	 * example, a value of 30 leaves out residues 0 to 29.
	 */
	private static int svEntrySample;           //视频播放真滑动模式 采样率

    /**
     * Volatile, so a thread that reads true here also sees the svSupported value written before
     * initialized was set.
     */
    private static volatile boolean initialized = false; //是否被初始化过
    private static boolean svSupported = false; //是否支持视频播放真滑动模式

	/* 这些用户ID始终处于采样中 */
    private final static int[] exemptUserIds =
            new int[] { 15309898, 12582383,
                        16347082, 615044647, 895507981} ;

    /**
     * Fast path: once initialized, the cached answer is returned without taking the lock.
     */
    public static boolean isSupportSvMode() {
        if (initialized) {
            return svSupported;
        }

        synchronized (SvModeChecker.class) {
            // Checked again inside the lock because another thread may have finished
            // initialization while this one waited.
            if (initialized) {
                return svSupported;
            }

			String strSample = ConfigCenter.getInstance().getString(ConfigKeys.SV_ENTRY_SAMPLE);

			svEntrySample 	    = NumberUtils.parseInt(strSample);

            // The && short-circuits, so the system, block list and CPU checks run only for sampled
            // users. Otherwise svSupported keeps its false default.
            if ( isInSvSample() && isSystemCapable() ) {

                // 检查在黑名单, 是true :不支持S模式，否false:进入S模式
                if ( isOnBlockList() ) {
                    svSupported = false;
                }
                else {
                    int cpuType = CpuInfo.getCpuType();
                    if ( DebugLog.isDebug ) {
                        DebugLog.log( "SvUtils",  "isSupportSvMode: cpuType=" + cpuType );
                    }

                    // 硬件不满足条件：不支持S模式
                    if ( cpuType != 3 ) {
                        svSupported = false;
                    }
                    else {
                        svSupported = true;
                    }
                }
            }

            // Set after svSupported so the volatile write publishes the result. The answer is then
            // fixed for the process, and later config changes are never read.
            initialized = true;
            return svSupported;
        }
    }

    /**
     *  系统条件判断：
     *  1. 系统内存 >= 1900, 2.Android系统 >= 4.4W
     */
    private static boolean isSystemCapable() {
        boolean enoughMemory;
        boolean sdkSupported;

        // 1. 系统内存 >= 1900
        final String androidMemory = DensityUtils.getTotalMemory (
                KGCommonApplication.getContext () );

        // The total-memory string is parsed with 0 passed as the fallback, then compared with 1900
        // in whatever unit getTotalMemory returns.
        int sysMemory = StringUtils.toInt( androidMemory, 0 );
        if ( sysMemory >= 1900 ) {
            enoughMemory = true;
        }
        else {
            enoughMemory = false;
        }

        // 2. Android系统 >= 4.4W
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ) {
            sdkSupported = true;
        }
        else {
            sdkSupported = false;
        }

        if ( DebugLog.isDebug ) {
            DebugLog.log("SvUtils",  "isSupportSvMode: b1=" + enoughMemory + " b2=" + sdkSupported + " memory=" + sysMemory );
        }
        return ( enoughMemory && sdkSupported );
    }

    /**
     * 判断是否处于系统黑名单上
     */
    private static boolean isOnBlockList () {
        boolean isOnBalckList = false;
        String androidModel = Build.MODEL;
        String androidBrand = Build.BRAND;

        if ( DebugLog.isDebug ) {
            DebugLog.log("SvUtils",  "isBalkListPhone: model=" + androidModel + " brand=" + androidBrand );
        }

        // Exact, case-sensitive match on both brand and model. Calling equals on the literal means
        // a null Build field gives false rather than throwing.
        if (( "Xiaomi".equals (androidBrand) && "MI 4LTE".equals ( androidModel ) ) ||
            ( "Xiaomi".equals (androidBrand) && "MI NOTE LTE".equals ( androidModel ) ) ) {
            isOnBalckList = true;
        }

        return isOnBalckList;
    }

    private static boolean isExempt(int userID) {
        boolean isExempt = false;

        for (int exemptUserId : exemptUserIds) {
            if (exemptUserId == userID) {
                isExempt = true;
                break;
            }
        }

        return isExempt;
    }

    /**
     * 当前用户是否被采样
     */
    private static boolean isInSvSample () {
        boolean inSample;
        int userID = AccountInfo.getUserId();

        // Listed users skip the modulo test but must still pass the system, block list and CPU
        // checks.
        if (isExempt(userID)) {
           inSample = true;
        } else {
            // Example with svEntrySample 30: user 1234 gives 34, which is not below 30, so the
            // user is in the sample; user 1220 gives 20, so the user is out.
            userID = userID % 100;

            if (DebugLog.isDebug) {
                DebugLog.log("SvUtils", "isOpenSv: svEntrySample=" + svEntrySample
                        + " userID=" + userID);
            }

            if (userID < svEntrySample) {
                inSample = false;
            } else {
                inSample = true;
            }
        }

        return inSample;
    }
}
