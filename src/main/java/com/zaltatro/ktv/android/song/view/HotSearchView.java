/*
 * Fetches a list of popular search terms, shows up to fifteen of them in random order as rounded,
 * press-highlighted tags in a flow layout, and passes a tag tap to the history listener as if it
 * were a history entry. loadHotSongs hides the content list and shows the loading view. The
 * callback then stores the songs, rebuilds the tags and reveals the list again, unless the
 * pull-to-refresh list is on screen. A static flag shared by every instance makes only the first
 * request in the process pass false to the protocol. The tags are torn down in onDestroyView.
 */
package com.zaltatro.ktv.android.song.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.DrawableUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.song.songs.SearchHotSongs;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvFlowLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SearchHotSongsProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotSearchView extends BaseDelegate {

	private View hotWordsContainer;
	private ListViewCompat contentList;
	private KtvPullToRefreshListView pullRefreshList;
	private KtvFlowLayout hotWordsLayout;
	/**
	 * Starts empty, so showHotSongs hides the container until a load succeeds. A successful load
	 * replaces it with the server's list as is, and each show shuffles that list in place.
	 */
	private List<SearchHotSongs.HotSong> hotSongs = new ArrayList<SearchHotSongs.HotSong>();

	/**
	 * Set through setListener, which SearchHistoryView calls with its own listener; tag taps are
	 * dropped while it is null.
	 */
	private SearchHistoryView.OnHistoryActionListener listener;
	
	private KtvEmptyView emptyView;

	public HotSearchView(KtvBaseFragment fragment, View contentView) {
		super(fragment);
		findContentViews(contentView);
	}

	private void findContentViews(View contentView) {
		hotWordsContainer = contentView.findViewById(R.id.bdd);
		contentList = (ListViewCompat) contentView.findViewById(R.id.be6); 
		pullRefreshList = (KtvPullToRefreshListView) contentView
				.findViewById(R.id.be4);  
		hotWordsLayout = (KtvFlowLayout) contentView
				.findViewById(R.id.bde);
		emptyView = (KtvEmptyView) contentView.findViewById(R.id.ad);
	}
	
	/**
	 * Needs the list and empty view found by findContentViews, since both are used without null
	 * checks; the result arrives later in hotSongCallback.
	 */
	public void loadHotSongs(){
		contentList.setVisibility(View.GONE);
		emptyView.showLoading();
		SearchHotSongsProtocol protocol = new SearchHotSongsProtocol(activity);
		//第一次调用传false，其余传true
		if (firstLoad) {
			firstLoad = false;
			protocol.loadSearchHotSongs(false, hotSongCallback);
		} else {
			protocol.loadSearchHotSongs(true, hotSongCallback);
		}
	}
	
	/**
	 * Held as a field so every request reuses one callback; both outcomes touch the views
	 * directly.
	 */
	SearchHotSongsProtocol.SearchHotSongsCallback hotSongCallback = new SearchHotSongsProtocol.SearchHotSongsCallback() {

		@Override
		public void onSuccess(SearchHotSongs hotPage) {
			// A null page or an empty song list keeps the previous hotSongs and tags, so an empty
			// reply does not blank an earlier result.
			if (hotPage != null
					&& CollectionUtils.isNotEmpty(hotPage.getSongList())) {
				hotSongs = hotPage.getSongList();
				showHotSongs();
			}
			
			// When the pull-to-refresh list is visible, the plain list and empty view are left as
			// they are; a null refresh list counts as not visible.
			if (pullRefreshList ==  null || pullRefreshList.getVisibility() != View.VISIBLE) {
				contentList.setVisibility(View.VISIBLE);
				emptyView.hideAllView();
			}

		}

		@Override
		public void onFail(int errCode, String errMessage, ProtocolError pError) {
			// On failure the whole tag area is hidden rather than left showing older tags.
			hotWordsContainer.setVisibility(View.GONE);
			
			if (pullRefreshList ==  null || pullRefreshList.getVisibility() != View.VISIBLE) {
				contentList.setVisibility(View.VISIBLE);
				emptyView.hideAllView();
			}
		}
    };
    
    /**
     * Static, so it is shared by all instances and outlives this view; after the first load
     * anywhere in the process, every load passes true.
     */
    private static boolean firstLoad = true;

	/**
	 * Public so SearchHistoryView.show can rebuild the tags from the cached list without a network
	 * request; each call reshuffles, so the shown subset can change.
	 */
	public void showHotSongs() {
		if (CollectionUtils.isEmpty(hotSongs)) {
			hotWordsContainer.setVisibility(View.GONE);
		} else {
			// Shuffling reorders hotSongs itself. With 40 songs, a random 15 are shown; with 9,
			// all 9 are shown in a new order.
			Collections.shuffle(hotSongs);
			// subList returns a view over hotSongs, not a copy, so hotSongs must not be changed
			// while the loop below runs.
			List<SearchHotSongs.HotSong> songList = hotSongs.size() > 15 ? hotSongs .subList(0, 15) : hotSongs;
			
			hotWordsContainer.setVisibility(View.VISIBLE);
			if (hotWordsLayout != null) {
				// Clearing first keeps repeated calls from stacking duplicate tags.
				hotWordsLayout.removeAllViews();
			}
			for (SearchHotSongs.HotSong hotSong : songList) {
				if (hotSong != null) {
					addHotWordView(hotSong.getSong());
				}
			}
		}
	}
	
	/**
	 * Inflates one tag that wraps its text, with a 10 dp left and bottom margin to space tags in
	 * the flow, and 10 dp horizontal and 8 dp vertical padding.
	 */
	private void addHotWordView(final String word) {
		TextView singerBtn = (TextView) LayoutInflater
				.from(activity).inflate(
						R.layout.n9, null);
		singerBtn.setText(word);
		int padding = NetworkUtils2.dp2px(activity, 10f);
		int paddingV = NetworkUtils2.dp2px(activity, 8f);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = NetworkUtils2.dp2px(activity,
				10f);
		layoutParams.setMargins(margin, 0, 0, margin);
		singerBtn.setIncludeFontPadding(false);
		singerBtn.setLayoutParams(layoutParams);
		
		// Each tag gets its own drawable instance from createTagBackground.
		singerBtn.setBackgroundDrawable(createTagBackground());
		singerBtn.setPadding(padding, paddingV, padding, paddingV);
		singerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The event is logged only when a listener exists, so taps without a listener
					// are neither counted nor handled.
					KtvStatistics.onEvent(activity, "ktv_click_search_popularsearch");
					listener.onHistoryClick(word);
				}
			}
		});
		hotWordsLayout.addView(singerBtn);
	}
	
	/**
	 * Builds a pressed-state selector: normally a transparent fill with a 0.5 dp border in the
	 * skin's border colour and 15 dp corners; while pressed, a solid fill in the skin's pressed
	 * colour with the same corners and no stroke. Colours are read from SkinManager when the tag
	 * is built.
	 */
	private Drawable createTagBackground(){
		int textColor = SkinManager.getInstance().getColor(SkinColorKeys.BORDER); 
		int bgColor = SkinManager.getInstance().getColor(SkinColorKeys.BACKGROUND_PRESSED); 
		GradientDrawable mDefaultDrawable = new GradientDrawable();
		mDefaultDrawable.setCornerRadius(DisplayUtils.dip2px(
				activity, 15));
		mDefaultDrawable.setColor(Color.TRANSPARENT);
		mDefaultDrawable.setStroke(DisplayUtils.dip2px(
				activity, 0.5f), textColor);
	    GradientDrawable mPressedDrawable = new GradientDrawable();
	    mPressedDrawable.setCornerRadius(DisplayUtils.dip2px(
				activity, 15));
	    mPressedDrawable.setColor(bgColor);
		return DrawableUtils.createPressedSelector(mDefaultDrawable, mPressedDrawable);
	}
	
	public void setListener(SearchHistoryView.OnHistoryActionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the tag views together with the fragment's view.
		if(hotWordsLayout!=null)
		{
			hotWordsLayout.removeAllViews();
		}
	}
}
