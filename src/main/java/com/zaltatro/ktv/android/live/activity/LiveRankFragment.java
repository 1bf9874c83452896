/*
 * Rank screen that hosts three LiveRankListFragment tabs, hour, day and week, which differ only in
 * the DataType they get (3, 1, 2). Two header text views switch a rankType between 1 and 2. The
 * choice is passed to every child page that implements RankTypeListener and is shown through bold
 * type, alpha and text size. Tapping the already-selected header twice within a second scrolls the
 * current page to the top. The title bar's right button opens a rules URL from config, falling
 * back to a default when the config value is empty.
 */
package com.zaltatro.ktv.android.live.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.DefaultConfigs;
import com.zaltatro.ktv.framework.common.utils.ThemeUtils;
import com.zaltatro.ktv.framework.common.utils.UrlJumper;

@ModuleVersion(version = 241532862)
public class LiveRankFragment extends KtvSwipeFragmentContainer implements View.OnClickListener {

	/**
	 * 1 or 2, read from the "RankType" argument and defaulting to 1; it decides which header view
	 * is highlighted and what children are told.
	 */
	private int rankType = 1;
	
	private int primaryColor;
	
	private int secondaryColor;
	
	private TextView firstTabView;
	
	private TextView secondTabView;
	
	GradientDrawable selectedBackground = null;
    
    GradientDrawable normalBackground = null;
    
    /**
     * Time of the last tap on an already-selected header; reset to 0 after a double tap so a third
     * quick tap starts a new pair.
     */
    private long lastClickTime;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(AppResources.layout.ktv_live_rank_fragment, container, false);
	}
	
	@Override
	public void initTabs(Bundle arguments) {
		setViewIds(AppResources.id.ktv_rank_tab_layout,AppResources.id.ktv_rank_view_pager);
		setHostFragment(this);
		
		// Each tab gets its own copy of the arguments, so the DataType written for one tab is not
		// seen by the others or by this fragment's own arguments.
		Bundle args = new Bundle(getArguments());
		rankType = args.getInt("RankType", 1);
		// Initial page index, 0 when absent; 0 is the hour tab because tabs are added in order
		// below.
		int tab = args.getInt("tabIndex", 0);
		
		args.putInt("DataType", 3);
		addTab("小时榜", LiveRankListFragment.class, args);
		
		Bundle dayArgs = new Bundle(getArguments());
		dayArgs.putInt("DataType", 1);
		addTab("日榜", LiveRankListFragment.class, dayArgs);
		
		Bundle weekArgs = new Bundle(getArguments());
		weekArgs.putInt("DataType", 2);
		addTab("周榜", LiveRankListFragment.class, weekArgs);
		
		setCurrentTabIndex(tab);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        primaryColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT);
        secondaryColor = SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT);
		initViews(view);

	}
	
	private void initViews(View view) {
		initTitleDelegate();
		
		// With no themed title background the title bar is made transparent.
		if (!ThemeUtils.hasTitleBackground()) {
			getTitleBar().getRootView().setBackgroundColor(Color.TRANSPARENT);
		}
		
		getTitleBar().showRightButton();
		getTitleBar().setRightText("榜单规则");
		getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = ConfigManager.getInstance().getConfig(ConfigKeys.LIVE_RANK_RULE_URL);
				// An empty or missing config value falls back to the built-in default URL.
				UrlJumper.jump(TextUtils.isEmpty(url) ? DefaultConfigs.get(ConfigKeys.LIVE_RANK_RULE_URL) : url);
			}
		});
		
		firstTabView = (TextView) view.findViewById(AppResources.id.ktv_rank_first_tab);
		secondTabView = (TextView) view.findViewById(AppResources.id.ktv_rank_second_tab);
		firstTabView.setOnClickListener(this);
		secondTabView.setOnClickListener(this);
	}
	
	public static interface RankTypeListener {
		public void onRankTypeChanged(int rankType);
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		
		// Applies the rankType read in initTabs, both to the header styling and to the child
		// pages.
		updateTabStyle(rankType);
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public boolean hasKtvMiniBar() {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		
		// A tap on an unselected header switches to it. A tap on the selected one falls through to
		// the double-tap check: taps at 0 and 600 ms scroll to top, while taps at 0 and 1500 ms
		// just store the second time.
		if (vid==AppResources.id.ktv_rank_first_tab && !firstTabView.isSelected()) {
			updateTabStyle(1);
		} else if (vid==AppResources.id.ktv_rank_second_tab && !secondTabView.isSelected()) {
			updateTabStyle(2);
		} else if (vid==AppResources.id.ktv_rank_first_tab || vid==AppResources.id.ktv_rank_second_tab) {
			// a second tap within one second counts as a double tap
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastClickTime < 1000) {
				getCurrentFragment().scrollToTop();
				lastClickTime = 0;
			} else {
				lastClickTime = currentTime;
			}
		}
	}
	
	/**
	 * Stores the new type, notifies every page in fragmentMap that implements RankTypeListener,
	 * then restyles both headers. The selected one gets alpha 1.0 and 16.5dp text, the other 0.6
	 * and 15dp. Any value other than 2 selects the first header, but bold type goes to it only for
	 * the value 1.
	 */
	private void updateTabStyle(int selectType) {
		rankType = selectType;
		
		if (fragmentMap!=null) {
			// Entries are looked up by index from 0 up to size minus 1, and pages that do not
			// implement RankTypeListener are skipped.
			for (int i=0;i<fragmentMap.size();i++) {
				if (fragmentMap.get(i) instanceof RankTypeListener) {
					((RankTypeListener)fragmentMap.get(i)).onRankTypeChanged(rankType);
				}
			}
		}
		secondTabView.setTypeface(selectType==2?Typeface.defaultFromStyle(Typeface.BOLD):Typeface.DEFAULT);
		firstTabView.setTypeface(selectType==1?Typeface.defaultFromStyle(Typeface.BOLD):Typeface.DEFAULT);
		secondTabView.setSelected(rankType==2);
		firstTabView.setSelected(rankType!=2);
		if (rankType==2) {
			secondTabView.setAlpha(1.0f);
			firstTabView.setAlpha(0.6f);
			secondTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.5f);
			firstTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		} else {
			secondTabView.setAlpha(0.6f);
			firstTabView.setAlpha(1.0f);
			secondTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
			firstTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.5f);
		}
	}
		
}
