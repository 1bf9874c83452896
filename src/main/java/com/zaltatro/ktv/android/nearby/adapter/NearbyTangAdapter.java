/*
 * Shows places in a pinned-header list with up to two sections: places the user manages, then
 * nearby places. The two lists are filled only through the setters, and getSectionCount,
 * getCountForSection, getItem and the header titles all use one mapping. Section 0 is the managed
 * list when it has entries, and the nearby list otherwise. Section 1 is always the nearby list.
 * Each bound row forwards a click, with its item, to the registered OnTangClickListener.
 */
package com.zaltatro.ktv.android.nearby.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.nearby.NearbyTangInfo;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class NearbyTangAdapter extends SectionedBaseAdapter {
	/**
	 * Both lists are created here and only cleared and refilled by the setters, so the adapter
	 * holds its own lists rather than the caller's.
	 */
	private List<NearbyTangInfo> managedTangs = new ArrayList<NearbyTangInfo>();
	private List<NearbyTangInfo> nearbyTangs = new ArrayList<NearbyTangInfo>();
	private Context context;
	private LayoutInflater inflater;
	private OnTangClickListener listener;

	public NearbyTangAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public Object getItem(int section, int position) {
		// With no managed places and three nearby ones, section 0 returns nearby items. A position
		// outside the chosen list returns null.
		if (section == 0) {
			if (managedTangs != null && managedTangs.size() > 0) {
				if (position >= 0 && position < managedTangs.size()) {
					return managedTangs.get(position);
				}
			} else if (nearbyTangs != null && nearbyTangs.size() > 0) {
				if (position >= 0 && position < nearbyTangs.size()) {
					return nearbyTangs.get(position);
				}
			}
		} else {
			if (nearbyTangs != null && nearbyTangs.size() > 0) {
				if (position >= 0 && position < nearbyTangs.size()) {
					return nearbyTangs.get(position);
				}
			}
		}

		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// For example, 2 managed and 5 nearby give 2 sections, 0 managed and 5 nearby give 1, and
		// both empty give 0.
		return managedTangs.size() > 0 && nearbyTangs.size() > 0 ? 2
				: (managedTangs.size() > 0 || nearbyTangs.size() > 0) ? 1 : 0;
	}

	@Override
	public int getCountForSection(int section) {
		// This mirrors getItem's section mapping, so row counts and items agree.
		if (section == 0) {
			if (managedTangs != null && managedTangs.size() > 0) {
				return managedTangs.size();
			} else if (nearbyTangs != null && nearbyTangs.size() > 0) {
				return nearbyTangs.size();
			}
		} else {
			if (nearbyTangs.size() > 0) {
				return nearbyTangs.size();
			}
		}

		return 0;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ItemViewHolder holder = null;
		// A new row inflates the layout once and caches its child lookups in the view tag. Reused
		// rows read them back from the tag.
		if (convertView == null) {
			convertView = createItemView();
			holder = new ItemViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.ava);
			holder.distanceText = (TextView) convertView.findViewById(R.id.avb);
			holder.countText = (TextView) convertView.findViewById(R.id.avc);
			holder.avatarLayout = convertView.findViewById(R.id.avd);
			holder.avatarImage = (ImageViewCompat) convertView
					.findViewById(R.id.ave);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		final NearbyTangInfo tangInfo = (NearbyTangInfo) getItem(section,
				position);
		if (tangInfo != null) {
			holder.nameText.setText(tangInfo.getTangName());
			holder.distanceText.setText(DistanceUtils.formatDistance(tangInfo.getDistance()));

			int feedCount = tangInfo.getFeedCount();
			// A positive count is formatted into R.string.i3. Zero or a negative count shows the
			// fixed R.string.i2 text.
			if (feedCount > 0) {
				holder.countText.setText(context.getString(R.string.i3,
						feedCount));
			} else {
				holder.countText.setText(context.getString(R.string.i2));
			}
			if (tangInfo.getPlayerBase() != null) {
				// Glide loads the head image URL as a circle, with a placeholder shown while it
				// loads.
				holder.avatarLayout.setVisibility(View.VISIBLE);
				Glide.with(context)
						.load(ImageUrlUtils.getImageUrl(tangInfo.getPlayerBase().getHeadImg()))
						.placeholder(2130838930)
						.transform(new GlideCircleTransform(context))
						.into(holder.avatarImage);
			} else {
				// INVISIBLE keeps the avatar's space in the row layout, unlike GONE.
				holder.avatarLayout.setVisibility(View.INVISIBLE);
			}
		}

		// A new listener is set on every bind and captures this row's item, which may be null. The
		// listener field is read at click time, so setListener can be called after rows are bound.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTangClick(tangInfo);
				}
			}
		});

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		SectionHeaderHolder sectionHeaderHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jz, null);
			sectionHeaderHolder = new SectionHeaderHolder();
			sectionHeaderHolder.titleText = (TextView) convertView
					.findViewById(R.id.av_);
			convertView.setTag(sectionHeaderHolder);
		} else {
			sectionHeaderHolder = (SectionHeaderHolder) convertView.getTag();

		}
		// The "managed" title is used only when section 0 really holds managed places. When the
		// managed list is empty, section 0 holds nearby places and gets the nearby title.
		if (section == 0 && managedTangs.size() > 0) {
			sectionHeaderHolder.titleText.setText("我管理的");
		} else {
			sectionHeaderHolder.titleText.setText("附近地点");
		}

		return convertView;
	}

	private View inflateItemLayout() {
		return inflater.inflate(R.layout.k0, null);
	}

	private View createItemView() {
		View layout = inflateItemLayout();
		// If inflation yields null, a plain empty View is used instead.
		if (layout == null) {
			layout = new View(context);
		}
		return layout;
	}

	private class ItemViewHolder {
		TextView nameText;
		TextView distanceText;
		TextView countText;
		ImageViewCompat avatarImage;
		View avatarLayout;
	}

	private class SectionHeaderHolder {
		private TextView titleText;
	}

	/**
	 * A null argument is ignored and keeps the current entries, while an empty list clears the
	 * section. The contents are copied in and the list is refreshed.
	 */
	public void setManagedTangs(List<NearbyTangInfo> tangs) {
		if (tangs != null) {
			if (managedTangs != null) {
				managedTangs.clear();
				managedTangs.addAll(tangs);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same rules as setManagedTangs, applied to the nearby list.
	 */
	public void setNearbyTangs(List<NearbyTangInfo> tangs) {
		if (tangs != null) {
			if (nearbyTangs != null) {
				nearbyTangs.clear();
				nearbyTangs.addAll(tangs);
				notifyDataSetChanged();
			}
		}
	}

	public void setListener(OnTangClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the item bound to the clicked row, or null when getItem found none for that
	 * position.
	 */
	public interface OnTangClickListener {
		public void onTangClick(NearbyTangInfo tangInfo);
	}
}
