package com.zaltatro.ktv.android.song.helper;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.ktv.android.song.report.RecommendReportManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the recommended items a list shows and reports them as shown (through
 * RecommendReportManager) when the list is shown again or refreshed.
 */
public class SongListHelper {
	private final Context context;
	private final int source;
	private final List<Long> shownOpusIds = new ArrayList<Long>();

	public SongListHelper(Context context) {
		this(context, 0);
	}

	public SongListHelper(Fragment fragment, int source) {
		this(fragment.getActivity(), source);
	}

	private SongListHelper(Context context, int source) {
		this.context = context;
		this.source = source;
	}

	public void addOpusList(List<ZoneHomeOpusInfo> list) {
		if (list == null) {
			return;
		}
		for (ZoneHomeOpusInfo info : list) {
			if (info != null && info.getBaseInfo() != null) {
				shownOpusIds.add(info.getBaseInfo().getOpusId());
			}
		}
	}

	/**
	 * Reports the collected items as shown.
	 */
	public void refresh() {
		if (context == null) {
			return;
		}
		RecommendReportManager manager = RecommendReportManager.getInstance(context);
		for (Long opusId : shownOpusIds) {
			manager.add(source, opusId);
		}
		shownOpusIds.clear();
	}

	public void reset() {
		shownOpusIds.clear();
	}
}
