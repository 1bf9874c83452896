package com.zaltatro.ktv.android.song.source;

import android.support.v4.app.FragmentActivity;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.ktv.android.song.activity.SelectLocalOpusFragment;
import java.util.List;

public class LocalOpusAdapter {
	public LocalOpusAdapter(FragmentActivity arg0, SelectLocalOpusFragment arg1) {
	}

	private boolean loadFinished;
	private List<ZoneHomeOpusInfo> list;

	public Object getItem(int arg0) {
		return null;
	}

	public List getItems() {
		return null;
	}

	public boolean isEmpty() {
		return false;
	}

	public int getCount() {
		return 0;
	}

	public void setLoadFinished(boolean arg0) {
		this.loadFinished = arg0;
	}

	public void setList(List<ZoneHomeOpusInfo> arg0) {
		this.list = arg0;
	}

	public void addData(List<ZoneHomeOpusInfo> arg0) {
	}

	public void notifyDataSetChanged() {
	}
}
