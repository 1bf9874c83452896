/*
 * Hosts the contribution page: a collapsing header above a tab strip and view pager with two list
 * tabs, all inside a KtvScrollableLayout. A global-layout listener sizes the content and
 * background to the header and sets the layout's scroll range. A scroll listener switches the
 * title bar from transparent to opaque once the header is scrolled past halfway. When the first
 * fragment starts or a page is selected, the current tab is handed to the layout's helper so the
 * layout knows which list scrolls with it. MyContributeDelegate is created from the root view and
 * registered as a delegate.
 */
package com.zaltatro.ktv.android.contribute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.util.KtvJumpUtil;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.contribute.delegate.MyContributeDelegate;

/**
 * 贡献主页。
 * 我的贡献
 */
@ModuleVersion(id = 414145426)
public class MyContributeFragment extends KtvSwipeFragmentContainer implements View.OnClickListener {

    private KtvScrollableLayout scrollableLayout;
    private ImageView backgroundImage;
    /**
     * Holds the header's global-layout registration; destroyed and cleared in onDestroy.
     */
    private ViewTreeObserverRegister layoutObserver;
    /**
     * 标题栏。
     */
    private View titleBar;
    /**
     * 背景
     */
    private View headerContent;
    /**
     * 业务交互层
     */
    private MyContributeDelegate contributePresenter;
    private String title;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_v310_my_contribute_fragment, null);
    }

    public void initTabs(Bundle savedInstanceState) {
        setViewIds(R.id.ktv_tab_strip, R.id.ktv_view_pager);
        // Tab order sets pager positions: the comment tab at 0, the K-zone tab at 1.
        addTab("原唱评论区", CommentContributeListFragment.class, null);
        addTab("K歌动态区", KZoneContributeListFragment.class, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }
    
    @Override
    public void scrollToTop() {
        if (scrollableLayout != null) {
            // Keeps the horizontal offset and resets only the vertical scroll to 0.
            int width = scrollableLayout.getScrollX();
            scrollableLayout.scrollTo(width, 0);
        }
    }

    private void initViews(View view) {
        title = getString(R.string.ktv_v301_my_contribute);
        initTitleDelegate();
        getTitleDelegate().setTitle(title);
        getTitleDelegate().setRightText(getString(R.string.ktv_v310_contribute_opus));
        getTitleDelegate().showMenuButton();
        titleBar = view.findViewById(R.id.ktv_title_bar);
        headerContent = view.findViewById(R.id.ktv_header_content);
        // The title starts hidden and the bar transparent; the scroll listener shows them once the
        // header is mostly scrolled away.
        getTitleDelegate().getTitleView().setVisibility(View.INVISIBLE);
        titleBar.setBackgroundDrawable(null);
        getTitleDelegate().setBackgroundVisible(false);
        
        scrollableLayout = (KtvScrollableLayout) view.findViewById(R.id.ktv_scroll_layout);
        
        layoutObserver = new ViewTreeObserverRegister();
        final View contentView = view.findViewById(R.id.ktv_content_view);
        final View headerView = view.findViewById(R.id.ktv_header_view);
        backgroundImage = (ImageView) view.findViewById(R.id.ktv_header_image);
        
        layoutObserver.observe(headerView, new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, so the sizes follow any change in header height. The
                // content view and background image take the header's height. Max scroll and
                // measure offset are both the header height minus the title bar height, e.g. 600 −
                // 120 = 480.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerView.getHeight());
                contentView.setLayoutParams(params);
                backgroundImage.setLayoutParams(params);
                
                scrollableLayout.setMaxY(headerView.getHeight() - titleBar.getHeight());
                scrollableLayout.setMeasureY(headerView.getHeight() - titleBar.getHeight());
            }
        });
        
        contributePresenter = new MyContributeDelegate(this);
        contributePresenter.initView(view);
        addDelegate(contributePresenter);
    }
	
	@Override
	public void onFragmentFirstStart() {
	    super.onFragmentFirstStart();
	    if (getCurrentFragment() != null && scrollableLayout != null) {
	        // Casts the current tab without a type check, so each tab added in initTabs must
	        // implement ScrollableHelper.ScrollableContainer. Its scrollable view is passed to the
	        // layout's helper.
	        ScrollableHelper.ScrollableContainer contatiner = (ScrollableHelper.ScrollableContainer) getCurrentFragment();
	        scrollableLayout.getHelper().setCurrentScrollableContainer(contatiner.getScrollableView());
        }
	}
	
	@Override
	public void onPageSelected(int position) {
	    super.onPageSelected(position);
	    // Registers the newly selected tab with the layout's helper so scrolling follows the
	    // visible list.
	    if (getCurrentFragment() instanceof ScrollableHelper.ScrollableContainer && scrollableLayout != null) {
            ScrollableHelper.ScrollableContainer container = (ScrollableHelper.ScrollableContainer) getCurrentFragment();
            scrollableLayout.getHelper().setCurrentScrollableContainer(container);
        }
	}
	
	private void bindListeners() {
	    getTitleDelegate().getRightTextView().setOnClickListener(this);
	    
	    scrollableLayout.setOnScrollListener(new KtvScrollableLayout.OnScrollListener() {
            
            public void onScroll(int currentY, int maxY, int deltaY) {
                if (titleBar == null || headerContent == null) {
                    return;
                }
                // Stays transparent while the scroll is at or below half the range and the header
                // is shown. For example, with maxY 480, currentY 240 keeps the title hidden, and
                // 241 shows it and restores the background.
                if (currentY <= maxY / 2 && headerContent.isShown()) {
                    titleBar.setBackgroundDrawable(null);
                    getTitleDelegate().setBackgroundVisible(false);
                    getTitleDelegate().getTitleView().setVisibility(View.INVISIBLE);
                } else {
                    getTitleDelegate().getTitleView().setVisibility(View.VISIBLE);
                    getTitleDelegate().setBackgroundVisible(true);
                    getTitleDelegate().restoreBackground();
                }
            }

            public void onAction(MotionEvent ev, int isTop, int currentY,
                    int maxY) {
                
            }
	        
	    });
	}

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only a view with id ktv_title_menu triggers the jump to the menu target; other clicks
        // are ignored.
        if (viewId == R.id.ktv_title_menu) {
            KtvJumpUtil.jumpTo(KtvConstants.MY_CONTRIBUTE_MENU_TARGET);
        }
    }
	
    @Override
    public boolean hasMenu() {
        return false;
    }
    
    public boolean hasKtvMiniBar() {
        return true;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the listener registration and nulls the field, so a second destroy call does
        // nothing.
        if (layoutObserver != null) {
            layoutObserver.destroy();
            layoutObserver = null;
        }
    }
    
}
