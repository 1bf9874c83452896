package com.zaltatro.ktv.framework.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.zaltatro.common.environment.EnvironmentManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.transform.RecordFileTransform;
import com.zaltatro.ktv.android.song.LyricHelper;

import java.io.File;

/**
 * 
 * 方便获取文件的helper类
 *
 */
public class AudioFileHelper {

	/**
	 * Loaded once and then shared by every caller for the life of the process; nothing in this
	 * class ever resets it.
	 */
	private static Typeface avenirTypeface;
	
	/**
	 * <p>
	 * 返回一个文件的绝对路径
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFilePath(String fileName) {
		File file = new ExternalFile(KtvConstants.basePath + fileName);
		return file.getAbsolutePath();
	}

	public static String getSongFilePath(String songName) {
		String filePath = LyricHelper.getLyricPath(songName);
		File file = new ExternalFile(filePath);
		return file.getAbsolutePath();
	}
	

	/**
	 * 获取一个Typeface字体
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Typeface getAvenirTypeface(Context context, int resId) {
		// Once the font is cached, context and resId are ignored, so a later call with a different
		// resId still gets the first font.
		if (avenirTypeface == null) {
			if (context == null) {
				return null;
			}
			File fontFile = new File(context.getFilesDir(), "ktv_avenir_black.otf");
			// The resource is copied into the app files directory only when the file is absent; an
			// existing file is reused as it is.
			if (!fontFile.exists()) {
				FileUtils.copyResourceToFile(context, resId, fontFile);
			}
			try {
				avenirTypeface = Typeface.createFromFile(fontFile);
			} catch (RuntimeException e) {
				LogUtils.e(e);
			}
		}
		return avenirTypeface;
	}
	
	/**
	 * 删除录音关联的文件
	 * @param clearedPath
	 */
	public static void deleteRelatedFiles(String clearedPath) {
		// Both related paths are built from the same stripped base, e.g. "/x/a.m4a" becomes "/x/a"
		// plus each suffix.
		String uploadFile = stripAudioExtension(clearedPath) + RecordFileTransform.uploadFileSuffix; 
		if(FileUtils.isFileExist(uploadFile)) {
			FileUtils.deleteFile(uploadFile,0);
		}
		uploadFile = stripAudioExtension(clearedPath) + RecordFileTransform.uploadExtraFileSuffix; 
		if(FileUtils.isFileExist(uploadFile)) {
			FileUtils.deleteFile(uploadFile,0);
		}
	}
	
	/**
	 * 去除录音文件的后缀
	 * @param clearedPath
	 * @return
	 */
	public static String stripAudioExtension(String clearedPath) {
		// ".mp3" and ".m4a" are both stripped whatever the current audioEncodeType is, so existing
		// recordings still resolve after the setting changes.
		if(!TextUtils.isEmpty(clearedPath)) {
			if(clearedPath.contains(".mp3")) {
				// Cuts at the first occurrence of the extension, not the last, e.g. "/x/a.mp3"
				// gives "/x/a".
				return clearedPath.substring(0, clearedPath.indexOf(".mp3"));
			} else if(clearedPath.contains(".m4a")) {
				return clearedPath.substring(0, clearedPath.indexOf(".m4a"));
			}
		}
		// Also returned for a null or empty path and for a path with neither extension.
		return "";
	}
	
	/**
	 * 获取录音文件后缀，包含点
	 * 例子: .m4a
	 * @return 
	 */
	public static String getAudioExtension() {
		return getAudioEncodeExtension(false);
	}

	/**
	 * 获取录音文件后缀，不含点
	 * 例子: m4a
	 * @return
	 */
	public static String getAudioExtensionWithoutDot() {
		return getAudioEncodeExtension(true);
	}

	private static String getAudioEncodeExtension(boolean cutDot) {
		// Reads the encode setting: 2 gives mp3, and any other value, including the default 0,
		// gives m4a.
		int audioEncodeType = EnvironmentManager.getInstance().getInt(30002, 0);
		if (!cutDot) {
			return audioEncodeType == 2 ? ".mp3" : ".m4a";
		} else {
			return audioEncodeType == 2 ? "mp3" : "m4a";
		}
	}
}
