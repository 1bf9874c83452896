/*
 * Vertical list of the alternate versions grouped under one search result. Each row shows tags, a
 * file size and a download button bound through SongViewHolder, and the list ends with a collapse
 * row and a divider. setData records the host song and its position, then appends one row per
 * version; every row reads the host's name spans, so hostSong must be set before rows are built.
 * Holders are kept in the same order as songs so refreshDownloadState can rebind them. Row taps,
 * download taps and folding are reported to the SearchVersionsListener with the host position.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.config.CommonConfig;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SongViewHolder;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.framework.common.util.SpannableText;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class SearchVersionsLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Cleared when the collapse row is tapped; this class never sets it to true.
	 */
	public boolean expanded = false;
	public String hashKey = null;
	/**
	 * Position of the host result; every listener callback reports this value, not the version's
	 * own index.
	 */
	public int position = 0;
	private List<AccSearchSongItem> songs;
	private AccSearchSongItem hostSong;
	private SkinManager skinManager = SkinManager.getInstance();
	private SearchVersionsListener listener = null;
	/**
	 * One holder per added row, in the order rows were added; removeAllViews empties it so it does
	 * not refer to detached rows.
	 */
	private List<SongViewHolder> adapters = new ArrayList<SongViewHolder>();
	/**
	 * Cached high-quality bitrate threshold, looked up for the first row and then reused.
	 */
	private int maxBitRate;

	public SearchVersionsLayout(Context context) {
		super(context);
	}

	public SearchVersionsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchVersionsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(SearchVersionsListener l) {
		listener = l;
	}

	/**
	 * 将所有歌曲版本加入布局中
	 */
	private void addSongViews() {
		// Rows are added in song order, so each holder's index in adapters matches its song's
		// index in songs.
		if (CollectionUtils.isNotEmpty(songs)) {
			for (int i = 0; i < songs.size(); i++) {
				addSongView(songs.get(i), i);
			}
			addCollapseButton();
		}
	}

	/**
	 * 添加分割线
	 */
	private void addDivider() {
		View divider = new View(getContext());
		divider.setBackgroundColor(skinManager.getColor(SkinColorKeys.LINE));
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 0.5f));
		divider.setPadding(DisplayUtils.dpToPx(getContext(), 18), 0, 0, 0);
		dividerParams.leftMargin = DisplayUtils.dpToPx(getContext(), 18);
		RelativeLayout dividerLayout = new RelativeLayout(getContext());
		dividerLayout.addView(divider, dividerParams);
		addView(dividerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

	}

	/**
	 * 添加收起按钮
	 */
	private void addCollapseButton() {
		LinearLayout.LayoutParams foldlayoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		foldlayoutparams.gravity = Gravity.LEFT;
		SkinSecondaryIconText foldButton = new SkinSecondaryIconText(getContext());
		foldButton.setPadding(DisplayUtils.dpToPx(getContext(), 18), DisplayUtils.dpToPx(getContext(), 10), 0,
				DisplayUtils.dpToPx(getContext(), 10));
		foldButton.setGravity(Gravity.LEFT);
		foldButton.setText("收起");
		foldButton.setTextSize(12);
		foldButton.setTextColor(skinManager.getColor(SkinColorKeys.SECONDARY_TEXT));
		foldButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.a6a, 0);
		foldButton.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 4));
		foldButton.updateSkin();
		LinearLayout layout = new LinearLayout(getContext());
		// The click listener sits on this wrapper, which carries this id, so a tap anywhere on the
		// row reaches the fold branch of onClick.
		layout.setId(R.id.boe_versions_fold);
		layout.addView(foldButton, foldlayoutparams);
		layout.setOnClickListener(this);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addDivider();
	}

	/**
	 * 添加歌曲版本内容
	 * 
	 * @param song
	 */
	public void addSongView(final AccSearchSongItem song, final int position) {

		if (song == null) {
			return;
		}
		// Inflated without a parent; the LinearLayout params are supplied when the row is added at
		// the end.
		View songView = LayoutInflater.from(getContext()).inflate(R.layout.nf, null);
		LinearLayout.LayoutParams songParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		if (songView != null) {
			TextView songname = (TextView) songView.findViewById(R.id.fn);
			TextView singername = (TextView) songView.findViewById(R.id.j_);
			TextView filesize = (TextView) songView.findViewById(R.id.oe);
			View hasSingerView = songView.findViewById(R.id.od);
			View hasHigSpeedView = songView.findViewById(R.id.o8);
			View memberTag = songView.findViewById(R.id.oa);
			View hasHiqVoiceView = songView.findViewById(R.id.o_);

			if (TextUtils.isEmpty(song.getSingerName())) {
				hasSingerView.setVisibility(View.GONE);
			} else {
				hasSingerView.setVisibility(View.VISIBLE);
			}

			if (song.getHasPitch() == 1) {
				hasHigSpeedView.setVisibility(View.VISIBLE);
			} else {
				hasHigSpeedView.setVisibility(View.GONE);
			}

			// Zero means the threshold has not been looked up yet, so config is read once; a
			// non-positive config value falls back to 192.
			maxBitRate = maxBitRate > 0 ? maxBitRate : CommonConfig.getInstance()
					.getInt(AuditionConfigKeys.HIGH_QUALITY_BITRATE);
			maxBitRate = maxBitRate > 0 ? maxBitRate : 192;
			// Example: bitRate 320 with the 192 default, song kind 0 and song type 1 shows the
			// high-quality tag, while song type 3 hides it.
			if (song.getBitRate() >= maxBitRate && song.getSongKind() == 0 && song.getSongType() != 3) {
				hasHiqVoiceView.setVisibility(View.VISIBLE);
			} else {
				hasHiqVoiceView.setVisibility(View.GONE);
			}

			// Title and singer come from hostSong, not song, so every version row shows the host's
			// highlighted names.
			songname.setText(new SpannableText(hostSong.getSongNameSpanny()));
			singername.setText(hostSong.getSingerNameSpanny());

			filesize.setText(FileSizeFormat.format(song.getFileSize()));
			// The best hash serves as the row tag, and the same hash looks up a downloaded copy
			// below.
			songView.setTag(song.getBestHash());
			songView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(song, SearchVersionsLayout.this.position);
					}
				}
			});
			// A downloaded entry replaces the converted one so the holder shows the saved state,
			// and the search spans are copied onto it to keep the highlighting.
			SongInfo songInfo = SongConverter.toSongInfo(song);
			DownloadManager downloadManager = DownloadManager.getInstance(getContext());
			SongInfo downloadSongInfo = downloadManager.getDownloadedSong(song.getBestHash());
			if (downloadSongInfo != null) {
				songInfo = downloadSongInfo;
				songInfo.setSongNameSpanny(song.getSongNameSpanny());
				songInfo.setSingerNameSpanny(song.getSingerNameSpanny());
			}
			final SongViewHolder holder = new SongViewHolder(getContext(), songView, new int[0]);
			holder.bindSong(songInfo);
			holder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (listener != null) {
						// The button's tag is read as its current DownloadState and passed on.
						listener.onItemDownload(holder, (DownloadState) view.getTag(), song,
								SearchVersionsLayout.this.position);
					}
				}
			});
			adapters.add(holder);
			addView(songView, songParams);
		}
	}

	/**
	 * 设置信息并显示布局
	 */
	public void setData(AccSearchSongItem hostSong, int position) {
		// setData appends rows without clearing earlier ones, so calling it twice on one layout
		// shows both sets; hostSong must not be null.
		this.setOrientation(LinearLayout.VERTICAL);
		this.hostSong = hostSong;
		this.position = position;
		this.hashKey = hostSong.getHashKey();
		this.songs = hostSong.getGrp();
		addSongViews();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.boe_versions_more) {
			// removeAllViews also empties adapters, so the rebuilt rows get fresh holders in the
			// same order as songs.
			removeAllViews();
			for (int i = 0; i < songs.size(); i++) {
				addSongView(songs.get(i), i);
			}
			addCollapseButton();
			KtvStatistics.onEvent(getContext(), "ktv_click_multisearch_more");
		} else if (id == R.id.boe_versions_fold) {
			// Folding hides the layout but keeps its rows and holders.
			setVisibility(View.GONE);
			expanded = false;
			if (listener != null) {
				listener.onFold(position);
			}
			KtvStatistics.onEvent(getContext(), "ktv_click_search_versions_fold");
		}
	}

	public interface SearchVersionsListener {
		public void onItemClick(AccSearchSongItem song, int position);

		public void onFold(int position);

		public void onItemDownload(SongViewHolder holder, DownloadState state, AccSearchSongItem song, int position);
	}

	public void refreshDownloadState() {
		// Does nothing before setData, or when no rows were added.
		if (CollectionUtils.isNotEmpty(adapters) && CollectionUtils.isNotEmpty(songs)) {
			for (int i = 0; i < adapters.size(); i++) {
				// Pairs holder i with song i, and the bound stops at the shorter of the two lists.
				if (i < songs.size()) {
					SongViewHolder holder = adapters.get(i);
					AccSearchSongItem song = songs.get(i);
					// Uses the same downloaded-copy lookup as addSongView, so a finished download
					// appears on refresh.
					SongInfo songInfo = SongConverter.toSongInfo(song);
					DownloadManager downloadManager = DownloadManager.getInstance(getContext());
					SongInfo downloadSongInfo = downloadManager.getDownloadedSong(song.getBestHash());
					if (downloadSongInfo != null) {
						songInfo = downloadSongInfo;
						songInfo.setSongNameSpanny(song.getSongNameSpanny());
						songInfo.setSingerNameSpanny(song.getSingerNameSpanny());
					}
					holder.bindSong(songInfo);

				}
			}
		}
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		if (adapters != null) {
			adapters.clear();
		}
	}

	public int getCount() {
		// Counts versions from the data, including any that added no row, and returns 0 before
		// setData.
		if (songs != null) {
			return songs.size();
		}
		return 0;
	}
}
