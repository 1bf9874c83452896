package com.zaltatro.ktv.android.playopus;

import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.song.songs.Song;

/**
 * 作品播放相关的需要互相通信的接口
 */
public interface PlayOpusHost {

  /**
   * Members that the opus play page parts call on their host. refresh asks the host to act; the
   * others only report current opus state.
   */
  void refresh();

  OpusBaseInfo getBaseInfo();

  int getSourceType();

  long getOpusId();

  String getOpusTitle();

  int getOpusType();

  String getCoverPath();

  int getSingerType();

  int getOpusCategory();
  
  boolean isPlaying();

  View getOpusView();

  RelativeLayout getBottomBar();

  SGetOpusInfo_V3 getOpusInfo();

  Song getSong();

  boolean isChorus();

  ChorusOpusInfo getChorusInfo();

  int getOpusMode();
}
