/*
 * Backs the list of users who praised a work, with one row each for avatar, nickname and praise
 * time, and uses one shared KtvEmptyView for the loading, empty and error states. The owner fills
 * it through setPraiseList or appendPraiseList, sets the loaded and error flags, then calls
 * stopLoading; getCount and getItemViewType turn those fields into the row count and the row
 * kinds. In a list longer than five rows, the last row also shows a bottom layout.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.avatar.AvatarBinder;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapter extends BaseListAdapter {

	private Context context;
	private Fragment fragment;

	private KtvEmptyView emptyView;
	private ArrayList<PraiseInfo> praiseList = new ArrayList<PraiseInfo>();

	/** 当前数据是否完整 **/
	private boolean loaded = false;
	/** 加载数据是否出错 **/
	private boolean error = false;
	/** 是否在loading **/
	private boolean loading = true;

	/**
	 * Only 1 selects the first empty-list wording; 0 and other values select the second.
	 */
	private int gender = 0;

	/**
	 * Four row kinds, matching getViewTypeCount; this adapter has no footer kind.
	 */
	final int typeLoading = 0;
	final int typeEmpty = 1;
	final int typeError = 2;
	final int typeItem = 3;

	public PraiseListAdapter(Fragment fragment) {
		super();
		this.context = fragment.getActivity();
		this.fragment = fragment;
		emptyView = new KtvEmptyView(context);
		emptyView.setClickable(false);
		emptyView.setFocusable(false);
	}

	/**
	 * Leaves loading untouched; after stopLoading, the result is one typeLoading row, because
	 * loaded is now false.
	 */
	public void reset() {
		praiseList.clear();
		setLoaded(false);
		setError(false);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: while loading with no items there are 0 rows; after stopLoading an empty list
		// gives 1 state row; 8 items give 8 rows.
		return praiseList.size() == 0 ? (loading ? 0 : 1) : praiseList.size();
	}

	public void stopLoading() {
		if (loading) {
			loading = false;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return praiseList.size() > 0 && position < praiseList.size() ? praiseList.get(position) : null;
	}

	@Override
	public int getItemViewType(int position) {
		// The state comes from loaded and error, so after stopLoading but before setLoaded(true)
		// the single row still shows loading.
		if (praiseList.size() == 0) {
			if (getLoaded()) {
				return getError() ? typeError : typeEmpty;
			} else {
				return typeLoading;
			}
		} else {
			return typeItem;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// 重用convertView
		View view = convertView;
		// The shared view is reset on every call, so each state branch starts from a blank view.
		if (emptyView != null) {
			emptyView.hideAllView();
		}
		if (type == typeItem) {
			PraiseViewHolder holder;
			// A recycled view is reused only if it carries a PraiseViewHolder tag; the shared
			// state view leads to a fresh inflate.
			if (view != null && view.getTag() != null && view.getTag() instanceof PraiseViewHolder) {
				holder = (PraiseViewHolder) view.getTag();
			} else {
				holder = new PraiseViewHolder();
				view = View.inflate(context, R.layout.l5, null);
				holder.playerView =new AvatarBinder(fragment, view);
				// The avatar size is 40 dp converted to pixels.
				holder.playerView.setAvatarSize(NetworkUtils2.dpToPx(context, 40.0F));
				holder.container = view.findViewById(R.id.b31);
				holder.nicknameView = (TextView) view.findViewById(2131694312);
				holder.timeView = (TextView) view.findViewById(R.id.b32);
				holder.bottomMoreLayout = (LinearLayout) view.findViewById(R.id.b33);
				view.setTag(holder);
			}
			PraiseInfo praiseInfo = (PraiseInfo) getItem(position);
			if (praiseInfo != null && praiseInfo.getPlayerBase() != null) {
				holder.playerView.bind(praiseInfo.getPlayerBase(), true);
				holder.nicknameView.setText(praiseInfo.getPlayerBase().getNickname());
				holder.timeView.setText(TextFormatter.formatTime(praiseInfo.getPraiseTime()));
			}
			// With 6 items, the bottom layout appears only at position 5; with 5 or fewer it stays
			// hidden. Both branches set visibility because rows are recycled.
			if(getCount() > 5 && position == getCount() - 1){
				holder.bottomMoreLayout.setVisibility(View.VISIBLE);
			}else{
				holder.bottomMoreLayout.setVisibility(View.GONE);
			}
		} else if (type == typeEmpty) {
			view = emptyView;
			// The drawable is set on every call because the same view also serves the error and
			// loading rows.
			emptyView.setEmptyDrawable(R.drawable.nf);
			if (gender == 1) {
				emptyView.setEmptyMessage("还没有人点赞,给他送一个吧");
			} else {
				emptyView.setEmptyMessage("还没有人点赞,给她送一个吧");
			}
			emptyView.showEmpty();
		} else if (type == typeError) {
			view = emptyView;
			emptyView.setErrorMessage("获取点赞列表失败！");
			emptyView.showError();
		} else if (type == typeLoading) {
			view = emptyView;
			emptyView.showLoading();
		} else {
			emptyView.hideAllView();
			view = emptyView;
		}
		return view;
	}

	public boolean getLoaded() {
		return loaded;
	}

	/**
	 * Silent; it takes effect on the next notifying call, such as setPraiseList or stopLoading.
	 */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean getError() {
		return this.error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	/**
	 * Copies into the adapter's own list; null clears it, and the list always notifies.
	 */
	public void setPraiseList(List<PraiseInfo> praiseList) {
		this.praiseList.clear();
		if (praiseList != null) {
			this.praiseList.addAll(praiseList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Null or empty input adds nothing but still notifies.
	 */
	public void appendPraiseList(List<PraiseInfo> praiseList) {
		if (praiseList != null && praiseList.size() > 0) {
			this.praiseList.addAll(praiseList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live list; edits through it don't refresh the view.
	 */
	public ArrayList<PraiseInfo> getPraiseList() {
		return praiseList;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * Caches a praise row's child views for reuse.
	 */
	static class PraiseViewHolder {
		View container;
		AvatarBinder playerView;
		TextView nicknameView;
		TextView timeView;
		LinearLayout bottomMoreLayout;
	}
}
