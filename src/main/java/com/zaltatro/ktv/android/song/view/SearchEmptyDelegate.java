package com.zaltatro.ktv.android.song.view;

import android.view.View;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.song.activity.SearchAllResultFragment;

public class SearchEmptyDelegate {
	public SearchEmptyDelegate(SearchAllResultFragment arg0, View arg1) {
	}

	private KtvEmptyView emptyView;

	public void hide() {
	}

	public void setEmptyView(KtvEmptyView arg0) {
		this.emptyView = arg0;
	}

	public void onDownloadInfoChanged(KtvDownloadInfo arg0) {
	}

	public void show() {
	}
}
