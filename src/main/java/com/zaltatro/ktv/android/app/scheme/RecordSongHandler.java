/*
 * Handles maps with type "1" by starting a recording through ChorusRecordLauncher for the "songid"
 * parameter. The "isChorus" flag picks solo or chorus.
 */
package com.zaltatro.ktv.android.app.scheme;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.TypedHandler;
import com.zaltatro.ktv.android.record.activity.ChorusRecordLauncher;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.util.DebugSwitch;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Map;

public class RecordSongHandler extends TypedHandler {

	public RecordSongHandler() {
		super("1");
	}

	private int songId = 0;
	private int opusId = 0;
	private int isChorus = 0;//0独唱1合唱

	@Override
	protected void onParams(Map<String, String> params) {
		this.songId = StringUtils.toInt(params.get("songid"), 0);
		this.isChorus = StringUtils.toInt(params.get("isChorus"), 0);
		// For solo, opusId is not read and keeps whatever value it already had, 0 on a fresh
		// instance.
		if(isChorus == 1){
			this.opusId = StringUtils.toInt(params.get("opusId"), 0);
		}
	}

	@Override
	protected void onHandle() {
		// A missing song id leaves songId 0, and nothing happens.
		if (songId != 0) {
			boolean isRecordFragment = FragmentLauncher.getCurrentFragment() instanceof RecordFragment;
			// The event is logged only when a RecordFragment is already on screen and the debug
			// switch is off. The launch below happens either way.
			if(isRecordFragment && !DebugSwitch.isEnabled()){
				KtvStatistics.onEvent(KGCommonApplication.getContext(),
						"ktv_guide_repeat_to_ktvapp_record");
			}
			ChorusRecordLauncher recordLauncher = new ChorusRecordLauncher(KGCommonApplication.getContext());
			recordLauncher.startChorusRecord(songId, opusId, isChorus,0, null, null);
		}
	}

}
