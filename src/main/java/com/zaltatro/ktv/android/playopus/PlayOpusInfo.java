/*
 * Declares what a screen playing an opus must expose to the parts that share it: the song and opus
 * data, the cover view and container layout, the play index, ownership and status fields. It also
 * declares two actions, resetting the player and requesting the opus info again. Because it
 * extends ChorusHelperProvider, implementers must also supply whatever that interface declares.
 */
package com.zaltatro.ktv.android.playopus;

import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.song.activity.ChorusHelperProvider;

/**
 * 试唱中视唱试听界面公用信息
 */
public interface PlayOpusInfo extends ChorusHelperProvider {

    /** 获取播放歌曲信息*/
    public Song getSong();
    /** 获取播放歌手发起者*/
    public Initiator getInitiator();
    /** 获取作品覆盖图*/
    public View getCoverView();
    /** 获取主布局*/
    public RelativeLayout getContainerLayout();
    /** 获取当前播放位置*/
    public int getPlayIndex();

    /** 判断作品是否可以播放 */
    public boolean isPlayable();
    /** 获取作品Id*/
    public long getOpusId2();
    /** 获取作品覆盖图URL*/
    public String getOpusCoverUrl();
    /** 获取作品名称*/
    public String getOpusTitle();
    /** 获取歌曲名称*/
    public String getSongName();
    /** 获取歌曲Id*/
    public long getSongId();
    /** 获取作品类型*/
    public int getOpusType();
    /** 获取作品制作状态*/
    public int getOpusStatus();
    /** 获取作品详情*/
    public SGetOpusInfo_V3 getOpusInfo();
    /** 获取作品基础信息*/
    public OpusBaseInfo getBaseInfo();
    /** 获取合唱作品信息*/
    public ChorusOpusInfo getChorusInfo();
    /** 作品是否为本人制作*/
    public boolean isSelfOpus();
    /** 获取作者ID*/
    public long getUserId();
    /** 接歌播放前，重置播放器*/
    public void resetPlayer();

    /* Read by the play page parts (bottom bar, share, photos, download, more menu). */
    /** 当前播放作品的Id（播放位置上的作品）*/
    public long getPlayPosition();
    /**
     * Declared apart from getOpusId and getOpusId2, and nothing here requires the three to return
     * the same id.
     */
    public long getCurrentOpusId();
    public long getOpusId();
    public String getOpusName();
    /**
     * Has the same return type as getBaseInfo, and the contract does not tie the two together.
     */
    public OpusBaseInfo getOpusBaseInfo();
    /**
     * Returns the same type as getOpusInfo, and nothing here requires the same object.
     */
    public SGetOpusInfo_V3 getOpusDetail();
    public long getOpusOwnerId();
    /**
     * Returns the same type as getSong, and the implementation decides whether the two agree.
     */
    public Song getSongInfo();
    public String getHashKey();
    public String getMusicZoneId();
    public int getSourceType();
    public String getVideoExtra();
    public boolean isVideoUnsupported();
    /** 重新请求作品信息*/
    public void requestOpusInfo();

}
