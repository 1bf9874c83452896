/*
 * Runs the three-page ViewPager on the song detail screen: OpusRankPanel is on page 0, page 1 is
 * an empty slot where paging starts, and ChorusRankPresenter is on page 2. Paging away from the
 * middle fades in the pager background and a dim view and hides the player controls; returning to
 * the middle restores them. A tap on the pager toggles the left, top and right controls, which
 * auto-hide 5 s after being shown unless the auto-hide task was never created. PageStateEvent is
 * posted on EventBus with 0 when a drag begins and 1 when paging settles back on the middle page.
 * The presenters are created in the constructor and attached to the inflated pages after
 * findViews.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.adapter.OpusSongDetailPageAdapter;
import com.zaltatro.ktv.android.playopus.event.BitmapEvent;
import com.zaltatro.ktv.android.playopus.event.PageStateEvent;
import com.zaltatro.ktv.android.playopus.event.PraiseCountEvent;
import com.zaltatro.ktv.android.playopus.event.SingleFlagEvent;
import com.zaltatro.ktv.android.playopus.gift.ChorusRankPresenter;
import com.zaltatro.ktv.android.playopus.gift.OpusRankPanel;
import com.zaltatro.ktv.android.playopus.view.OpusSongDetailViewPager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class OpusSongDetailDelegate extends BaseDelegate
{
    private FrameLayout headerLayout;
    private View rootView;
    
    private View firstPageView;
    private OpusSongDetailPageAdapter pageAdapter;
    
    /**
     * 合唱列表页
     */
    private View thirdPageView;
    
    private OpusSongDetailViewPager pager;
    private View dimView;
    
    private View bottomBar;
    private View leftControl;
    private View topControl;
    private View rightControl;
    
    private CircleFlowIndicator pageIndicator;
    private Bitmap backgroundBitmap;
    private Bitmap overlayBitmap;
    private ChorusRankPresenter lyricPresenter;
    private OpusRankPanel panelPresenter;
    /**
     * Written by hideControls and toggleControls and read by showControls, so returning to the
     * middle page restores the last tap-chosen visibility.
     */
    private int controlsState = 0;	// 0->show, 4->hide
    /**
     * Stays null if onViewCreated returns early or after onDestroy; scheduleAutoHide then does
     * nothing, so the controls stay as they are.
     */
    private Runnable autoHideTask;
    
    private View shadowView;
    private View footerView;
    
    public OpusSongDetailDelegate(KtvBaseFragment baseActivity, PlayOpusHost playOpusHost) 
    {
        super(baseActivity);

        // Created before any view exists; setupIndicator later attaches them to the inflated
        // pages.
        panelPresenter = new OpusRankPanel(context, playOpusHost, baseActivity);
        lyricPresenter = new ChorusRankPresenter(baseActivity, playOpusHost);
    }
    
    @Override
    public void onViewCreated(View parent) {
    	super.onViewCreated(parent);
    	this.rootView = parent;
    	findViews();
    	setupIndicator();
    	
    	int versionCode = ConfigManager.getInstance().getInt(ConfigKeys.VERSION_CODE);
    	// When the config value is 1005, the auto-hide task is never created, so the controls
    	// never hide on their own.
    	if (versionCode == 1005)
    	{
    		return;
    	}
    	
    	if (autoHideTask == null)
    	{
    		autoHideTask = new Runnable() {
				
				@Override
				public void run() {
					// A queued run can fire after destruction, so the task does nothing once the
					// delegate is no longer alive.
					if (isAlive) {
						hideControls();
					}
				}
			};
    	}
    	postDelayed(autoHideTask, 5000L);
    }
    
    /**
     * Re-centers on the middle page and reloads the data of both presenters.
     */
    public void showDefaultPage() {
    	bringViewsToFront();
    	pager.setCurrentItem(1);

    	if (panelPresenter != null)
    	{
    		panelPresenter.reload();
    	}
    	
    	if (lyricPresenter != null)
    	{
    		lyricPresenter.loadRankings();
    	}
    }
    
    private void findViews() {
    	headerLayout = (FrameLayout)rootView.findViewById(R.id.b0s);
    	dimView = rootView.findViewById(R.id.b0y);
    	
    	pager = (OpusSongDetailViewPager)rootView.findViewById(R.id.b0z);
    	bottomBar = rootView.findViewById(R.id.gr);
    	leftControl = rootView.findViewById(R.id.b11);
    	topControl = rootView.findViewById(R.id.b18);
    	rightControl = rootView.findViewById(R.id.fw);
    	shadowView = rootView.findViewById(R.id.b10);
    	pageIndicator = (CircleFlowIndicator)headerLayout.findViewById(R.id.b1_);
    	footerView = rootView.findViewById(R.id.b19);
    	
    	LayoutInflater inflater = LayoutInflater.from(context);
    	firstPageView = inflater.inflate(R.layout.kb, null);
    	thirdPageView = inflater.inflate(R.layout.ka, null);
    	// The middle slot has no view, so pages 0 and 2 are the only inflated content.
    	View secondPageView = null;
    	
    	View[] pages = new View[] {
    			firstPageView,
    			secondPageView,
    			thirdPageView,
    	};
    	pageAdapter = new OpusSongDetailPageAdapter(pages);
    	pager.setAdapter(pageAdapter);
    	
    	pager.setCurrentItem(1);
    	pager.setClickable(true);
    	pager.setBackgroundColor(0x66000000);
    	dimView.setBackgroundColor(0xd1000000);
    	
    	// The pager starts fully transparent; onPageScrolled fades its background in as the user
    	// pages toward either side page.
    	if (pager.getBackground() != null)
    	{
    		pager.getBackground().setAlpha(0);
    	}

    	pager.setOnPageChangeListener(pageChangeListener);
    	pager.setOnClickListener(new OpusSongDetailViewPager.OnPagerClickListener() {
			
			@Override
			public void onPagerClick(View view) {
				toggleControls();
			}
		});
    }
    
    private void setupIndicator() {
    	pageIndicator.setIndicatorPadding(16.0f);
    	// The offset of 1 matches the middle page selected in findViews.
    	pageIndicator.setCount(3);
    	pageIndicator.setIndicatorOffset(1);
    	
    	if (panelPresenter != null) {
    		panelPresenter.attachView(firstPageView);
    	}
    	
    	if (lyricPresenter != null) {
    		lyricPresenter.attachView(thirdPageView);
    	}
    	
    	// The views are restacked again one second later, in addition to the restack done in
    	// showDefaultPage.
    	postDelayed(new Runnable() {
			
			@Override
			public void run() {
				bringViewsToFront();
			}
		}, 1000L);
    }
    
    public void onEventMainThread(BitmapEvent bitmapEvent) {
        if(bitmapEvent!=null&&bitmapEvent.bitmap!=null){
            // The bitmap is kept only so that onDestroy can recycle it.
            backgroundBitmap=bitmapEvent.bitmap;
        }
    }
    
    public void onEventMainThread(SingleFlagEvent songEvent) {
        if(panelPresenter!=null)panelPresenter.onEventMainThread(songEvent);
        if(lyricPresenter!=null)lyricPresenter.onEventMainThread(songEvent);
    }
    
    public void onEventMainThread(PraiseCountEvent praiseEvent) {
    	// A count of exactly 1 cancels the pending auto-hide and leaves the controls as they are;
    	// any other count restarts the 5 s timer.
    	if (praiseEvent.praiseCount == 1)
    	{
    		if (getHandler() != null && autoHideTask != null)
    		{
    			getHandler().removeCallbacks(autoHideTask);
    		}
    	}
    	else
    	{
        	scheduleAutoHide();
    	}
    }
    
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { 
            if(pager!=null) {
                if (pageIndicator != null)
                {
                	pageIndicator.setIndicatorOffset(pager.getCurrentItem());
                }
                
                int alpha;
                float alphaFraction;
                
                // position is the left page of the pair on screen. From page 0 toward the middle,
                // alpha falls from 255 to 0 (an offset of 0.5 gives 127 and a dim value of 0.5);
                // from the middle toward page 2, it rises from 0 to 255.
                if (position == 0)
                {
                	alphaFraction = (1.0f - positionOffset);
                	alpha = (int) (255 * alphaFraction);
                }
                else if (position == 2)
                {
                	alphaFraction = 1.0f;
                	alpha = 255;
                }
                else
                {
                	alphaFraction = positionOffset;
                	alpha = (int) (255 * positionOffset);
                }
        		
                if (pager.getBackground() != null) {
                	pager.getBackground().setAlpha(alpha);
        		}
                
                if (dimView != null) {
                	dimView.setAlpha(alphaFraction);
                }
                
                if (DebugLog.isDebug)
                {
                	DebugLog.logTag("动态设置背景：", "alpha:" + alpha);
                }
            }
        }
        @Override
        public void onPageSelected(int position) {
            if(pageIndicator!=null) {
            	pageIndicator.setIndicatorOffset(pager.getCurrentItem());
            }
            
            if (position == 0)
            {
            	KtvStatistics.onEventValue(context, "ktv_avplay_page_left", "1");
            }
            else if (position == 2)
            {
            	KtvStatistics.onEvent(context, "ktv_avplaypage_show_choruslist");
            }
            
            // Controls are shown only on the middle page. Returning to it restores the left, top
            // and right controls to the visibility recorded in controlsState and posts state 1 after
            // the state 0 posted when dragging began.
            if (position != 1) {
            	hideAllControls();
            } else {
            	postPageChange(1);
            	showControls();
            	pageSwitching = false;
            }
        }
        
        @Override
        public void onPageScrollStateChanged(int state)
        {
            // pageSwitching latches so that one drag posts a single 0, and the matching 1 comes
            // either from onPageSelected or from here.
            if (!pageSwitching && state == ViewPager.SCROLL_STATE_DRAGGING)
            {
                pageSwitching = true;
                postPageChange(0);
            }
            else if (pageSwitching && state == ViewPager.SCROLL_STATE_IDLE && pager.getCurrentItem() == 1)
            {
                pageSwitching = false;
                postPageChange(1);
            }
        }
    };
    
    private boolean pageSwitching = false;
    
    private void bringViewsToFront() {
    	if (!isAlive) {
    		return;
    	}
    	dimView.bringToFront();
    	pager.bringToFront();
    	shadowView.bringToFront();
    	footerView.bringToFront();
    }
    
    private void hideControls() {
    	leftControl.setVisibility(View.INVISIBLE);
    	topControl.setVisibility(View.INVISIBLE);
    	rightControl.setVisibility(View.INVISIBLE);
    	
    	// View.INVISIBLE is recorded so that showControls and toggleControls know the controls are
    	// hidden.
    	controlsState = View.INVISIBLE;
    }
    
    private void toggleControls() {
    	if (controlsState == View.VISIBLE) {
    		hideControls();
    	} else {
        	leftControl.setVisibility(View.VISIBLE);
        	topControl.setVisibility(View.VISIBLE);
        	rightControl.setVisibility(View.VISIBLE);
        	
        	scheduleAutoHide();
    	}
    	
    	// The state is reread from the view, so it always matches what is actually shown.
    	controlsState = rightControl.getVisibility();    	
    }
    
    /**
     * controlsState is left untouched, so showControls can restore the pre-swipe visibility; the
     * bottom bar is hidden only here.
     */
    private void hideAllControls() {
    	bottomBar.setVisibility(View.INVISIBLE);
    	leftControl.setVisibility(View.INVISIBLE);
    	topControl.setVisibility(View.INVISIBLE);
    	rightControl.setVisibility(View.INVISIBLE);    	
    }
    
    private void showControls() {
    	int visibility = controlsState;
    	leftControl.setVisibility(visibility);
    	topControl.setVisibility(visibility);
    	rightControl.setVisibility(visibility);
        // The bottom bar always returns, whatever controlsState holds.
        bottomBar.setVisibility(View.VISIBLE);
    }
    
    private void scheduleAutoHide() {
    	if (getHandler() != null && autoHideTask != null)
		{
			// Removing the pending run before reposting restarts the 5 s countdown instead of
			// queuing a second hide.
			getHandler().removeCallbacks(autoHideTask);
		}
    	
    	if (autoHideTask != null)
    	{
    		postDelayed(autoHideTask, 5000L);
    	}    	
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();    	
    }

    @Override
    public void onDestroy() {    	
        super.onDestroy();
        if(backgroundBitmap!=null&&!backgroundBitmap.isRecycled()){
            backgroundBitmap.recycle();
        }
        backgroundBitmap=null;
        if(overlayBitmap!=null){
            overlayBitmap.recycle();
        }
        overlayBitmap=null;
        panelPresenter=null;
        lyricPresenter=null;
        
        // Clearing the task prevents any further auto-hide from being posted.
        autoHideTask = null;
    }
    
    /**
     * The state is 0 when a drag leaves the middle page and 1 when paging settles back on it.
     */
    public void postPageChange(int state){
        PageStateEvent event = new PageStateEvent();
        event.state = state;
        EventBus.getDefault().post(event);
    }

    public void initView(View parent) {
        // Delegates to onViewCreated, so the view lookup, page setup and auto-hide scheduling all
        // run.
        onViewCreated(parent);
    }

    /** Shows the song page again with fresh data. */
    public void refresh() {
        showDefaultPage();
    }
}
