/*
 * Reads upload tuning values from ConfigManager and logs each result, with fixed defaults when a
 * key yields zero or less. Block size and block timeout both branch on the network type string
 * from DisplayUtils. The timeout reuses the wait-time getters: the floor on 4G or wifi, the
 * ceiling on 2G or 3G.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.log.KtvLogger;

public class UploadConfigHelper
{       
	/**
	 * Unrecognised network types skip both branches and keep the 512 KB starting value.
	 */
	public static int getBlockSize2(Context context) {
		int blockSize  = 512 * 1024;
		
		String networkType = DisplayUtils.getNetworkType(context);	
		KtvLogger.debug("KtvUploadConfigHelper", "getBlockSize() and networkType:" + networkType);

		// A configured size of zero or less falls back to 1 MB here, or to 512 KB in the 2G/3G
		// branch.
		if (networkType.equals("4G")
		        || networkType.equals("wifi")) {
				blockSize =  ConfigManager.getInstance().getInt(KtvConfigKeys.paramUploadInitSize4GAndWifi);
				if (blockSize <= 0) {
					blockSize = 1024 * 1024;
				}
		} else if (networkType.equals("2G") || networkType.equals("3G")) {
				blockSize =  ConfigManager.getInstance().getInt(KtvConfigKeys.paramUploadInitSize2GAnd3G);
				if (blockSize <= 0) {
					blockSize = 512 * 1024;
				}
		}
		
		KtvLogger.debug("KtvUploadConfigHelper", "getBlockSize() and blockSize:" + blockSize);
		return blockSize;
	}
	
	public static int getBlockUploadMinWaitTime2() {
		int maxWaitTime = 0;
		
		maxWaitTime = ConfigManager.getInstance().getInt(KtvConfigKeys.paramUploadFloorTime);
		// Zero or negative config values become 0.
		if (maxWaitTime <= 0) {
			maxWaitTime = 0;
		}
		KtvLogger.debug("KtvUploadConfigHelper", "getBlockUploadMinWaitTime() and minWaitTime:" + maxWaitTime);
		return maxWaitTime;
	}
	
	public static int getBlockUploadMaxWaitTime2() {
		int maxWaitTime = 0;

		maxWaitTime = ConfigManager.getInstance().getInt(KtvConfigKeys.paramUploadCeilTime);
		// Zero or negative config values fall back to 1000.
		if (maxWaitTime <= 0) {
			maxWaitTime = 1000;
		}
		KtvLogger.debug("KtvUploadConfigHelper", "getBlockUploadMaxWaitTime() and maxWaitTime:" + maxWaitTime);
        return maxWaitTime;
	}
	
	public static int getBlockUploadTimeout(Context context) {
		
		int maxWaitTime = 0;
		int blockUploadWaitTime = 0;
		int blockUploadTimeout = 0;
		
		String networkType = DisplayUtils.getNetworkType(context);	
		KtvLogger.debug("KtvUploadConfigHelper", "getBlockSize() and networkType:" + networkType);
		
		// Any other network type leaves the wait at 0, so the timeout is 0.
		if (networkType.equals("4G")
				|| networkType.equals("wifi")) {
			blockUploadWaitTime = getBlockUploadMinWaitTime2();
		} else if (networkType.equals("2G") || networkType.equals("3G")) {
			blockUploadWaitTime = getBlockUploadMaxWaitTime2();
		}
		// capped at 30
		maxWaitTime = blockUploadWaitTime > 30 ? 30 : blockUploadWaitTime;
		
		//换算成毫秒
		blockUploadTimeout = maxWaitTime*1000;
		
		// Example: an unset ceiling on 3G gives 1000, which is capped to 30 and returned as 30000.
		return blockUploadTimeout;
	}
}
