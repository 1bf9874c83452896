/*
 * Shows two groups of songs, this week's and earlier weeks', in one flat list where each non-empty
 * group starts with a header row. getCount, getItemViewType and getSong each work out the same
 * position layout from the two group sizes: type 1 for a header, type 0 for a song, and type 2 for
 * a position that fits neither. getFindViewByIDs and getLayout pick child ids and a layout by that
 * type, and renderData fills song rows or header rows. Song taps go to an OnSongClickListener with
 * the flat position. Every set and add method replaces or extends a group and then refreshes the
 * list.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseSongAdapter;
import com.zaltatro.ktv.android.common.adapter.SongViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;
import com.zaltatro.ktv.android.match.widget.explosion.ExplosionHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.SongConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按本周/往周分组的歌曲列表适配器
 */
public class WeekSongAdapter extends BaseSongAdapter<Song> {

	private Context context;
	private LayoutInflater inflater;
	private List<Song> thisWeekSongs = new ArrayList<Song>();
	private List<Song> lastWeekSongs = new ArrayList<Song>();
	/**
	 * Bit-rate threshold, read once in the constructor, that a song must reach for its quality
	 * label to show.
	 */
	private int defaultBitRate;
	private OnSongClickListener listener;
	protected KtvBaseFragment fragment2;

	public WeekSongAdapter(KtvBaseFragment fragment) {
		super(fragment);
		context = fragment.getActivity();
		fragment2 = fragment;
		inflater = LayoutInflater.from(context);
		defaultBitRate = ConfigManager.getInstance().getInt(AuditionConfigKeys.SONG_HIGH_QUALITY_BITRATE);
		// A missing or non-positive config value falls back to 192.
		if (defaultBitRate <= 0) {
			defaultBitRate = 192;
		}
	}

	@Override
	public Object getItem(int position) {
		// Headers give null, because getSong returns null for them.
		return getSong(position);
	}

	@Override
	public SongInfo getSongInfo(int position) {
		return SongConverter.toSongInfo(getSong(position));
	}

	public boolean isThisWeekEmpty() {
		return CollectionUtils.isEmpty(thisWeekSongs);
	}

	public boolean isLastWeekEmpty() {
		return CollectionUtils.isEmpty(lastWeekSongs);
	}

	public int getThisWeekCount() {
		if (CollectionUtils.isEmpty(thisWeekSongs)) {
			return 0;
		}
		return thisWeekSongs.size();
	}

	public int getLastWeekCount() {
		if (CollectionUtils.isEmpty(lastWeekSongs)) {
			return 0;
		}
		return lastWeekSongs.size();
	}

	public void setLastWeekSongs(List<Song> lastSongs) {
		if (CollectionUtils.isEmpty(lastSongs)) {
			// Null or empty input empties the group; otherwise the group becomes a copy, so later
			// changes to the caller's list do not show here.
			lastWeekSongs = new ArrayList<Song>();
		} else {
			lastWeekSongs = new ArrayList<Song>(lastSongs);
		}
		notifyDataSetChanged();
	}

	public void addLastWeekSongs(List<Song> lastSongs) {
		if (CollectionUtils.isNotEmpty(lastSongs)) {
			// Appends a copy, and refreshes even when nothing was added.
			lastWeekSongs.addAll(new ArrayList<Song>(lastSongs));
		}
		notifyDataSetChanged();
	}

	public void setThisWeekSongs(List<Song> thisSongs) {
		if (CollectionUtils.isEmpty(thisSongs)) {
			thisWeekSongs = new ArrayList<Song>();
		} else {
			thisWeekSongs = new ArrayList<Song>(thisSongs);
		}
		notifyDataSetChanged();
	}

	public void addThisWeekSongs(List<Song> thisSongs) {
		if (CollectionUtils.isNotEmpty(thisSongs)) {
			thisWeekSongs.addAll(new ArrayList<Song>(thisSongs));
		}
		notifyDataSetChanged();
	}

	public void clearSongs() {
		thisWeekSongs.clear();
		lastWeekSongs.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Song rows, header rows and the fallback type 2.
		return 3;
	}

	@Override
	public int getCount() {
		// Each non-empty group adds its songs plus one header; for example, 3 this-week songs and
		// 2 earlier songs give 3+1+2+1 = 7 rows.
		int size = 0;
		if (getThisWeekCount() > 0) {
			size = size + getThisWeekCount() + 1;
		}
		if (getLastWeekCount() > 0) {
			size = size + getLastWeekCount() + 1;
		}
		return size;
	}

	@Override
	public int getItemViewType(int position) {
		// Out-of-range positions, including every position when both groups are empty, give -1.
		if (position < 0 || position > getCount() - 1) {
			return -1;
		}
		int thisCount = getThisWeekCount();
		int lastCount = getLastWeekCount();
		if (thisCount > 0) {
			// Example with 3 this-week songs and 2 earlier songs: positions 0 and 4 are headers,
			// and 1–3 and 5–6 are songs. The second header exists only when lastCount is above 0.
			if (position == 0 || (lastCount > 0 && position == thisCount + 1)) {
				return 1;
			}
			if ((position > 0 && position < thisCount + 1) || (position < thisCount + lastCount + 2 && position > thisCount + 1)) {
				return 0;
			}
		} else if (thisCount == 0) {
			// With no this-week songs, the earlier group starts at 0 with its header, and its
			// songs take positions 1 to lastCount.
			if (position == 0) {
				return 1;
			}
			if (position > 0 && position < lastCount + 1) {
				return 0;
			}
		}

		return 2;
	}

	@Override
	public int[] getFindViewByIDs(int index) {
		// The ids depend on the row type, so header rows look up only their title and type 2 rows
		// look up nothing.
		int type = getItemViewType(index);
		if (type == 0) {
			return new int[] { R.id.fn, R.id.j_, R.id.oe, R.id.od, R.id.aqp,
					R.id.o_, R.id.o8, R.id.a3c, R.id.o9, R.id.oa };
		} else if (type == 1) {
			return new int[] { R.id.aw1 };
		}
		return new int[0];
	}

	@Override
	public void renderData(final int index, View view, ViewHolder holder) {
		int type = getItemViewType(index);
		if (type == 0) {
			final Song song = getSong(index);
			// A song row whose song cannot be resolved is left unchanged.
			if (song == null) {
				return;
			}
			TextView songTextView = (TextView) holder.getView(R.id.fn);
			TextView singerTextView = (TextView) holder.getView(R.id.j_);
			TextView sizeTextView = (TextView) holder.getView(R.id.oe);
			ImageView albumImageView = (ImageView) holder.getView(R.id.aqp);
			View divider2 = holder.getView(R.id.a3c);
			View kbzLabelView = holder.getView(R.id.o_);
			View yinGaoView = holder.getView(R.id.o8);
			View transformImageView = holder.getView(R.id.o9);
			SkinImageView explosionImage = (SkinImageView) holder.getView(R.id.oa);
			View divider = holder.getView(R.id.od);

			new SongViewHolder(fragment2.getActivity(), view, getFindViewByIDs(index));

			songTextView.setText(song.getSongName());
			singerTextView.setText(song.getSingerName());
			sizeTextView.setText(FileSizeFormat.formatFileSize(song.getFileSize()));

			if (TextUtils.isEmpty(song.getSongName())) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}

			// Hides the second divider on the last this-week row, where index equals thisCount.
			if (getThisWeekCount() > 0 && index == getThisWeekCount()) {
				divider2.setVisibility(View.GONE);
			} else {
				divider2.setVisibility(View.VISIBLE);
			}

			// 码率达到阈值且来源类型不为 3 时显示音质标签
			if (song.getBitRate() >= defaultBitRate
					&& song.getFromType() != 3) {
				kbzLabelView.setVisibility(View.VISIBLE);
			} else {
				kbzLabelView.setVisibility(View.GONE);
			}

			if (song.getHasPitch() == 1) {
				yinGaoView.setVisibility(View.VISIBLE);
			} else {
				yinGaoView.setVisibility(View.GONE);
			}

			if (song.getIsTranKrc() == 1) {
				transformImageView.setVisibility(View.VISIBLE);
			} else {
				transformImageView.setVisibility(View.GONE);
			}

			ExplosionHelper.setExplosionIcon(explosionImage, song.getKrcId(), song.getFromType());

			songTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// Glide ties the load to the fragment's lifecycle, showing a placeholder while loading
			// and an error image on failure.
			Glide.with(fragment2).load(song.getAlbumURL())
					.placeholder(R.drawable.nz).error(R.drawable.a65).into(albumImageView);

			// 补齐上下边距
			if (index == 1) {
				// Index 1 is the first song of whichever group comes first, so its top is pulled
				// up by 7dp. The last this-week row is pulled in at the bottom, and thisCount+2,
				// the first earlier-weeks song after its header, is pulled up at the top again.
				view.setPadding(0, -NetworkUtils2.dip2px(context, 7.0F), 0, 0);
			} else if (index == getThisWeekCount()) {
				view.setPadding(0, 0, 0, -NetworkUtils2.dip2px(context, 7.0F));
			} else if (index == getThisWeekCount() + 2
					&& getThisWeekCount() > 0) {
				view.setPadding(0, -NetworkUtils2.dip2px(context, 7.0F), 0, 0);
			} else {
				// Other rows reset their padding, because a recycled view may still carry the
				// padding of a previous row.
				view.setPadding(0, 0, 0, 0);
			}

			// Set on every bind so that the captured index matches the row now shown.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onSongClick(v, index);
					}
				}
			});

		} else if (type == 1) {
			TextView textView = (TextView) holder.getView(R.id.aw1);
			// Padding is cleared first for the same recycling reason.
			view.setPadding(0, 0, 0, 0);
			// Only the first header gets 9dp of top padding: this week's header at index 0, or the
			// earlier-weeks header when this week is empty.
			if (index == 0 && getThisWeekCount() > 0) {
				textView.setText("本周更新");
				view.setPadding(0, NetworkUtils2.dip2px(context, 9.0F), 0, 0);
			} else {
				textView.setText("往周更新");
				if (isThisWeekEmpty()) {
					view.setPadding(0, NetworkUtils2.dip2px(context, 9.0F), 0, 0);
				}
			}
		}
	}

	public Song getSong(int position) {
		Song song = null;
		// Position 0 is a header or lies past the end, so it gives null, and so do header
		// positions further down.
		if (position > 0) {
			int thisCount = getThisWeekCount();
			int lastCount = getLastWeekCount();
			if (thisCount > 0) {
				if (position < thisCount + 1) {
					song = thisWeekSongs.get(position - 1);
				}
				if (position < thisCount + lastCount + 2
						&& position > thisCount + 1) {
					// Example: with thisCount 3, position 5 maps to earlier-weeks index 0.
					song = lastWeekSongs.get(position - thisCount - 2);
				}
			} else if (thisCount == 0) {
				if (position < lastCount + 1) {
					song = lastWeekSongs.get(position - 1);
				}
			}
		}
		return song;
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		View view = null;
		int type = getItemViewType(position);
		if (type == 0) {
			// Uses the adapter's own inflater, not the one passed in.
			view = this.inflater.inflate(R.layout.np, null);
		} else if (type == 1) {
			view = this.inflater.inflate(R.layout.k7, null);
		}
		return view;
	}

	/** Drops both weeks' songs (before they are loaded again). */
	public void reset() {
		// Has the same effect as clearSongs.
		thisWeekSongs.clear();
		lastWeekSongs.clear();
		notifyDataSetChanged();
	}

	public void setActionListener(OnSongClickListener listener) {
		this.listener = listener;
	}

	public interface OnSongClickListener {
		void onSongClick(View view, int index);
	}

}
