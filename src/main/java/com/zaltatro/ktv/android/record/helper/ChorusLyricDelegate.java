/*
 * Drives the chorus lyric view and turns chorus entries into record parameters. bindView must run
 * before showChorusLyric, because showChorusLyric uses the view that bindView finds. Setting the
 * opus info before showChorusLyric lets the partner's avatar be shown. buildRecordParam passes the
 * entries and a timestamp to ChorusRecordParams.splitSegments along with three lists this object
 * keeps, then builds the RecordParam from the two interval lists.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.Color;
import android.view.View;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

import java.util.ArrayList;
import java.util.List;

public class ChorusLyricDelegate extends BaseDelegate {
	
	private KtvNewLyricView lyricView;
	
	/**
	 * These lists live as long as the delegate. The sections list is also what ensureLyricEntity
	 * hands to a new lyric entity as its tags.
	 */
	private List<Interval> intervals;
	private List<Interval> otherIntervals;
	private List<Section> sections;
	
	private ChorusLyricEntity lyricEntity;
	
	private ChorusOpusInfo opusInfo;
	
	public ChorusLyricDelegate(KtvBaseFragment fragment) {
		super(fragment);
		intervals = new ArrayList<>();
		otherIntervals = new ArrayList<>();
		sections = new ArrayList<>();
	}
	
	public void setOpusInfo(ChorusOpusInfo chorusOpusInfo) {
		opusInfo = chorusOpusInfo;
	}
	
	@Override
	public void bindView(View view) {
		lyricView = (KtvNewLyricView) view.findViewById(ResourceIds.ViewIds.ktv_lyric_view);
	}
	
	/**
	 * Played lines are drawn in a fixed grey, and the partner's avatar is set only when the opus
	 * info and its chorus player both exist.
	 */
	public void showChorusLyric(ArrayList<ChorusRecordDepartEntity> recordDepartEntityList) {
		lyricView.setShowPlayedColor(true);
		lyricView.setPlayedColor(Color.parseColor("#999999"));
		lyricView.setChorusLyricLst(recordDepartEntityList);
		lyricView.setMeBitmapUrl(UserManager.getHeadImageUrl());
		if(opusInfo != null && opusInfo.getChorusPlayer() != null) {
			lyricView.setOtherBitmapUrl(opusInfo.getChorusPlayer().getHeadImg());
		}
	}
	
	public RecordParam buildRecordParam(ArrayList<ChorusRecordDepartEntity> recordDepartEntityList, long timestamp, 
										   String collisionImageFilePath, String collisionAudioFilePath, String collisionLyricFilePath) {
		// The three lists are created once in the constructor and passed on every call, so the
		// same objects are reused across recordings; they are emptied first for each recording.
		sections.clear();
		intervals.clear();
		otherIntervals.clear();
		ChorusRecordParams.splitSegments(recordDepartEntityList, timestamp, sections, intervals, otherIntervals);
		ensureLyricEntity();
		
		return ChorusRecordParams.createRecordParam(collisionImageFilePath, collisionAudioFilePath, collisionLyricFilePath, intervals, otherIntervals);
	}

	private void ensureLyricEntity() {
		// An entity set through setLyricEntity is kept. Otherwise one is made on the first call,
		// with status 0 and the sections list as its tags, and later calls reuse it.
		if(lyricEntity == null) {
			lyricEntity = new ChorusLyricEntity();
			lyricEntity.setStatus(0);
			lyricEntity.setTags(sections);
		}
	}
	
	public void setLyricEntity(ChorusLyricEntity chorusLyricEntity) {
		lyricEntity = chorusLyricEntity;
	}
	
	public ChorusLyricEntity getLyricEntity() {
		return lyricEntity;
	}
	
}
