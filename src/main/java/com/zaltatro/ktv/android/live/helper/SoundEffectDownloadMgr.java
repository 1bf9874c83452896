/*
 * Keeps downloaded live-room sound effects as mp3 files under SOUND_EFFECT_DIR, named by a key
 * built from the map id, version and sound URL. Callers check for a file with checkFileExist, get
 * its path with getSoundPath and request it with startDownloadSound. That call skips effects whose
 * download task is in state -1 or 0. Otherwise it removes stored files of the same effect and
 * hands a KGFile to KtvDownloadManager. Deletions run on the RxJava io scheduler, off the calling
 * thread. A single shared instance is created lazily and creates the effect directory when it is
 * built.
 */
package com.zaltatro.ktv.android.live.helper;

import android.content.Context;

import com.zaltatro.common.entity.FileQuality;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.ktv.android.common.constant.KtvPathConstant;
import com.zaltatro.ktv.android.common.download.KtvDownloadConstant;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.android.live.enitity.SoundEffect;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 直播间音效文件下载辅助类
 */

public class SoundEffectDownloadMgr {

    private static volatile SoundEffectDownloadMgr soundEffectDowMgr;

    /**
     * Every call takes the class lock, so the check and the creation happen together and only one
     * instance is ever built.
     */
    public static SoundEffectDownloadMgr getInstance() {
        synchronized (SoundEffectDownloadMgr.class) {
            if (soundEffectDowMgr == null) {
                soundEffectDowMgr = new SoundEffectDownloadMgr();
            }
            return soundEffectDowMgr;
        }
    }

    private FileHolder getKtvSoundFileHolder() {
        return KtvDownloadManager.SOUND_EFFECT_FILE_HOLDER;
    }

    private SoundEffectDownloadMgr() {
        FileUtils.createDirs(KtvPathConstant.SOUND_EFFECT_DIR);
    }

    /**
     * Key format is prefix_mapId_version_soundUrl, e.g. map id 7 and version 3 give prefix_7_3_
     * followed by the sound URL, so a new version or URL yields a new file name.
     */
    private String getFilekey(SoundEffect effect) {
        return effect == null ? "" : KtvDownloadConstant.FILE_KEY_PREFIX + "_" + effect.getMapId() + "_" + effect.getVersion() + "_" + effect.getSoundUrl();
    }

    /**
     * 根据文件的名称检查文件是否存在
     *
     * @param effect
     */
    public boolean checkFileExist(SoundEffect effect) {
        // Two candidate paths built from the same key: one in the legacy directory and one in the
        // current directory.
        String dirPath = KtvPathConstant.LEGACY_SOUND_EFFECT_DIR + getFilekey(effect) + ".mp3";
        String upProduceZipPath = KtvPathConstant.SOUND_EFFECT_DIR + getFilekey(effect) + ".mp3";
        final File newFile = new File(dirPath);
        File newWorkZip = new File(upProduceZipPath);
        boolean result;
        // Only the current directory counts; a file found only in the legacy directory yields
        // false, so the effect is downloaded again.
        if (newWorkZip.exists()) {
            // 新目录已有文件时，在后台删除旧目录中的同名文件
            if (newFile.exists()) {
                // observeOn(io) moves onNext onto an io thread, so the legacy copy is deleted
                // after this method has already returned true.
                Observable.just("")
                        .observeOn(Schedulers.io())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                CacheUtils.logError("SoundEffectDowloadMgr：checkFileExist", e.getMessage());
                            }

                            @Override
                            public void onNext(String filePath) {
                                deleteFile(filePath);
                            }

                            public void deleteFile(String filePath) {
                                FileUtils.deleteFile(newFile, 0);
                            }
                        });
            }
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 检查本地任务队列里是否存在该任务
     *
     * @param context
     * @return
     */
    private boolean checkTaskExist(Context context, SoundEffect effect) {
        // Tasks are looked up by sound URL; states -1 and 0 count as an existing task, while any
        // other state or no record lets a new download start.
        KtvDownloadInfo info = KtvDownloadManager.getInstance(context).getDownloadInfo(effect.getSoundUrl());
        if (info != null && (info.getState() == -1 || info.getState() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * 删除旧的文件
     */
    private void deleteOldFiles(final SoundEffect effect) {
        // The directory is listed on the calling thread, but each deletion runs on io.
        final File file = new File(KtvPathConstant.SOUND_EFFECT_DIR);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                Observable.from(files)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Subscriber<File>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                CacheUtils.logError("SoundEffectDowloadMgr：deleteOldFiles", e.getMessage());
                            }

                            @Override
                            public void onNext(File oldFile) {
                                deleteIfMatch(oldFile);

                            }

                            public void deleteIfMatch(File oldFile) {
                                //删除同一音效的已有文件
                                if (oldFile.getName().startsWith(KtvDownloadConstant.FILE_KEY_PREFIX + "_" + effect.getMapId() + "_")) {
                                    FileUtils.deleteFile(oldFile, 0);
                                }

                            }
                        });

            }
        }

    }

    /**
     * 根据音效获取mp3文件路径
     *
     * @param effect
     */
    public String getSoundPath(final SoundEffect effect) {
        // Same path that checkFileExist tests and getKgFile downloads to, so a finished download
        // is found by both.
        return effect == null ? "" : KtvPathConstant.SOUND_EFFECT_DIR + getFilekey(effect) + ".mp3";
    }

    public void startDownloadSound(final Context context, final SoundEffect effect) {
        // An existing task is left alone, so repeated clicks while a file downloads do not queue
        // duplicates.
        if (checkTaskExist(context, effect)) {//任务存在，不重复下载
        } else {//任务不存在
            deleteOldFiles(effect);
            KtvDownloadManager.startDownload(getKgFile(effect), getKtvSoundFileHolder(), true, true);
        }
    }

    private KGFile getKgFile(SoundEffect effect) {
        KGFile file = new KGFile();
        if (effect != null) {
            // The key serves as both file key and hash key, and the target path is the one
            // getSoundPath returns; a null effect yields a KGFile with nothing set.
            String path = KtvPathConstant.SOUND_EFFECT_DIR + getFilekey(effect) + ".mp3";
            file.setSourceUrl(effect.getSoundUrl());
            file.setFileKey(getFilekey(effect));
            file.setDownloadUrl(effect.getSoundUrl());
            file.setHashKey(getFilekey(effect));
            file.setFilePath(path);
            file.setExtension("mp3");
            file.setQualityType(FileQuality.DEFAULT.getValue());
        }
        return file;
    }

}
