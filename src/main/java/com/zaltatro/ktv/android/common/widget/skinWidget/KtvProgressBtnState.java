/*
 * Enumerates the states of the download and upload button, each carrying the label text the button
 * shows.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

/**
 * 带有进度条和button的状态枚举
 */
public enum KtvProgressBtnState {

    FILE_DOWNLOAD_STATE_WAITING("等待下载"),//文件等待下载
    FILE_DOWNLOAD_STATE_DOWNLOADING("下载中"),//正在下载
    /**
     * Stop and failed share one label, as do several other pairs, so tell states apart by
     * comparing the constants, never their titles.
     */
    FILE_DOWNLOAD_STATE_STOP("继续下载"),
    FILE_DOWNLOAD_STATE_FAILED("继续下载"),
    FILE_DOWNLOAD_STATE_SUCCEEDED("K歌"),
    FILE_DOWNLOAD_STATE_NORMAL("K歌"),
    /**合唱相关*/
    FILE_DOWNLOAD_STATE_CHORUS_NORMAL("合唱"),//合唱歌曲默认状态
    FILE_DOWNLOAD_STATE_CHORUS_STOP("继续下载"),//合唱歌曲下载失败
    FILE_DOWNLOAD_STATE_CHORUS_DOWNLOADING("下载中"),//合唱歌曲下载中
    FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED("合唱"),//合唱歌曲下载成功
    FILE_DOWNLOAD_STATE_AUDITIONS_PK_NORMAL("参赛"),//海选下载默认状态
    FILE_DOWNLOAD_STATE_AUDITIONS_PK_SUCCEEDED("参赛"),//海选歌曲下载成功
    /**添加舞台 */
    FILE_LIVE_STATE_NORMAL("添加"),//添加舞台，默认状态
    FILE_LIVE_STATE_DISABLE("已添加"), //已经空间中，变灰色
    /**上传 */
    FILE_UPLOAD_STATE_UPLOADING("正在上传"),//正在上传
    FILE_UPLOAD_STATE_WAITING("等待上传"),//文件等待上传
    FILE_UPLOAD_STATE_STOP("继续上传"),
    FILE_UPLOAD_STATE_DISABLE("上传"),//上传，默认状态变灰
    FILE_UPLOAD_STATE_SCORE_DISABLE("上传"),//上传，默认状态变灰，用于计分界面
    FILE_UPLOAD_STATE_NORMAL("上传");//上传，默认状态
    /**
     * Set once per constant by the constructor and returned unchanged by getTitle.
     */
    private String title;
    
    KtvProgressBtnState(String title){
        this.title = title;
    }
    
    public String getTitle(){
        return title;
    }
}
