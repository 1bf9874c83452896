/*
 * Manages the search screen's idle state: a list whose header holds popular searches (through
 * HotSearchView), a one-line row of recent singer names and a banner panel, and whose rows are
 * past song searches with a footer for clearing them. Song and singer history are read from
 * ConfigManager under separate keys. Taps on a song row, a singer tag or a hot tag all go to the
 * same OnHistoryActionListener. show() displays the header with hot searches and singers, while
 * showSongHistory() removes the header and lists song history. The constructor builds the views
 * and registers HotSearchView and the banner holder as delegates of the fragment.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.DrawableUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.ads.AdsBannerImage;
import com.zaltatro.dto.sing.song.songs.SearchRecList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvFlowLayout;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲搜索历史
 */
public class SearchHistoryView {

	private Activity activity;

	private ListViewCompat historyList;
	private View headerView;
	private KtvFlowLayout historyFlowLayout;

	private View clearFooter;
	private View singerHistoryContainer;
	private View tipView;
	private ImageView closeTipButton;
	/**
	 * Backs historyAdapter directly, so a row deletion removes from this same list; null until
	 * setHistory runs.
	 */
	private List<String> historyItems;
	private ArrayAdapter<String> historyAdapter;
	private HotSearchView hotSearchView;

	private OnHistoryActionListener listener;

	private View historyTitle;

	private KtvBaseFragment fragment;

	private AdsBannerHolder singerPanel;
	
	/**
	 * Forwarded to the banner holder; initViews runs with 0, and setMode passes later values on.
	 */
	private int mode = 0; 
	
	/**
	 * activity and fragment are assigned before initViews, which uses both.
	 */
	public SearchHistoryView(KtvBaseFragment fragment, View contentView) {
		activity = fragment.getActivity();
		this.fragment = fragment;

		initViews(activity, contentView);

		bindListeners();
	}
	
	public void setMode(int mode){
		this.mode  = mode;
		if(singerPanel!=null){
			singerPanel.setFrom(this.mode);
		}
	}

	private void bindListeners() {
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 转一下索引
				position = position - historyList.getHeaderViewsCount();
				// Header rows shift positions: with one header, a tap at position 3 is history
				// item 2. Taps on the header or footer fall outside 0..size-1 and are ignored.
				if (position < 0 || position >= historyItems.size())
					return;
				String songNameStr = historyItems.get(position);
				if (listener != null) {
					KtvStatistics.onEvent(activity, "ktv_click_search_historysearch");
					listener.onHistoryClick(songNameStr);
				}
			}
		});

		// Clearing is left to the listener; this view only reports the tap.
		clearFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClearHistory();
				}
			}
		});
		// Hides the keyboard on any touch of the list and returns false, so scrolling and item
		// clicks still go through.
		historyList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DisplayUtils.hideSoftInput(activity);
				return false;
			}
		});
	}

	private void initViews(final Activity activity, View contentView) {
		historyList = (ListViewCompat) contentView.findViewById(R.id.be6);
		// Inflated once and reused, since toggleHeader removes and re-adds this same view.
		headerView = LayoutInflater.from(activity).inflate(R.layout.n2, null);
		historyList.addHeaderView(headerView);
		historyFlowLayout = (KtvFlowLayout) contentView
				.findViewById(R.id.bdg);
		// Singer history is limited to one line of tags.
		historyFlowLayout.setMaxLine(1);
		clearFooter = LayoutInflater.from(activity).inflate(
				R.layout.n5, null);
		// The clear footer stays hidden until setHistory receives a non-empty list.
		clearFooter.setVisibility(View.GONE);
		historyList.addFooterView(clearFooter);
		singerHistoryContainer = contentView.findViewById(R.id.bdf);
		historyTitle = contentView.findViewById(R.id.bdh);
		historyTitle.setVisibility(View.GONE);
		
		
		
		tipView = contentView.findViewById(R.id.bdc);
		closeTipButton = (ImageView)contentView.findViewById(R.id.be0);
		tipView.setVisibility(View.GONE);
		closeTipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipView.setVisibility(View.GONE);
				// Dismissing the tip stores a flag in ConfigManager; showTip itself does not read
				// it.
				ConfigManager.putBoolean("keySearchSongChorusTipsShow", true);
			}
		});

		
		// HotSearchView finds its own views in the same contentView, including the list with id
		// be6, so both classes drive the same list.
		hotSearchView = new HotSearchView(fragment, contentView);
		
		singerPanel = new  AdsBannerHolder(fragment,contentView,1);
		singerPanel .setFrom(mode);
		fragment.addDelegate(hotSearchView);
		fragment.addDelegate(singerPanel);

	}
	public void showBanner(AdsBannerImage ads){
		singerPanel.showBanner(ads);
	}
	
	public boolean isSingerPanelShown(){
		return singerPanel.isBannerShown();
	}
	
	public void showTip(){
		tipView.setVisibility(View.VISIBLE);
	}

	/**
	 * Null or empty input is replaced by a new empty list so the adapter always has a list; the
	 * title, footer and dividers are hidden in that case.
	 */
	public void setHistory(List<String> songHistory) {
		if (songHistory == null || songHistory.size() == 0) {
			clearFooter.setVisibility(View.GONE);
			historyTitle.setVisibility(View.GONE);
			historyList.setHeaderDividersEnabled(false);
			historyList.setFooterDividersEnabled(false);
			songHistory = new ArrayList<String>();
		} else {
			clearFooter.setVisibility(View.VISIBLE);
			historyTitle.setVisibility(View.VISIBLE);
			historyList.setHeaderDividersEnabled(true);
			historyList.setFooterDividersEnabled(true);
		}

		historyItems = songHistory;
		// A new adapter is built on each call and bound to historyItems itself, so removals in the
		// delete handler change what it shows.
		historyAdapter = new ArrayAdapter<String>(activity,
				R.layout.n4, R.id.ec,
				historyItems) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View itemView = super.getView(position, convertView, parent);
				// Rows are recycled, so the view with id a3c is set on every bind: hidden on the
				// last row and shown on all the others.
				if (position == historyItems.size() - 1) {
					itemView.findViewById(R.id.a3c).setVisibility(View.GONE);
				} else {
					itemView.findViewById(R.id.a3c).setVisibility(View.VISIBLE);
				}
				View deleteBtnView = itemView.findViewById(R.id.bdi);
				if(deleteBtnView!=null) {
					// position is captured when the row is bound. Setting the adapter again after
					// a removal rebinds the rows, so later taps use the new positions, and the
					// bounds check drops any out-of-range tap.
					deleteBtnView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (position >= 0 && position < historyItems.size()) {
								// 从缓存中删除
								ConfigManager.removeListItem("keySearchKeyHistory", historyItems.get(position));

								// 从列表中删除
								historyItems.remove(position);
								// 重新刷新列表数据
								historyList.setAdapter(historyAdapter);
								// Only the footer is hidden when the last entry goes; the title
								// stays visible.
								if (historyItems.size() == 0) {
									clearFooter.setVisibility(View.GONE);
								}
							}
						}
					});
				}
				return itemView;
			}
		};
		historyList.setAdapter(historyAdapter);
	}

	public void loadHotSearch(){
		hotSearchView.loadHotSongs();
	}

	/**
	 * Reads the singer names on every call and rebuilds all tags; a missing or empty list hides
	 * the whole singer row.
	 */
	public void loadSingerHistory() {
		List<String> singerItems = ConfigManager.getList("keySingerNameHistory");
		if (singerItems == null || singerItems.size() == 0) {
			singerHistoryContainer.setVisibility(View.GONE);
			return;
		}

		singerHistoryContainer.setVisibility(View.VISIBLE);
		if (historyFlowLayout != null) {
			historyFlowLayout.removeAllViews();
		}
		for (String singerItem : singerItems) {
			addSingerHistoryView(singerItem);
		}
	}

	/**
	 * Builds a singer tag with the same size, margins, padding and background as the hot-search
	 * tags in HotSearchView.
	 */
	private void addSingerHistoryView(final String singer) {
		TextView singerBtn = (TextView) LayoutInflater
				.from(activity).inflate(
						R.layout.n9, null);
		singerBtn.setText(singer);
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
		
		singerBtn.setBackgroundDrawable(createTagBackground());
		singerBtn.setPadding(padding, paddingV, padding, paddingV);
		singerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					 
					// As with history rows, the event is logged only when a listener exists.
					KtvStatistics.onEvent(activity, "ktv_click_search_historysinger");
					listener.onHistoryClick(singer);
				}
			}
		});
		historyFlowLayout.addView(singerBtn);
	}
	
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

	/**
	 * Implemented by the host; it receives the tapped song, singer or hot term, and the clear-all
	 * tap.
	 */
	public interface OnHistoryActionListener {
		public void onHistoryClick(String history);

		public void onClearHistory();
	}

	public interface SearchListener {
		void onRecSelected(SearchRecList.SearchRecInfo rec);

		void onKeywordSelected(String keyword);
	}

	/**
	 * Re-adds the header if it was removed, redraws the hot tags from the cached songs without
	 * fetching, reloads the singers, and shows the list and the banner.
	 */
	public void show() {
		toggleHeader(false);
		hotSearchView.showHotSongs();
		loadSingerHistory();
		historyList.setVisibility(View.VISIBLE);
		singerPanel.setBannerVisibility(View.VISIBLE);
	}

	/**
	 * Removes the header so only song history rows show, then reloads that history from
	 * ConfigManager.
	 */
	public void showSongHistory() {
		toggleHeader(true);  
		setHistory(ConfigManager
				.getList("keySearchKeyHistory"));
		historyList.setVisibility(View.VISIBLE);
	}

	public void hide() {
		historyList.setVisibility(View.GONE);
		singerPanel.setBannerVisibility(View.GONE);
	}

	/**
	 * Also hands the listener to HotSearchView, so hot tags report to the same listener.
	 */
	public void setListener(OnHistoryActionListener listener) {
		this.listener = listener;
		if(hotSearchView!=null)
		{
			hotSearchView.setListener(listener);
		}
	}

	/**
	 * The visibility of the shared list stands for the whole view.
	 */
	public int getVisibility() {
		return historyList.getVisibility();
	}

	private void toggleHeader(boolean hide) {

		if (hide) {
			historyList.removeHeaderView(headerView);
		} else {
			// The count check keeps the header from being added twice; removeHeaderView has no
			// effect when the header is already gone.
			if (historyList.getHeaderViewsCount() == 0) {
				historyList.addHeaderView(headerView);

				// Re-adding a header after setAdapter needs the adapter set again; before any
				// history is set, a plain adapter is used and, if historyItems is still null,
				// it starts with no list.
				ArrayAdapter<String> adapter = historyAdapter != null ? historyAdapter : new ArrayAdapter<String>(activity,R.layout.n4, R.id.ec,historyItems);
				historyList.setAdapter(adapter);
			}
		}
	}
}
