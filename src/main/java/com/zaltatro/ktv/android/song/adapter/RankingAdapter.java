package com.zaltatro.ktv.android.song.adapter;

import android.app.Activity;
import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import java.util.List;

public class RankingAdapter {
	public interface OpusClickListener {
		void onOpusClick(long opusId, String opusName, String opusHash, int ownerId);
	}

	public RankingAdapter(KtvBaseFragment arg0, Activity arg1, String arg2) {
	}

	private boolean loadImageNotOnFling;
	private List<ChorusRanking> list;
	private OpusClickListener onOpusClickListener;

	public void setLoadImageNotOnFling(boolean arg0) {
		this.loadImageNotOnFling = arg0;
	}

	public void setList(List<ChorusRanking> arg0) {
		this.list = arg0;
	}

	public void setOnOpusClickListener(OpusClickListener arg0) {
		this.onOpusClickListener = arg0;
	}
}
