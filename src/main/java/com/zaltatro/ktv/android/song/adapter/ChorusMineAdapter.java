package com.zaltatro.ktv.android.song.adapter;

import android.support.v4.app.FragmentActivity;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.song.activity.ChorusMineFragment;
import java.util.Iterator;
import java.util.List;

public class ChorusMineAdapter {
	public interface OnDeleteListener {
		void onDelete(ChorusOpusInfo info, int position);
	}

	public int mList;

	public ChorusMineAdapter(ChorusMineFragment arg0, FragmentActivity arg1) {
	}

	private OnDeleteListener onDeleteListener;

	public int getCount() {
		return 0;
	}

	public void clear() {
	}

	public ChorusOpusInfo getItemT(int arg0) {
		return null;
	}

	public boolean isEmpty() {
		return false;
	}

	public void addData(List<ChorusOpusInfo> arg0) {
	}

	public void removeItem(int arg0) {
	}

	public Iterator<ChorusOpusInfo> getItems() {
		return null;
	}

	public void removeItem(ChorusOpusInfo arg0) {
	}

	public void setOnDeleteListener(OnDeleteListener arg0) {
		this.onDeleteListener = arg0;
	}
}
