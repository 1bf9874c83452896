package com.zaltatro.ktv.framework.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileWrapper;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.common.constant.PathConstants;
import com.zaltatro.ktv.android.common.transform.RecordFileTransform;
import com.zaltatro.ktv.android.song.SongHelper;

import java.io.File;

public class SongFileHelper {
	
	private static Typeface cachedTypeface;
	
	public static String getKtvFilePath(String path) {
		FileWrapper wrapper = new FileWrapper(PathConstants.KTV_DIR + path);
		return wrapper.getAbsolutePath();
	}
	
	public static String getSongFilePath(String path) {
		FileWrapper wrapper = new FileWrapper(SongHelper.getLyricPath(path));
		return wrapper.getAbsolutePath();
	}
	
	/**
	 * Loads the font file from app storage, copying it from the given resource first if it is missing.
	 */
	public static Typeface loadTypeface(Context context, int customTypeface) {

	    // Caches the first successful load for the process; a failed load leaves it null so the
	    // next call retries.
	    if (cachedTypeface == null) {
			if (context == null) {
				return null;
			} else {
				// The file name is fixed, so a different resource id passed later reuses whatever
				// file was copied first.
				File file = new File(context.getFilesDir(), "ktv_avenir_black.otf");
				if (!file.exists()) {
					FileUtils.copyResourceToFile(context, customTypeface, file);
				}
				try {
					cachedTypeface = Typeface.createFromFile(file);
				}catch (RuntimeException e){
					DebugLog.e(e);
				}
			}
	    }
	    return cachedTypeface;
	}
	
	/**
	 * Both derived names come from stripExtension, so an unrecognised extension makes them bare
	 * suffixes checked relative to the working directory.
	 */
	public static void deleteTempFiles(String path){
        String KommFile = stripExtension(path) + RecordFileTransform.doneSuffix;
        if(FileUtils.exists(KommFile)){
            FileUtils.deleteFile(KommFile, 0);
        }
        
        String voiceFile = stripExtension(path) + RecordFileTransform.voiceSuffix;
        if(FileUtils.exists(voiceFile)){
            FileUtils.deleteFile(voiceFile, 0);
        }
	}
	
	/**
	 * Returns an empty string, not the input, when it is empty or has no recognised audio
	 * extension, so callers then build names like ".suffix". ".mp3" and ".m4a" are stripped
	 * whatever setting 30002 is. Cuts at the first match, so "a.m4a.bak" gives "a".
	 */
	public static String stripExtension(String str) {
		String resutlt = "";
       if (!TextUtils.isEmpty(str)) {
           if (str.contains(".mp3")) {
               int end = str.indexOf(".mp3");
               resutlt = str.substring(0, end);
           } else if (str.contains(".m4a")){
               int end = str.indexOf(".m4a");
               resutlt =  str.substring(0, end);
           }
       }
		return resutlt;
	}
	
	public static String getExtension() {
	    return getExtensionFor(false);
	}

	public static String getExtensionName() {
	    return getExtensionFor(true);
	}
	   
	/**
	 * Setting 30002 equal to 2 selects mp3; any other value, including the default 0, selects m4a.
	 * forName drops the leading dot.
	 */
	private static String getExtensionFor(boolean forName) {
	    // audio type 2 means mp3, anything else m4a
	    int audioType = com.zaltatro.common.config.CommonSettings.getInstance().getInt(30002, 0);
	    String extension = forName ? "m4a" : ".m4a";
	    extension = audioType == 2 ? (forName ? "mp3" : ".mp3") : extension;
	    return extension;
	}
}
