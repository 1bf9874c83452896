/*
 * Finds a song's downloaded accompaniment file and shows the prompt for a failed download.
 */
package com.zaltatro.ktv.android.live.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.io.File;

/**
 * 直播间下载相关辅助类
 *
 */
public class LiveDownloadHelper {
	
	
	/**
	 * 返回伴奏存储路径
	 * @return 文件路径
	 */
	public static String getFilePath(SongInfo songInfo) {
		// Returns the absolute path of the first entry in the download folder whose name contains
		// the song's best hash. It returns null when the folder is missing, empty or has no match.
		// listFiles gives no order, so with several matches any one of them may be returned.
		String filePath = null;
		if(!FileUtils.exists(AppConstants.downloadDir)){
			return filePath;
		}
		File file = new ExternalFile(AppConstants.downloadDir);
		File[] list = file.listFiles();
		if (list == null || list.length == 0)
			return filePath;

		for (File tempFile : list) {
			if (tempFile == null)
				continue;
			if (tempFile.getName().contains(songInfo.getBestHash())) {
				filePath = tempFile.getAbsolutePath();
				return filePath;
			}
		}
		return filePath;
	}

	/**
	 * 下载出错提示弹窗
	 */
	public static void showDownloadErrorDialog(Activity activity , int errCode,
            final DialogInterface.OnClickListener btn1Listener,
            final DialogInterface.OnClickListener btn2Listener){
		// A missing SD card takes priority over the error code. Code 115 gets the storage-full
		// text, and any other code gets the generic retry prompt.
		String info = "下载出错，是否重试？";
		if(!NetworkUtils2.isSdCardMounted()){
			info = "未检测到SD卡，请检查正确插入后再重试";
		}else if(errCode == 115){
			info = "存储空间已满，无法下载伴奏";
		}

		// btn1Listener is bound to the first button and btn2Listener to the second.
		KtvDialogs.showConfirmDialog(activity, info,
				activity.getString(com.zaltatro.ktv.R.string.yh), btn1Listener,
				activity.getString(com.zaltatro.ktv.R.string.b_), btn2Listener);
	}
	
}
