package com.zaltatro.ktv.android.song.source;

import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import java.util.ArrayList;

public class ChorusResultAdapter {
	public interface OnItemClickListener {
		void onProfileClick(int ownerId);
		void onPlayClick(SearchOpusResultList.SearchOpusEntity entity);
		void onChorusClick(SearchOpusResultList.SearchOpusEntity entity, int position);
	}

	private ArrayList<Object> entities;
	private OnItemClickListener listener;

	public void clear() {
	}

	public void setEntities(ArrayList<Object> arg0) {
		this.entities = arg0;
	}

	public void appendEntities(ArrayList<Object> arg0) {
	}

	public boolean isEmpty() {
		return false;
	}

	public void setListener(OnItemClickListener arg0) {
		this.listener = arg0;
	}
}
