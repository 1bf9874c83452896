/*
 * Builds absolute paths from two configured directory prefixes plus a relative part, and loads a
 * font from an app resource once, keeping it in a static field so later calls reuse the same
 * Typeface.
 */
package com.zaltatro.ktv.framework.common.util;

import android.content.Context;
import android.graphics.Typeface;

import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.ktv.android.common.constant.AppConstants;

import java.io.File;

/**
 * 字体操作的工具类
 */
public class KtvFontUtils {
    /**
     * Result of loadTypeface; it stays null until a load succeeds, so a failed load is tried again
     * on the next call.
     */
    private static Typeface typeface;
    /**
     * 拼接内置存储卡目录下的文件路径
     */
    public static String getStoragePath(String path){
        File s = new ExternalFile(AppConstants.STORAGE_PATH + path);
        return s.getAbsolutePath();
    }
    
    /**
     * 拼接下载目录下的文件路径
     */
    public static String getDownloadPath(String path){
        File s = new ExternalFile(AppConstants.DOWNLOAD_PATH + path);
        return s.getAbsolutePath();
    }
    
    
    /**
     * 加载并缓存字体，首次使用时把资源复制到应用文件目录
     */
    public static Typeface loadTypeface(Context context,int res){
        if(typeface == null){
            if(context == null) {
                return null;
            }
            // The copy has a fixed name in the app files directory and is written from the
            // resource only when that file is missing.
            File cacheTypefaceFile = new File(context.getFilesDir(), "ktv_avenir_black.otf");
            if(!cacheTypefaceFile.exists()) {
                FileUtils.copyResourceToFile(context, res, cacheTypefaceFile);
            }
            try{
                typeface = Typeface.createFromFile(cacheTypefaceFile);
            } catch(RuntimeException e) {
                e.printStackTrace();
            }
        }
        return typeface;
    }
}
