/*
 * Fills two flow layouts with tappable keyword tags: hot search words from HotSongProtocol and
 * recommendations from RecListProtocol. Each callback stores its list in a field and calls its
 * render method. Both render methods read both lists, so the shared container is hidden only while
 * both lists are empty, and a failed load hides it only if the other list is empty. Taps go to the
 * SearchListener given to setListener, and recommendation tags appear only after setRecType(0).
 */
package com.zaltatro.ktv.android.song.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinPressColorTextview;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.DrawableUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.song.songs.SearchHotSongs;
import com.zaltatro.dto.sing.song.songs.SearchRecList;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvFlowLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.HotSongProtocol;
import com.zaltatro.ktv.android.protocol.song.RecListProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHotWordsDelegate extends KtvBaseDelegate {

	// 热词
	private KtvFlowLayout hotWordsLayout;
	private KtvFlowLayout recWordsLayout;
	private View hotSongsContainer;
	private SearchHistoryView.SearchListener listener;
	private KtvPullToRefreshListView recListView;
	/**
	 * Only the first loadHotSongs call passes false to the protocol; every later call passes true.
	 */
	private boolean firstLoad = true;
	private List<SearchHotSongs.HotSong> hotSongs = new ArrayList<SearchHotSongs.HotSong>();
	
	/** 推荐数据 */
	private List<SearchRecList.SearchRecInfo> recList = new ArrayList<SearchRecList.SearchRecInfo>();
	/**
	 * Any value other than 0 stops renderRecList from adding recommendation tags.
	 */
	private int recType = -1; // 无推荐

	public SearchHotWordsDelegate(KtvBaseFragment fragment, View rootView) {
		super(fragment);
		findContentViews(rootView);
	}
	
	public void setRecType(int recType) {
		this.recType = recType;
	}

	private void findContentViews(View rootView) {
		hotSongsContainer = rootView.findViewById(ViewIds.hotSongsContainer);
		recListView = (KtvPullToRefreshListView) rootView.findViewById(ViewIds.recListView);
		hotWordsLayout = (KtvFlowLayout) rootView.findViewById(ViewIds.hotWordsLayout);
		recWordsLayout = (KtvFlowLayout) rootView.findViewById(ViewIds.recWordsLayout);
	}
	
	public void loadHotSongs() {
		HotSongProtocol hotSongProtocol = new HotSongProtocol(activity);
		if (firstLoad) {
			firstLoad = false;
			hotSongProtocol.load(false, hotSongCallback);
		} else {
			hotSongProtocol.load(true, hotSongCallback);
		}
	}
	
	public void renderHotSongs() {
		// Both lists are checked so that an empty hot list does not hide recommendation tags that
		// are already shown in the same container.
		if (CollectionUtils.isEmpty(this.hotSongs) && CollectionUtils.isEmpty(this.recList)) {
			hotSongsContainer.setVisibility(View.GONE);
		} else {
			hotSongsContainer.setVisibility(View.VISIBLE);
			
			if (hotWordsLayout != null) {
				hotWordsLayout.removeAllViews();
			}
			
			if (!CollectionUtils.isEmpty(this.hotSongs)) {
				// The stored list itself is shuffled, so each render shows a new order and, when
				// there are more than 15 items, a different set of words.
				Collections.shuffle(this.hotSongs);
				
				List<SearchHotSongs.HotSong> result;
				if (this.hotSongs.size() > 15) {
					result = this.hotSongs.subList(0, 15);
				} else {
					result = this.hotSongs;
				}
				
				for (int i = 0; i < result.size(); i++) {
					SearchHotSongs.HotSong item = result.get(i);
					// Null items produce no tag.
					if (item != null) {
						addWordTag(item.getSong(), false, i);
					}
				}
			}
		}
	}

	/**
	 * This one callback is shared by every loadHotSongs call. success casts the untyped result to
	 * SearchHotSongs, and a null result leaves the previous words in place.
	 */
	HotSongProtocol.HotSongCallback hotSongCallback = new HotSongProtocol.HotSongCallback() {
		@Override
		public void success(Object t) {
			handleHotSongs((SearchHotSongs) t);
		}

		public void handleHotSongs(SearchHotSongs result) {
			if (result != null) {
				hotSongs = result.getSongList();
				renderHotSongs();
			}
		}

		@Override
		public void fail(int errorCode, String errorMessage, ProtocolError error) {
			// Keeps the container visible while there are recommendations to show.
			if (CollectionUtils.isEmpty(recList)) {
				hotSongsContainer.setVisibility(View.GONE);
			}
		}
	};
	
	public void loadRecList() {
		RecListProtocol recListProtocol = new RecListProtocol(activity);
		recListProtocol.load(new RecListProtocol.RecListCallback() {
			@Override
			public void success(Object t) {
				handleRecList((SearchRecList) t);
			}

			public void handleRecList(SearchRecList result) {
				if (result != null) {
					recList = result.getHotList();
					renderRecList();
				}
			}

			@Override
			public void fail(int errorCode, String errorMessage, ProtocolError error) {
				if (CollectionUtils.isEmpty(hotSongs)) {
					hotSongsContainer.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void renderRecList() {
		if (CollectionUtils.isEmpty(this.hotSongs) && CollectionUtils.isEmpty(this.recList)) {
			hotSongsContainer.setVisibility(View.GONE);
		} else {
			hotSongsContainer.setVisibility(View.VISIBLE);
			
			if (recWordsLayout != null) {
				recWordsLayout.removeAllViews();
			}
			
			// Recommendation tags are drawn only for recType 0, and only for the first 2 entries
			// at most.
			if (!CollectionUtils.isEmpty(this.recList) && recType == 0) { // 推荐
				List<SearchRecList.SearchRecInfo> result;
				if (this.recList.size() > 2) {
					result = this.recList.subList(0, 2);
				} else {
					result = this.recList;
				}
				
				for (int i = 0; i < result.size(); i++) {
					SearchRecList.SearchRecInfo item = result.get(i);
					if (item != null) {
						// The index i is passed as the tag position; because the subList starts at
						// 0, it is also the index into recList that the click handler reads.
						addWordTag(item.getContent(), true, i);
					}
				}
			}
		}
	}

	/**
	 * 添加tag
	 * 
	 * @param keyword
	 */
	private void addWordTag(final String keyword, final boolean isRec, int pos) {
		// Inflates one tag per call with no parent, styles it by kind, and appends it to the
		// recommendation layout or the hot-word layout; isRec also picks the click action.
		SkinPressColorTextview view = (SkinPressColorTextview) LayoutInflater.from(activity).inflate(LayoutIds.singerTag, null);
		view.setText(keyword);

		// adjust width and height of entries here.
		int paddingHor = ScreenUtils.dpToPx(activity, 10.0f);
		int paddingVer = ScreenUtils.dpToPx(activity, 8.0f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int width = ScreenUtils.dpToPx(activity, 10.0f);
		// Leaves a 10 dp gap on the left and bottom of each tag; top and right are 0.
		lp.setMargins(width, 0, 0, width);

		if (isRec) {
			view.setNormalColor(SkinColorKeys.accentColor);
		} else {
			view.setNormalColor(SkinColorKeys.textColor);
		}
		
		view.setIncludeFontPadding(false);
		view.setLayoutParams(lp);
		view.setBackgroundDrawable(createTagBackground(isRec));
		view.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
		
		final int position = pos;
		// Recommendation taps read recList at the stored position when tapped, so they use
		// whatever list is stored at that moment; hot-word taps log a statistics event and pass
		// the keyword text. Nothing happens if no listener is set.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					if (isRec) {
						listener.onRecSelected(recList.get(position));
					} else {
						KtvStatistics.onEvent(activity, "ktv_click_search_popularsearch", "1");
						listener.onKeywordSelected(keyword);
					}
				}
			}
		});

		if (isRec) {
			recWordsLayout.addView(view);
		} else {
			hotWordsLayout.addView(view);
		}
	}
	
	private Drawable createTagBackground(boolean isRec) {
		// normal
		int tagBorderColor = SkinManager.getInstance().getColor(SkinColorKeys.borderColor);
		// Recommendation tags get an accent-colored outline instead of the border color.
		if (isRec) {
			tagBorderColor = SkinManager.getInstance().getColor(SkinColorKeys.accentColor);
		}
		
		GradientDrawable tagNormalDrawable = new GradientDrawable();
		tagNormalDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 20.0f));
		// The normal state is a transparent pill with a 20 dp corner radius and a 0.5 dp outline;
		// the pressed drawable below is filled with the accent color and has no outline.
		tagNormalDrawable.setColor(Color.TRANSPARENT);
		tagNormalDrawable.setStroke(DensityUtils.dpToPx(activity, 0.5f), tagBorderColor);
		
		GradientDrawable tagPressedDrawable = new GradientDrawable();
		tagPressedDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 20.0f));
		tagPressedDrawable.setColor(SkinManager.getInstance().getColor(SkinColorKeys.accentColor));
		
		return DrawableUtils.stateDrawable(tagNormalDrawable, tagPressedDrawable);
	}

	public void setListener(SearchHistoryView.SearchListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void clearViews() {
		super.clearViews();
		if (hotWordsLayout != null) {
			hotWordsLayout.removeAllViews();
		}
		
		if (recWordsLayout != null) {
			recWordsLayout.removeAllViews();
		}
	}
}
