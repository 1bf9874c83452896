package com.zaltatro.ktv.android.playopus;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.song.entity.Song2;

/**
 * 作品播放相关的需要互相通信的接口
 */
public interface PlayOpusHost {

  /**
   * Members that the opus play page parts call on their host. refresh asks the host to act; the
   * others only report current opus state.
   *
   * The play page and the invite check page name some members differently (getOpusBaseInfo and
   * getBaseInfo, getPageType and getPlayType, ...); each such name is a default that reads the
   * other or the opus info, so either page answers all of them.
   */
  default void refresh() {
    reloadOpusInfo();
  }

  /** Loads the opus info from the server again. */
  void reloadOpusInfo();

  default OpusBaseInfo getBaseInfo() {
    SGetOpusInfo_V3 info = getOpusInfo();
    return info != null ? info.getBaseInfo() : null;
  }

  default OpusBaseInfo getOpusBaseInfo() {
    return getBaseInfo();
  }

  /** The opus to hand to the global player: its base info. */
  default OpusBaseInfo getPlayOpus() {
    return getOpusBaseInfo();
  }

  /** 0 when the opus is played from a list page, else the entry it came from. */
  default int getSourceType() {
    return 0;
  }

  default int getPlaySource() {
    return getSourceType();
  }

  default int getDataSource() {
    return getSourceType();
  }

  default int getEntryType() {
    return 0;
  }

  default int getPageType() {
    return 0;
  }

  default int getPlayType() {
    return getPageType();
  }

  long getOpusId();

  String getOpusHash();

  int getSongId();

  String getSongHash();

  default String getHashKey() {
    return getSongHash();
  }

  int getOwnerId();

  default int getOpusOwnerId() {
    return getOwnerId();
  }

  default int getOwnerPlayerId() {
    return getOwnerId();
  }

  default int getPlayerId() {
    return getOwnerId();
  }

  int getInviterId();

  int getChorusType();

  boolean isSongAvailable();

  default boolean hasSong() {
    return isSongAvailable();
  }

  default String getOpusTitle() {
    OpusBaseInfo info = getOpusBaseInfo();
    return info != null ? info.getOpusName() : null;
  }

  default int getOpusType() {
    OpusBaseInfo info = getOpusBaseInfo();
    return info != null ? info.getOpusType() : 0;
  }

  default String getCoverPath() {
    OpusBaseInfo info = getOpusBaseInfo();
    return info != null && info.getPlayer() != null ? info.getPlayer().getHeadImg() : null;
  }

  default int getSingerType() {
    return 0;
  }

  default int getOpusCategory() {
    return 0;
  }

  default int getOpusMode() {
    return 0;
  }

  default boolean isPlaying() {
    return false;
  }

  default boolean isOpusReady() {
    return getOpusBaseInfo() != null;
  }

  default boolean shouldLoadOpusInfo() {
    return getOpusInfo() == null;
  }

  default boolean isShowLyric() {
    return isSongAvailable();
  }

  default boolean isRecordDisabled() {
    return false;
  }

  default boolean isActionPanelActive() {
    return false;
  }

  default boolean isPanelActive() {
    return isActionPanelActive();
  }

  /** The play area: the invite page's song panel, the play page's play view. */
  default View getOpusView() {
    return null;
  }

  default View getSongPanelView() {
    return getOpusView();
  }

  default View getPlayView() {
    return getSongPanelView();
  }

  default View getPlayAreaView() {
    return getPlayView();
  }

  /** The page's root view. */
  default View getRootView() {
    return this instanceof Fragment ? ((Fragment) this).getView() : null;
  }

  default View getContentView() {
    return getRootView();
  }

  default View getContainerView() {
    return getRootView();
  }

  default View getContainer() {
    return getRootView();
  }

  RelativeLayout getPlayContainer();

  default RelativeLayout getBottomBar() {
    return null;
  }

  SGetOpusInfo_V3 getOpusInfo();

  default SGetOpusInfo_V3 getOpusDetail() {
    return getOpusInfo();
  }

  default SGetOpusInfo_V3 getOpus() {
    return getOpusInfo();
  }

  Song getSong();

  default boolean isChorus() {
    return getChorusType() > 0;
  }

  default ChorusOpusInfo getChorusInfo() {
    return null;
  }

  default ChorusOpusInfo getChorusOpusInfo() {
    return getChorusInfo();
  }

  default ChorusOpusInfo buildChorusOpusInfo() {
    return getChorusOpusInfo();
  }

  /** The opus can no longer be played (deleted or made private); the page shows so. */
  default void onOpusUnavailable() {
  }

  /** The owner and the opus kind, as praise and share read them (from the opus base info). */
  default OpusBaseInfo getPlayerInfo() {
    return getOpusBaseInfo();
  }

  /** Asks the page to load the opus (and so its owner) again. */
  default void requestPlayerInfo() {
    reloadOpusInfo();
  }

  /** Scrolls the page (header and the current tab's list) back to the top. */
  default void resetScrollPosition() {
  }

  /** Who shares from this page (the opus played here). */
  default com.zaltatro.common.player.manager.Initiator getShareSource() {
    return com.zaltatro.common.player.manager.Initiator.create(getOpusId());
  }
}
