/*
 * Declares the contract through which callers get an opus's ids, type, status, detail, base info,
 * song and chorus data, its content view, bottom bar and Initiator, and can request an opus state
 * refresh.
 */
package com.zaltatro.ktv.android.playopus;

import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.song.activity.HelperProvider;

/**
 * Extends HelperProvider, so implementers must also supply that interface's members.
 */
public interface PlayOpusInfoSource extends HelperProvider {
	public Initiator getInitiator();
	public long getOpusId();
	public long getOwnerId();
	public int getOpusType();
	public SGetOpusInfo_V3 getOpusDetail();
	public OpusBaseInfo getBaseInfo();
	public boolean isChorusOpus();
	public int getOpusStatus();
	public long getUserId();
	public String getOpusHash();
	public int getOpusCategory();
	public Song getSong();
	public String getOpusName();
	public void refreshOpusState();
	/**
	 * Returns an Android view, which should be touched only on the UI thread.
	 */
	public View getContentView();
	public RelativeLayout getBottomBar();
	public ChorusOpusInfo getChorusInfo();
}
