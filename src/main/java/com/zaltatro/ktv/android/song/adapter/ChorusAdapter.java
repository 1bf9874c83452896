/*
 * Feeds a sectioned pinned-header list with chorus works from two lists: friends' works and hot
 * works. The friend list is section 0 whenever it is non-empty, and the hot list is then section
 * 1; otherwise the hot list is section 0. getSectionCount, getCountForSection, getItem and
 * getSectionHeaderView all apply this same mapping, so a change to it must be made in each. Each
 * row binds the singer's avatar, name, chorus head count, gender icon and score badge, and sends
 * button and row taps to an OnChorusActionListener after logging a friend or hot statistics event.
 * The flat-list constructor turns this into one untitled section whose button reports an adoption
 * with the row's list position.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvChorusProgressButton;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 合唱作品适配器
 */
public class ChorusAdapter extends SectionedBaseAdapter {

	/**
	 * Used for strings, statistics events and empty fallback views; the two-argument constructor
	 * may replace the fragment's activity with another context.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Both lists start empty, and the setters swap in fresh copies instead of keeping the caller's
	 * list.
	 */
	private List<ChorusOpusInfo> friendChorusList = new ArrayList<ChorusOpusInfo>();
	private List<ChorusOpusInfo> hotChorusList = new ArrayList<ChorusOpusInfo>();
	private OnChorusActionListener listener;
	/**
	 * Passed to the AvatarBinder of every row.
	 */
	private AbsFrameworkFragment fragment;

	/**
	 * The fragment must already have an activity, because that activity becomes the context the
	 * inflater is built from.
	 */
	public ChorusAdapter(AbsFrameworkFragment fragment) {
		context = fragment.getActivity();
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	/** Set by the flat-list constructor: the row button adopts the work, row taps go to the list. */
	private boolean flatList;

	public ChorusAdapter(AbsFrameworkFragment fragment, Context context) {
		this(fragment);
		flatList = true;
		// A null context keeps the fragment's activity and the inflater set by the other
		// constructor.
		if (context != null) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
	}

	/** Flat-list use: the items go to the hot list, which shows as the only section. */
	public void addData(List<ChorusOpusInfo> infos) {
		addHotChorusList(infos);
	}

	/**
	 * Returns the live hot list, not a copy, so a caller that changes it must call
	 * notifyDataSetChanged itself.
	 */
	public List<ChorusOpusInfo> getItems() {
		return hotChorusList;
	}

	public void clear() {
		friendChorusList.clear();
		hotChorusList.clear();
		notifyDataSetChanged();
	}

	/** The work at a list position (section headers count as positions); null for a header. */
	public ChorusOpusInfo getItemT(int position) {
		if (position < 0 || position >= getCount() || isSectionHeader(position)) {
			return null;
		}
		// The base class turns the flat position into a section and a row, and getItem then
		// resolves the work with the section mapping.
		return (ChorusOpusInfo) getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	/** The list position of a work, or -1. */
	private int positionOf(ChorusOpusInfo info) {
		// Compares by identity (==), so an equal but distinct object is not found; the scan runs
		// over every position on each adopt tap.
		for (int i = 0; i < getCount(); i++) {
			if (getItemT(i) == info) {
				return i;
			}
		}
		return -1;
	}

	public void removeItem(int position) {
		removeItem(getItemT(position));
	}

	public void removeItem(Object item) {
		// The non-short-circuit | makes both lists attempt the removal, so a work held in both is
		// dropped from both. The list refreshes only if something was removed, and a null item,
		// such as a header position, does nothing.
		if (item != null && (friendChorusList.remove(item) | hotChorusList.remove(item))) {
			notifyDataSetChanged();
		}
	}

	public void setFriendChorusList(List<ChorusOpusInfo> infos) {
		// The list is copied and must not be null; an empty list removes the friend section,
		// unlike in the hot-list setter.
		friendChorusList = new ArrayList<ChorusOpusInfo>(infos);
		notifyDataSetChanged();
	}

	public List<ChorusOpusInfo> getFriendChorusList() {
		return friendChorusList;
	}

	public void addHotChorusList(List<ChorusOpusInfo> infos) {
		if (!CollectionUtils.isEmpty(infos)) {
			// Null or empty input is ignored and no refresh happens.
			hotChorusList.addAll(infos);
			notifyDataSetChanged();
		}
	}

	public void setHotChorusList(List<ChorusOpusInfo> infos) {
		// Null or empty input leaves the current hot list in place; clearHotChorusList is the way
		// to empty it.
		if (!CollectionUtils.isEmpty(infos)) {
			hotChorusList = new ArrayList<ChorusOpusInfo>(infos);
			notifyDataSetChanged();
		}
	}

	public void clearHotChorusList() {
		if (hotChorusList != null) {
			hotChorusList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		return hotChorusList.isEmpty() && friendChorusList.isEmpty();
	}

	@Override
	public int getItemViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int section, int position) {
		return 0;
	}

	@Override
	public Object getItem(int section, int position) {
		// Example: with 2 friend works and 3 hot works, (0,1) is the second friend work and (1,2)
		// the third hot work; with no friend works, (0,2) is the third hot work. Any other
		// section, or section 0 with both lists empty, gives null.
		Object object = null;
		if (section == 0) {
			if (friendChorusList.size() > 0) {
				object = friendChorusList.get(position);
			} else if (hotChorusList.size() > 0) {
				object = hotChorusList.get(position);
			}
		} else if (section == 1) {
			if (hotChorusList.size() > 0) {
				object = hotChorusList.get(position);
			}
		}
		return object;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getCountForSection(int section) {
		int size = 0;
		// Mirrors getItem: section 0 counts the friend list, or the hot list when there are no
		// friend works.
		if (section == 0) {
			size = friendChorusList.size();
			if (size <= 0) {
				size = hotChorusList.size();
			}
		} else if (section == 1) {
			size = hotChorusList.size();
		}
		return size;
	}

	@Override
	public int getSectionCount() {
		int count = 0;
		// Each non-empty list adds one section, so the count is 0, 1 or 2.
		if (friendChorusList.size() > 0) {
			count++;
		}
		if (hotChorusList.size() > 0) {
			count++;
		}
		return count;
	}

	@Override
	public View getItemView(final int section, int position, View convertView,
			ViewGroup parent) {
		// The work is used without a null check, so this relies on the base class asking only for
		// valid section and row pairs.
		final ChorusOpusInfo chorusOpusInfo = (ChorusOpusInfo) getItem(section,
				position);
		PlayerBase player = chorusOpusInfo.getPlayer();
		ChorusViewHolder holder = null;
		// Only a fresh view is inflated and searched for its children; a recycled view reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = createItemView();
			holder = new ChorusViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.aok);
			holder.nickText = (TextView) convertView.findViewById(R.id.j_);
			holder.peopleText = (TextView) convertView.findViewById(R.id.ja);
			holder.scoreImage = (ImageView) convertView.findViewById(R.id.j9);
			holder.progressButton = (KtvChorusProgressButton) convertView.findViewById(R.id.jb);
			holder.divider = convertView.findViewById(R.id.kn);
			holder.playerHelper = new AvatarBinder(fragment, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChorusViewHolder) convertView.getTag();
		}
		// The binder is reset and bound again on every call because the holder, and the binder
		// with it, survive view recycling.
		holder.playerHelper.reset();
		holder.playerHelper.bindPlayer(player, false);

		holder.divider.setVisibility(isDividerVisible(section, position) ? View.VISIBLE : View.GONE);
		holder.nameText.setText(chorusOpusInfo.getOpusName());
		holder.nickText.setText(player.getNickname());
		// The head count is formatted by FileSizeFormat.formatCount and then placed into a string
		// resource.
		String peopleNumText = context.getString(R.string.c5,
				FileSizeFormat.formatCount(chorusOpusInfo.getChorusPeopleNum()));
		holder.peopleText.setText(peopleNumText);
		holder.nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				getSexIcon(chorusOpusInfo), 0);
		holder.progressButton.setChorusOpusInfo(chorusOpusInfo);

		// With no score string the badge is hidden. Otherwise the helper returns scores and writes
		// a level into the one-element array, and score[0] and level[0] together choose the icon.
		if (TextUtils.isEmpty(chorusOpusInfo.getScore())) {
			holder.scoreImage.setVisibility(View.GONE);
		} else {
			holder.scoreImage.setVisibility(View.VISIBLE);
			String[] level = new String[1];
			float[] score = SongScoreHelper.decryptAverageScore(
					chorusOpusInfo.getScore(), level);
			holder.scoreImage.setImageResource(SongScoreHelper
					.getLevelForSmallIconRest(score[0], level[0]));
		}

		// Listeners are set on every bind, so the closures of a recycled view capture the current
		// work and section and not an earlier one.
		holder.progressButton.getSkinStateButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null && flatList) {
							// The position is looked up at tap time, so it reflects removals made
							// after the row was bound; it is -1 if the work is no longer listed.
							listener.onAdopt(chorusOpusInfo, positionOf(chorusOpusInfo));
							return;
						}
						if (listener != null) {
							// Section 0 is the friend section only while the friend list is
							// non-empty; otherwise it holds hot works, and the hot event is
							// logged.
							if (section == 0 && friendChorusList.size() > 0) {
								KtvStatistics
										.onEvent(context,
												"ktv_click_frdchorus_list_singchorus");
							} else {
								KtvStatistics
										.onEvent(context,
												"ktv_click_hotchorus_list_singchorus");
							}
							listener.onChorusButtonClick(chorusOpusInfo);
						}
					}
				});

		// In flat-list use the row tap is left to the list's item click listener.
		if (flatList) {
			return convertView;
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					if (section == 0 && friendChorusList.size() > 0) {
						KtvStatistics.onEvent(context,
								"ktv_click_frdchorus_list_works");
					} else {
						KtvStatistics
								.onEvent(context,
										"ktv_click_hotchorus_list_works");
					}
					listener.onChorusWorksClick(chorusOpusInfo);
				}
			}
		});

		return convertView;
	}

	private boolean isDividerVisible(int section, int position) {
		// Example: with 3 friend works and some hot works, row 2 of section 0, the row just above
		// the hot section, hides its divider; every other row shows one.
		if (section == 0 && friendChorusList.size() > 0 && hotChorusList.size() > 0) {
			return position != friendChorusList.size() - 1;
		}
		return true;
	}

	private int getSexIcon(ChorusOpusInfo chorusOpusInfo) {
		PlayerBase player = chorusOpusInfo.getPlayer();
		// Sex 0 picks the first icon, and any other value picks the second.
		int sexIcon = R.drawable.a1s;
		if (player.getSex() != 0) {
			sexIcon = R.drawable.a7z;
		}
		return sexIcon;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// Flat-list use (与我合唱) lists the user's works under no section title.
		if (flatList) {
			// A new empty View on each call gives a blank header.
			return new View(context);
		}
		SectionHeaderHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.b_, null);
			holder = new SectionHeaderHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.kg);
			convertView.setTag(holder);
		} else {
			holder = (SectionHeaderHolder) convertView.getTag();
		}
		// The title follows getItem's mapping: section 0 gets the hot title when there are no
		// friend works, and the friend title otherwise.
		if (section == 0) {
			if (friendChorusList.size() == 0) {
				holder.titleText.setText(context.getString(R.string.bx));
			} else {
				holder.titleText.setText(context.getString(R.string.bw));
			}
		} else if (section == 1) {
			holder.titleText.setText(context.getString(R.string.bx));
		}
		return convertView;
	}

	private View createItemView() {
		View convertView = inflateItemLayout();
		if (convertView == null) {
			// If inflation gives null, an empty View stands in.
			return new View(context);
		} else {
			return convertView;
		}
	}

	private View inflateItemLayout() {
		return inflater.inflate(R.layout.lw, null);
	}

	/**
	 * Stored in the row's tag; it keeps the row's child views and its avatar binder across
	 * recycling.
	 */
	class ChorusViewHolder {
		TextView nameText;
		TextView nickText;
		TextView peopleText;
		ImageView scoreImage;
		KtvChorusProgressButton progressButton;
		AvatarBinder playerHelper;
		View divider;
	}

	public void setOnChorusActionListener(OnChorusActionListener listener) {
		this.listener = listener;
	}

	class SectionHeaderHolder {
		private TextView titleText;
	}

	/**
	 * Every method defaults to a no-op, so an implementer overrides only the events it needs.
	 */
	public interface OnChorusActionListener {
		default void onChorusWorksClick(ChorusOpusInfo chorusOpusInfo) {
		}

		default void onChorusButtonClick(ChorusOpusInfo chorusOpusInfo) {
		}

		/** A work at a list position was adopted into the user's space. */
		default void onAdopt(ChorusOpusInfo chorusOpusInfo, int position) {
		}
	}

}
