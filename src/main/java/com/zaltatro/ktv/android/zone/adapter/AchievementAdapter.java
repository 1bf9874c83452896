/*
 * Shows a user's achievement history as a list whose rows come from one of two lists in an
 * AchievementList, honor entries or rich (spend) entries, picked by listType. Each row can be
 * expanded to show up to three top-ranked entries; expanding a row for the first time asks the
 * OnItemActionListener to load them, and the results or a failure come back through
 * replaceHonorInfo, replaceRichInfo or setErrorState. Expansion and failure flags live in two
 * position-keyed maps that setAchievementList and a real change of setListType wipe. The gap below
 * each row grows with the number of days between its entry and the next one.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.model.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.achievement.AchievementList;
import com.zaltatro.dto.sing.achievement.AchievementList.HonorInfo;
import com.zaltatro.dto.sing.achievement.AchievementList.RichInfo;
import com.zaltatro.dto.sing.achievement.HonorTopThreeListEntity;
import com.zaltatro.dto.sing.achievement.RichTopThreeListEntity;
import com.zaltatro.glide.CircleTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementAdapter extends BaseListAdapter {

	private Context context;
	private AchievementList achievementList;
	private List<AchievementList.HonorInfo> honorList = new ArrayList<AchievementList.HonorInfo>();
	private List<AchievementList.RichInfo> richList = new ArrayList<AchievementList.RichInfo>();
	/**
	 * Only 0 is tested in getCount, getItem, getView and bindRankBadge, so any other value selects
	 * the rich list there; the empty top-three check in getView tests 1 explicitly.
	 */
	private int listType;// 0歌王歌后 ，1财富值
	private OnItemActionListener actionListener;

	/**
	 * Keyed by row position, not by item. Entries are cleared when the data or the list type is
	 * replaced.
	 */
	private Map<Integer, Boolean> expandedStates;

	/**
	 * Position to true for rows whose top-three load failed; set by setErrorState and removed by
	 * replaceHonorInfo, replaceRichInfo and the retry click.
	 */
	private Map<Integer, Boolean> errorStates;

	/**
	 * Used both as the Glide lifecycle owner for head images and to start PlayOpusFragment.
	 */
	private KtvBaseFragment fragment;

	public AchievementAdapter(Context context, KtvBaseFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		expandedStates = new HashMap<Integer, Boolean>();
		errorStates = new HashMap<Integer, Boolean>();
	}

	/**
	 * Both lists are replaced together whatever listType is, and the per-row maps are cleared
	 * because their position keys would otherwise point at rows of the old data.
	 */
	public void setAchievementList(AchievementList achievementList) {
		this.achievementList = achievementList;
		honorList = this.achievementList.getHonorList();
		richList = this.achievementList.getRichList();
		expandedStates.clear();
		errorStates.clear();
	}

	public void setListType(int listType) {
		// The maps are only cleared on an actual change, so setting the same type again keeps rows
		// expanded.
		if (this.listType != listType) {
			expandedStates.clear();
			errorStates.clear();
		}
		this.listType = listType;
	}

	/**
	 * 替换某一条荣誉数据
	 */
	public void replaceHonorInfo(int position, HonorInfo honorInfo) {
		// A null list becomes empty, after which the range check below always returns.
		if (honorList == null) {
			honorList = new ArrayList<AchievementList.HonorInfo>();
		}
		// Out-of-range positions are ignored; with 3 entries only 0 to 2 are accepted.
		if (position < 0 || position > honorList.size() - 1) {
			return;
		}

		// Dropping the failure flag means that, if the new entry still has no top three, getView
		// shows the loading state instead of the error.
		Boolean isError = errorStates.get(position);
		if (isError != null && isError) {
			errorStates.remove(position);
		}

		honorList.set(position, honorInfo);
		notifyDataSetChanged();
	}

	/**
	 * 替换某一条财富值数据
	 */
	public void replaceRichInfo(int position, RichInfo richInfo) {
		if (richList == null) {
			richList = new ArrayList<AchievementList.RichInfo>();
		}
		if (position < 0 || position > richList.size() - 1) {
			return;
		}

		// errorStates is shared by both list types and is cleared when the list type changes.
		Boolean isError = errorStates.get(position);
		if (isError != null && isError) {
			errorStates.remove(position);
		}

		richList.set(position, richInfo);
		notifyDataSetChanged();
	}

	/**
	 * No range check is done; the flag only shows if the row is expanded and its top-three list is
	 * empty.
	 */
	public void setErrorState(int position) {
		errorStates.put(position, true);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		if (listType == 0) {
			return CollectionUtils.isEmpty(honorList) ? 0 : honorList.size();
		}
		return CollectionUtils.isEmpty(richList) ? 0 : richList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position at or past the end of the active list.
		if (listType == 0) {
			int count = honorList.size();
			if (count > 0 && position < count) {
				return honorList.get(position);
			}
		} else {
			int count = richList.size();
			if (count > 0 && position < count) {
				return richList.get(position);
			}
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view without a holder tag is treated as new and inflated; otherwise the holder stored
		// as its tag is reused.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the row's layout params are set by hand further down.
			convertView = LayoutInflater.from(context).inflate(R.layout.q1, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.bp1);
			holder.rankView = (TextView) convertView.findViewById(R.id.bow);
			holder.opusNameView = (SkinCommonIconText) convertView.findViewById(R.id.boy);
			holder.itemContainer = convertView.findViewById(R.id.bov);
			holder.spendView = (TextView) convertView.findViewById(R.id.bp0);
			holder.richContainer = convertView.findViewById(R.id.boz);
			holder.menuButton = (SkinCommonIconText) convertView.findViewById(R.id.bp2);
			holder.topThreeContainer = convertView.findViewById(R.id.bp3);
			holder.moreContainer = convertView.findViewById(R.id.bp4);
			holder.rank1Container = convertView.findViewById(R.id.bp5);
			holder.rank2Container = convertView.findViewById(R.id.bp6);
			holder.rank3Container = convertView.findViewById(R.id.bp7);
			holder.emptyView = (KtvEmptyView) convertView.findViewById(R.id.ad);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read once per bind; null means the row was never expanded, which the menu click uses to
		// tell a first expand (which triggers a load) from a plain toggle.
		final Boolean isExpanded = expandedStates.get(position);
		if (listType == 0) {
			holder.richContainer.setVisibility(View.GONE);
			holder.opusNameView.setVisibility(View.VISIBLE);
			final HonorInfo honor = honorList.get(position);
			holder.dateView.setText(TextFormatter.formatTime(honor.getCreateTime(), "M月d日"));
			holder.opusNameView.setText(honor.getOpusName());
			bindRankBadge(honor.getRank(), honor.getCityName(), holder.rankView);

			List<HonorTopThreeListEntity> honorTopThreeList = honor.getHonorTopThreeList();
			// The top three are bound only when the row is expanded and has data; otherwise the
			// rank containers keep whatever a recycled view last showed.
			if (!CollectionUtils.isEmpty(honorTopThreeList) && isExpanded != null && isExpanded) {
				bindHonorTopThree(holder, honorTopThreeList);
			}
			holder.opusNameView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openOpusPage(honor.getOpusId());
				}
			});
		} else {
			holder.richContainer.setVisibility(View.VISIBLE);
			holder.opusNameView.setVisibility(View.GONE);
			final RichInfo richInfo = richList.get(position);
			holder.dateView.setText(TextFormatter.formatTime(richInfo.getCreateTime(), "M月d日"));
			// Converted to text so setText takes a string, not a resource id.
			holder.spendView.setText(richInfo.getSpend() + "");
			bindRankBadge(richInfo.getRank(), richInfo.getCityName(), holder.rankView);

			List<RichTopThreeListEntity> richTopThreeList = richInfo.getRichTopThreeList();
			if (!CollectionUtils.isEmpty(richTopThreeList) && isExpanded != null && isExpanded) {
				bindRichTopThree(holder, richTopThreeList);
			}
		}

		// The bottom margin is the dp gap from getItemSpacing converted to pixels; for example,
		// two entries one day apart give 19dp.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, DisplayUtils.dip2px(context, getItemSpacing(position)));
		// The first row also gets a 22dp top margin.
		if (position == 0) {
			params.setMargins(0, DisplayUtils.dip2px(context, 22.0f), 0, DisplayUtils.dip2px(context, getItemSpacing(position)));
		}
		holder.itemContainer.setLayoutParams(params);

		Drawable drawable = null;
		// The expanded and collapsed states pick different arrow drawables and show or hide the
		// whole top-three area.
		if (isExpanded != null && isExpanded) {
			holder.topThreeContainer.setVisibility(View.VISIBLE);
			drawable = context.getResources().getDrawable(R.drawable.i0);

			// 如果前3数据为空，隐藏前3展开区域
			if (listType == 0 && CollectionUtils.isEmpty(honorList.get(position).getHonorTopThreeList())
					|| listType == 1 && CollectionUtils.isEmpty(richList.get(position).getRichTopThreeList())) {
				// An expanded row with no top-three data is either still loading or failed;
				// errorStates decides which the empty view shows.
				holder.moreContainer.setVisibility(View.GONE);
				Boolean isError = errorStates.get(position);
				if (isError != null && isError) {
					// The error text differs depending on whether a network is available at bind
					// time.
					if (NetworkUtils2.isNetworkAvailable(context)) {
						holder.emptyView.setErrorMessage(context.getResources().getString(R.string.zk));
					} else {
						holder.emptyView.setErrorMessage(context.getResources().getString(2131822666));
					}
					holder.emptyView.showError();
				} else {
					// Shown from the first expand until data or a failure arrives.
					holder.emptyView.showLoading();
				}
			} else {
				// With data present, the rank containers are shown and the empty view is hidden.
				holder.moreContainer.setVisibility(View.VISIBLE);
				holder.emptyView.hideAllView();
			}
		} else {
			holder.topThreeContainer.setVisibility(View.GONE);
			drawable = context.getResources().getDrawable(R.drawable.hz);
		}
		// 按皮肤颜色着色展开箭头
		if (drawable != null) {
			// setCompoundDrawables draws nothing unless bounds are set, so the intrinsic minimum
			// size is used.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			SkinManager skinManager = SkinManager.getInstance();
			// The arrow is tinted with the current skin's icon colour on every bind, so skin
			// changes apply on the next refresh.
			drawable.setColorFilter(skinManager.getColorFilter(skinManager.getColor(SkinColorKeys.ICON)));
			holder.menuButton.setCompoundDrawables(null, null, drawable, null);
		}
		// Clicks do nothing while no OnItemActionListener is set.
		holder.menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String ktvName;
				if (listType == 0) {
					ktvName = "ktv_click_songkingmenu";
				} else {
					ktvName = "ktv_click_richmenu";
				}
				if (actionListener != null) {
					// Toggling an already expanded or collapsed row does not reload; the
					// statistics event is sent only when expanding.
					if (isExpanded != null) {
						if (isExpanded) {
							// 收起
							expandedStates.put(position, false);
						} else {
							KtvStatistics.onEvent(context, ktvName);
							expandedStates.put(position, true);
						}
						notifyDataSetChanged();
					} else { // 首次展开
						// 触发展开
						KtvStatistics.onEvent(context, ktvName);
						// Marked expanded before the load starts, so the row shows the loading
						// state right away.
						expandedStates.put(position, true);
						notifyDataSetChanged();

						// 触发加载
						actionListener.onItemAction(position, v);
					}
				}
			}
		});

		// 异常时候可重试
		holder.emptyView.setErrorViewClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry marks the row expanded, clears the failure so loading shows again, then
				// asks the listener to load once more.
				if (actionListener != null) {
					expandedStates.put(position, true);
					errorStates.remove(position);
					notifyDataSetChanged();

					// 触发加载
					actionListener.onItemAction(position, v);
				}
			}
		});

		return convertView;
	}

	/**
	 * Entries are placed by their rank field, not their list order; ranks outside 1 to 3 are
	 * skipped, and a container with no matching entry keeps its previous content.
	 */
	private void bindHonorTopThree(ViewHolder holder, List<HonorTopThreeListEntity> honorTopThreeList) {
		holder.topThreeContainer.setVisibility(View.VISIBLE);
		View rank1Container = holder.rank1Container;
		View rank2Container = holder.rank2Container;
		View rank3Container = holder.rank3Container;
		for (HonorTopThreeListEntity honorTopThreeListEntity : honorTopThreeList) {
			if (honorTopThreeListEntity.getRank() == 1) {
				bindHonorTopThreeItem(honorTopThreeListEntity, rank1Container);
			} else if (honorTopThreeListEntity.getRank() == 2) {
				bindHonorTopThreeItem(honorTopThreeListEntity, rank2Container);
			} else if (honorTopThreeListEntity.getRank() == 3) {
				bindHonorTopThreeItem(honorTopThreeListEntity, rank3Container);
			}
		}
	}

	/**
	 * Rank containers share one layout for both list types, so each bind shows the honor block and
	 * hides the rich block.
	 */
	private void bindHonorTopThreeItem(final HonorTopThreeListEntity honorTopThreeListEntity, View container) {
		ImageView rank0View = (ImageView) container.findViewById(R.id.bph);
		if (honorTopThreeListEntity.getRank() == 1) {
			rank0View.setImageResource(R.drawable.hi);
		} else if (honorTopThreeListEntity.getRank() == 2) {
			rank0View.setImageResource(R.drawable.hk);
		} else if (honorTopThreeListEntity.getRank() == 3) {
			rank0View.setImageResource(R.drawable.hl);
		}
		View honorInfoView = container.findViewById(R.id.bpj);
		honorInfoView.setVisibility(View.VISIBLE);
		container.findViewById(R.id.bpm).setVisibility(View.GONE);

		ImageView headView = (ImageView) container.findViewById(R.id.bpi);
		// Loading through Glide with the fragment ties the request to that fragment's lifecycle;
		// the head image is cropped to a circle.
		Glide.with(fragment).load(ImageUrlUtils.getHeadImageUrl(honorTopThreeListEntity.getHeadImg()))
				.transform(new CircleTransformation(context)).into(headView);

		SkinCommonIconText honorNameView = (SkinCommonIconText) container.findViewById(R.id.bpk);
		honorNameView.setText(honorTopThreeListEntity.getOpusName());

		TextView honorArtistView = (TextView) container.findViewById(R.id.bpl);
		honorArtistView.setText(honorTopThreeListEntity.getNickName());
		Drawable genderDrawable = null;
		// Only sex 1 gets the first drawable; every other value, including unknown ones, gets the
		// second.
		if (honorTopThreeListEntity.getSex() == 1) {
			genderDrawable = context.getResources().getDrawable(2130840613);
		} else {
			genderDrawable = context.getResources().getDrawable(2130840548);
		}
		genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
		honorArtistView.setCompoundDrawables(null, null, genderDrawable, null);

		// The head opens the player's profile, while the honor info opens the opus page.
		headView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openUserProfile(honorTopThreeListEntity.getPlayerId());
			}
		});
		honorInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOpusPage(honorTopThreeListEntity.getOpusId());
			}
		});
	}

	/**
	 * Same placement by rank field as bindHonorTopThree, but for rich entries.
	 */
	private void bindRichTopThree(ViewHolder holder, List<RichTopThreeListEntity> richTopThreeList) {
		holder.topThreeContainer.setVisibility(View.VISIBLE);
		View rank1Container = holder.rank1Container;
		View rank2Container = holder.rank2Container;
		View rank3Container = holder.rank3Container;
		for (RichTopThreeListEntity richTopThreeListEntity : richTopThreeList) {
			if (richTopThreeListEntity.getRank() == 1) {
				bindRichTopThreeItem(richTopThreeListEntity, rank1Container);
			} else if (richTopThreeListEntity.getRank() == 2) {
				bindRichTopThreeItem(richTopThreeListEntity, rank2Container);
			} else if (richTopThreeListEntity.getRank() == 3) {
				bindRichTopThreeItem(richTopThreeListEntity, rank3Container);
			}
		}
	}

	/**
	 * The reverse of the honor binding: the honor block is hidden and the rich info block shown.
	 */
	private void bindRichTopThreeItem(final RichTopThreeListEntity richTopThreeListEntity, View itemView) {
		ImageView rank0View = (ImageView) itemView.findViewById(R.id.bph);
		if (richTopThreeListEntity.getRank() == 1) {
			rank0View.setImageResource(R.drawable.hi);
		} else if (richTopThreeListEntity.getRank() == 2) {
			rank0View.setImageResource(R.drawable.hk);
		} else if (richTopThreeListEntity.getRank() == 3) {
			rank0View.setImageResource(R.drawable.hl);
		}
		View testView = itemView.findViewById(R.id.bpj);
		testView.setVisibility(View.GONE);
		View infoContainer = itemView.findViewById(R.id.bpm);
		infoContainer.setVisibility(View.VISIBLE);

		ImageView headView = (ImageView) itemView.findViewById(R.id.bpi);
		Glide.with(fragment).load(ImageUrlUtils.getHeadImageUrl(richTopThreeListEntity.getHeadImg()))
				.transform(new CircleTransformation(context)).into(headView);

		TextView nickView = (TextView) itemView.findViewById(R.id.bpn);
		nickView.setText(richTopThreeListEntity.getNickName());
		Drawable genderDrawable = null;
		if (richTopThreeListEntity.getSex() == 1) {
			genderDrawable = context.getResources().getDrawable(2130840613);
		} else {
			genderDrawable = context.getResources().getDrawable(2130840548);
		}
		genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
		nickView.setCompoundDrawables(null, null, genderDrawable, null);

		TextView spendView = (TextView) itemView.findViewById(R.id.bpo);
		// The spend value is inserted into a formatted string resource.
		spendView.setText(context.getResources().getString(R.string.a4d, richTopThreeListEntity.getSpend()));

		headView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openUserProfile(richTopThreeListEntity.getPlayerId());
			}
		});

		// Unlike the honor rows, both the head and the info block open the player's profile.
		infoContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openUserProfile(richTopThreeListEntity.getPlayerId());
			}
		});
	}

	/**
	 * The opus id goes to PlayOpusFragment under the key it reads back.
	 */
	private void openOpusPage(long opusId) {
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		fragment.startFragment(PlayOpusFragment.class, bundle);
	}

	private void openUserProfile(int userId) {
		ZoneNavigator.openZone(userId);
	}

	/**
	 * Text is the city name plus a rank suffix; only the rank 1 suffix differs between the two
	 * list types. For a rank outside 1 to 3 the text is left as it was and the background is set
	 * to null.
	 */
	public void bindRankBadge(int rank, String cityName, TextView rankView) {
		Drawable drawable = null;
		if (listType == 0) {
			if (rank == 1) {
				rankView.setText(cityName + "歌王");
				drawable = context.getResources().getDrawable(R.drawable.a8a);
				context.getResources().getColor(R.color.cp);
			} else if (rank == 2) {
				rankView.setText(cityName + "第二");
				drawable = context.getResources().getDrawable(R.drawable.a8b);
				context.getResources().getColor(R.color.cr);
			} else if (rank == 3) {
				rankView.setText(cityName + "第三");
				drawable = context.getResources().getDrawable(R.drawable.a8c);
				context.getResources().getColor(R.color.cq);
			}
		} else {
			if (rank == 1) {
				rankView.setText(cityName + "第一");
				drawable = context.getResources().getDrawable(R.drawable.a8a);
				context.getResources().getColor(R.color.cp);
			} else if (rank == 2) {
				rankView.setText(cityName + "第二");
				drawable = context.getResources().getDrawable(R.drawable.a8b);
				context.getResources().getColor(R.color.cr);
			} else if (rank == 3) {
				rankView.setText(cityName + "第三");
				drawable = context.getResources().getDrawable(R.drawable.a8c);
				context.getResources().getColor(R.color.cq);
			}
		}
		rankView.setBackgroundDrawable(drawable);
	}

	/**
	 * Returns a gap in dp, found by comparing a row's creation time with the next row's; the last
	 * row gets 20 and a position past the end gets 0.
	 */
	public int getItemSpacing(int position) {
		if (listType == 0) {
			int total = honorList.size();
			if (total > 0 && position < total) {
				long datetime = honorList.get(position).getCreateTime();
				if (position + 1 < total) {
					return getSpacingForDays(
							TimeUtils.getDaysBetween(datetime, honorList.get(position + 1).getCreateTime()));
				}
			} else {
				return 0;
			}
		} else {
			int total = richList.size();
			if (total > 0 && position < total) {
				long datetime = richList.get(position).getCreateTime();
				if (position + 1 < total) {
					return getSpacingForDays(
							TimeUtils.getDaysBetween(datetime, richList.get(position + 1).getCreateTime()));
				}
			} else {
				return 0;
			}
		}
		return 20;
	}

	/**
	 * 根据天数返回item之间的间距
	 */
	public int getSpacingForDays(int days) {
		// Zero and negative day counts also fall here and give 19.
		if (days <= 1) { // 相差不超过1天，间距为19dp
			return 19;
		} else if (days > 1 && days <= 2) { // 相差2天，间距为37dp
			return 37;
		} else { // 更早，间距53dp
			return 53;
		}
	}

	/**
	 * The adapter loads nothing itself; without a listener, rows can be neither expanded nor
	 * retried.
	 */
	public void setOnItemActionListener(OnItemActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public interface OnItemActionListener {
		/**
		 * Called with the row position on a first expand and on each retry.
		 */
		public void onItemAction(int position, View clickedView);
	}

	/**
	 * Cached child views of one row, stored as the row view's tag so findViewById runs only on
	 * inflation.
	 */
	class ViewHolder {
		TextView dateView;
		TextView rankView;
		SkinCommonIconText opusNameView;
		TextView spendView;
		View itemContainer;
		View richContainer;
		SkinCommonIconText menuButton;
		View topThreeContainer;
		View moreContainer;
		View rank1Container;
		View rank2Container;
		View rank3Container;
		KtvEmptyView emptyView;
	}

}
