package com.zaltatro.ktv.android.song.adapter;

import com.zaltatro.dto.sing.match.FriendsRanking;
import com.zaltatro.ktv.android.song.activity.RecommendRankingFragment;
import com.zaltatro.ktv.android.song.helper.RankingPlayPresenter;
import java.util.List;

public class RecommendRankingAdapter {
	public interface OnItemClickListener {
		void onItemClick(FriendsRanking t, int pos);
	}

	public int mList;

	public RecommendRankingAdapter(RecommendRankingFragment arg0) {
	}

	private RankingPlayPresenter presenter;
	private int comeFrom;
	private List<FriendsRanking> list;
	private OnItemClickListener onItemClickListener;

	public void setPresenter(RankingPlayPresenter arg0) {
		this.presenter = arg0;
	}

	public void setComeFrom(int arg0) {
		this.comeFrom = arg0;
	}

	public void setList(List<FriendsRanking> arg0) {
		this.list = arg0;
	}

	public int getCount() {
		return 0;
	}

	public FriendsRanking getItem(int arg0) {
		return null;
	}

	public void notifyDataSetChanged() {
	}

	public boolean isEmpty() {
		return false;
	}

	public void setOnItemClickListener(OnItemClickListener arg0) {
		this.onItemClickListener = arg0;
	}
}
