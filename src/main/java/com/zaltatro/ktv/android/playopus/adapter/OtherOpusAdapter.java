/*
 * Backs a list of one player's works: each work row shows an avatar, title, play, praise, comment
 * and gift counts, creation time and an optional score icon. A single shared KtvEmptyView stands
 * in for the list while it is loading, empty or failed. The owner fills the list through
 * setOpusList or appendOpusList, sets the loaded and error flags, and calls stopLoading. getCount
 * and getItemViewType read these fields to decide how many rows exist and which kind each one is.
 * With hasFooter set, one extra trailing row opens the player's detail page when tapped.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.zone.activity.KtvDetailsPageFragment;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class OtherOpusAdapter extends BaseListAdapter {

	/**
	 * Comes from fragment.getActivity() in the constructor, so the adapter must be built while the
	 * fragment is attached; it is used to inflate rows and to size avatars.
	 */
	private Context context;
	private Fragment fragment;

	/**
	 * One view is reused for the loading, empty and error rows; it is made non-clickable and
	 * non-focusable so those rows ignore taps.
	 */
	private KtvEmptyView emptyView;
	private ArrayList<PBOpusInfo> opusList = new ArrayList<PBOpusInfo>();

	/** 当前数据是否完整 **/
	private boolean loaded = false;
	/** 加载数据是否出错 **/
	private boolean error = false;
	/** 是否在loading **/
	private boolean loading = true;

	/**
	 * Only 1 selects the first empty-list wording; 0 and every other value select the second.
	 */
	private int gender = 0;
	/**
	 * Passed to openZoneDetail by the footer row; it stays 0, which opens nothing, until
	 * setPlayerId is called.
	 */
	private int playerId = 0;

	/**
	 * When true, getCount adds one row after the works; with no works, that single row shows the
	 * loading, empty or error state instead.
	 */
	private boolean hasFooter = false;

	/**
	 * These row kinds must stay within 0 to getViewTypeCount() - 1, here 0 to 4, for ListView
	 * recycling to work.
	 */
	final int typeLoading = 0;
	final int typeEmpty = 1;
	final int typeError = 2;
	final int typeItem = 3;
	final int typeMore = 4;

	public OtherOpusAdapter(Fragment fragment) {
		super();
		this.context = fragment.getActivity();
		this.fragment = fragment;
		emptyView = new KtvEmptyView(context);
		emptyView.setClickable(false);
		emptyView.setFocusable(false);
	}

	/**
	 * Does not notify, so call it before the empty row is drawn or before the next call that
	 * notifies.
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
		this.notifyDataSetChanged();
	}

	/**
	 * Clears the works and both flags but leaves loading as it is; after stopLoading and without a
	 * footer, this gives one row of typeLoading, because loaded is now false.
	 */
	public void reset() {
		opusList.clear();
		setLoaded(false);
		setError(false);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 3 works with a footer give 4 rows, with position 3 typed as typeMore; 0 works
		// with a footer give 1 state row.
		if (hasFooter) {
			return opusList.size() + 1;
		} else {
			// Without a footer nothing shows while loading; once stopped, an empty list still gets
			// one state row, so 0 works give 1 row and 7 works give 7.
			return loading ? 0 : (opusList.size() == 0 ? 1 : opusList.size());
		}
	}

	/**
	 * Only the first call notifies; nothing in this class sets loading back to true, so the
	 * zero-row phase happens once per adapter.
	 */
	public void stopLoading() {
		if (loading) {
			loading = false;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null for footer and state rows, whose positions lie at or past the end of the
		// list.
		return opusList.size() > 0 && position < opusList.size() ? opusList.get(position) : null;
	}

	@Override
	public int getItemViewType(int position) {
		// The state comes from loaded and error, not from loading: after stopLoading but before
		// setLoaded(true), the single row still shows the loading view.
		if (opusList.size() == 0) {
			if (getLoaded()) {
				return getError() ? typeError : typeEmpty;
			} else {
				return typeLoading;
			}
		} else {
			// Reachable only with hasFooter, since without it getCount never exceeds the list
			// size.
			if (position >= opusList.size()) {
				return typeMore;
			} else {
				return typeItem;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// 重用convertView
		View view = convertView;
		// The shared view is reset on every call, even for work rows, so a state row shows only
		// what its own branch turns on.
		if (emptyView != null) {
			emptyView.hideAllView();
		}
		if (type == typeItem) {
			OpusViewHolder holder;
			// A recycled view is reused only if it carries an OpusViewHolder tag; shared state
			// views and footer views lead to a fresh row layout.
			if (view != null && view.getTag() != null && view.getTag() instanceof OpusViewHolder) {
				holder = (OpusViewHolder) view.getTag();
			} else {
				holder = new OpusViewHolder();
				view = View.inflate(context, R.layout.kn, null);
				holder.container = view.findViewById(R.id.ayr);
				holder.playerView = new AvatarBinder(fragment, view);
				// The avatar size is 40 dp converted to pixels for the current screen.
				holder.playerView.setAvatarSize(NetworkUtils2.dpToPx(context, 40.0F));
				holder.titleView = (TextView) view.findViewById(R.id.ayt);
				holder.playCountView = (TextView) view.findViewById(R.id.ayw);
				holder.praiseCountView = (TextView) view.findViewById(R.id.ayx);
				holder.commentCountView = (TextView) view.findViewById(R.id.ayy);
				holder.giftCountView = (TextView) view.findViewById(R.id.ayz);
				holder.timeView = (TextView) view.findViewById(R.id.ayu);
				holder.scoreView = (ImageView) view.findViewById(R.id.ayv);
				view.setTag(holder);
			}
			PBOpusInfo opusInfo = (PBOpusInfo) getItem(position);
			if (opusInfo != null && opusInfo.getBaseInfo() != null) {
				holder.playerView.bind(opusInfo.getBaseInfo().getPlayer(), false);
				holder.titleView.setText(opusInfo.getBaseInfo().getOpusName());
				holder.playCountView.setText(FileSizeFormat.format(opusInfo.getListenNum()));
				holder.praiseCountView.setText(FileSizeFormat.format(opusInfo.getPraiseNum()));
				holder.commentCountView.setText(FileSizeFormat.format(opusInfo.getCommentNum()));
				holder.giftCountView.setText(FileSizeFormat.format(opusInfo.getGiftNum()));
				holder.timeView.setText(TimeUtils.formatTimestamp(opusInfo.getBaseInfo().getCreateTime()));
				// A null or empty score hides the icon; the other branch must set it visible
				// again, because a recycled row may have hidden it.
				if (TextUtils.isEmpty(opusInfo.getBaseInfo().getScore())) {
					holder.scoreView.setVisibility(View.GONE);
				} else {
					holder.scoreView.setVisibility(View.VISIBLE);
					// A one-element array serves as an out parameter: decryptAverageScore fills
					// slot 0 with a series string, and the first score together with that string
					// selects the small level icon.
					String[] _seriesStr = new String[1];
					float[] _score = SongScoreHelper.decryptAverageScore(opusInfo.getBaseInfo().getScore(), _seriesStr);
					holder.scoreView.setImageResource(SongScoreHelper.getLevelForSmallIconRest(_score[0], _seriesStr[0]));
				}
			}
		} else if (type == typeMore) {
			// The footer row is inflated anew on every call, never recycled, and gets its own
			// click listener.
			view = View.inflate(context, R.layout.l4, null);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KtvStatistics.track(context, "ktv_click_av_other_works_all");
					openZoneDetail(playerId);
				}
			});
		}
		else if (type == typeEmpty) {
			// Gender decides which of the two wordings is shown.
			view = emptyView;
			if (gender == 1) {
				emptyView.setEmptyMessage("他还没有其他作品,来约首歌吧");
			} else {
				emptyView.setEmptyMessage("她还没有其他作品,来约首歌吧");
			}
			emptyView.showEmpty();
		} else if (type == typeError) {
			view = emptyView;
			emptyView.setErrorMessage("获取其他作品列表失败！");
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
	 * Does not notify; set it before a call that does, such as setOpusList or stopLoading, or the
	 * shown rows keep their old kind.
	 */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean getError() {
		return this.error;
	}

	/**
	 * Also silent, like setLoaded; it only matters while the list is empty and loaded is true.
	 */
	public void setError(boolean error) {
		this.error = error;
	}

	/**
	 * Copies the items into the adapter's own list, so later changes to the argument don't show;
	 * null just clears the list.
	 */
	public void setOpusList(List<PBOpusInfo> opusList) {
		this.opusList.clear();
		if (opusList != null) {
			this.opusList.addAll(opusList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Null or empty input adds nothing but still notifies, so flags set just before it still take
	 * effect.
	 */
	public void appendOpusList(List<PBOpusInfo> opusList) {
		if (opusList != null && opusList.size() > 0) {
			this.opusList.addAll(opusList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list; edits made through it skip notifyDataSetChanged.
	 */
	public ArrayList<PBOpusInfo> getOpusList() {
		return opusList;
	}

	private void openZoneDetail(int playerId) {
		// Ids below 1, including the default 0, open nothing.
		if (playerId < 1) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", playerId);
		bundle.putBoolean("flag_new_instance", true);
		FragmentLauncher.launch(KtvDetailsPageFragment.class, bundle);
	}

	/**
	 * Caches a work row's child views so recycled rows skip findViewById.
	 */
	static class OpusViewHolder {
		View container;
		AvatarBinder playerView;
		TextView titleView;
		TextView playCountView;
		TextView praiseCountView;
		TextView commentCountView;
		TextView giftCountView;
		TextView timeView;
		ImageView scoreView;
	}

}
