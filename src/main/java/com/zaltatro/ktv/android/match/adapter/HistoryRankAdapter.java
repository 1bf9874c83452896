/*
 * Fills each history-rank row from a HistoryRankInfo: the month, the winner's nickname, a level
 * text and a star count on the rating bar. The four ids from getFindViewByIDs are exactly the
 * views that renderData reads back from the holder. A row whose item is null is left untouched.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.match.HistoryRankInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.helper.TripleGridHelper;

/**
 * 历史排行: one row per month with that month's winner, the winner's level and stars.
 */
public class HistoryRankAdapter extends BaseListAdapter2<HistoryRankInfo> {

	private KtvBaseFragment fragment;

	public HistoryRankAdapter(Context context, KtvBaseFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// These ids must match the findView calls in renderData, which casts them to three
		// TextViews and one KtvRatingBar.
		return new int[] {
				R.id.ktv_history_rank_month,
				R.id.ktv_history_rank_name,
				R.id.ktv_history_rank_level,
				R.id.ktv_history_rank_star
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// The row is inflated with no parent, so the root layout parameters from the XML are not
		// applied.
		return inflater.inflate(R.layout.ktv_match_history_rank_item, null);
	}

	@Override
	public void renderData(int position, View v, ViewHolder holder) {
		HistoryRankInfo info = getItemT(position);
		// With no item, the row keeps whatever a recycled view showed before.
		if (info == null) {
			return;
		}
		TextView monthTv = (TextView) holder.findView(R.id.ktv_history_rank_month);
		TextView nameTv = (TextView) holder.findView(R.id.ktv_history_rank_name);
		TextView levelTv = (TextView) holder.findView(R.id.ktv_history_rank_level);
		KtvRatingBar starRB = (KtvRatingBar) holder.findView(R.id.ktv_history_rank_star);

		// A missing month or player writes an empty text, so a recycled row does not keep old
		// values.
		monthTv.setText(info.getMonth() == null ? "" : info.getMonth());
		PlayerBase playerBase = info.getPlayerBase();
		nameTv.setText(playerBase == null ? "" : playerBase.getNickname());
		// The stars give both the level and the stars shown on the rating bar.
		int starNum = info.getStarNum();
		// The R.string.mu format receives TripleGridHelper's page count of the stars, and the
		// rating bar receives the stars' index within that page.
		levelTv.setText(mContext.getString(R.string.mu, TripleGridHelper.getPageCount(starNum)));
		starRB.setStarTotalCount(TripleGridHelper.getIndexInPage(starNum));
	}
}
