/*
 * Runs the three-page swipe area of the opus playback screen: a ViewPager whose page array holds
 * the HostOpusPanel page at index 0, a null middle slot and the ChorusRankingPanel page at index
 * 2, plus left, right and center controls that hide themselves after five seconds. onViewCreated
 * binds the views, gives the two panels their inflated pages and, unless the page-mode config
 * equals 1005, schedules the hide runnable. EventBus main-thread events pass song info to the
 * panels, cache the cover bitmap, and pause or restart the hide timer. Page changes fade the
 * backdrop, hide or restore the controls and post PageSelectEvent.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.adapter.OpusSongDetailPageAdapter;
import com.zaltatro.ktv.android.playopus.event.PageSelectEvent;
import com.zaltatro.ktv.android.playopus.event.PlayProgressEvent;
import com.zaltatro.ktv.android.playopus.event.SongCoverEvent;
import com.zaltatro.ktv.android.playopus.event.SongInfoEvent;
import com.zaltatro.ktv.android.playopus.panel.ChorusRankingPanel;
import com.zaltatro.ktv.android.playopus.panel.HostOpusPanel;
import com.zaltatro.ktv.android.playopus.view.OpusSongDetailViewPager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 作品播放页
 */
public class OpusPageDelegate extends KtvBaseDelegate {
    private FrameLayout infoPanel;
    private OpusSongDetailViewPager viewPager;
    private CircleFlowIndicator indicator;//viewpager点点

    private View rootView;
    private View tagView;
    private View placeholder;

    private View leftPanel;
    private View rightPanel;
    private View centerPanel;
    private View touchArea;
    private View navButton;

    private View firstPage;
    private View lastPage;
    private View emptySlot;

    /**
     * Remembered visibility of the controls: toggleControls reads it to pick a direction, and
     * onPageSelected uses it to restore the center panel when the pager comes back to page 1.
     */
    private int panelVisibility = View.VISIBLE;

    private PlayOpusHost playOpusHost;
    private OpusSongDetailPageAdapter pageAdapter;
    private HostOpusPanel hostPanel;
    private ChorusRankingPanel chorusPanel;

    private Bitmap coverBitmap;
    private Bitmap blurBitmap;

    /**
     * Found lazily in the host container by setMiddleVisibility and kept once found.
     */
    private View alphaNone = null;

    /**
     * Set on the first drag after returning to page 1 and cleared again in onPageSelected(1), so a
     * swipe posts PageSelectEvent(0) once, not on every scroll state change.
     */
    private boolean pageScrolling = false;

    public OpusPageDelegate(KtvBaseFragment fragment, PlayOpusHost host) {
        super(fragment);
        // The panels exist before any view does; they get their views only in initPanels through
        // bindView.
        hostPanel = new HostOpusPanel(hostActivity, host, fragment);
        chorusPanel = new ChorusRankingPanel(fragment, host);
        this.playOpusHost = host;
    }

    @Override
    public void onViewCreated(View container) {
        super.onViewCreated(container);
        rootView = container;
        bindViews();
        initPanels();

        // When the mode is 1005 hideRunnable stays null, so restartHideTimer and the
        // PlayProgressEvent handler, which both check for null, never schedule an auto-hide.
        if (ConfigCenter.getInstance().getInt(ConfigKeys.PLAY_OPUS_PAGE_MODE) != 1005) {
            if (hideRunnable == null) {
                hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (contentView) {
                            hideAllControls();
                        }
                    }
                };
            }
            postDelayed(hideRunnable, 5000L);
        }

    }

    /**
     * Needs bindViews to have run, since viewPager is used without a null check; item 1 is the
     * middle slot.
     */
    public void reset() {
        viewPager.setCurrentItem(1);
        if (hostPanel != null) {
            hostPanel.reset();
        }
        if (chorusPanel != null) {
            chorusPanel.reset();
        }
    }

    private void bindViews() {
        infoPanel = (FrameLayout) rootView
                .findViewById(ResourceIds.ViewIds.ktv_info_panel);
        emptySlot = rootView
                .findViewById(ResourceIds.ViewIds.ktv_empty_slot);
        viewPager = (OpusSongDetailViewPager) rootView
                .findViewById(ResourceIds.ViewIds.ktv_view_pager);
        navButton = rootView
                .findViewById(ResourceIds.ViewIds.ktv_nav_button);
        leftPanel = rootView
                .findViewById(ResourceIds.ViewIds.ktv_left_panel);
        rightPanel = rootView
                .findViewById(ResourceIds.ViewIds.ktv_right_panel);
        centerPanel = rootView
                .findViewById(ResourceIds.ViewIds.ktv_center_panel);
        touchArea = rootView
                .findViewById(ResourceIds.ViewIds.ktv_touch_area);
        indicator = (CircleFlowIndicator) infoPanel
                .findViewById(ResourceIds.ViewIds.ktv_indicator);
        placeholder = rootView
                .findViewById(ResourceIds.ViewIds.ktv_placeholder);

        placeholder.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        firstPage = inflater.inflate(
                ResourceIds.LayoutIds.ktv_opus_page_first, null);
        lastPage = inflater.inflate(
                ResourceIds.LayoutIds.ktv_opus_page_last,
                null);

        // Index 1 is null, and setCurrentItem(1) below opens the pager on that middle slot between
        // the host page and the chorus page.
        View[] pages = new View[]{firstPage, null, lastPage};
        pageAdapter = new OpusSongDetailPageAdapter(pages);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(1);
        viewPager.setClickable(true);
        viewPager.setBackgroundColor(0x66000000);

        viewPager.setNoScroll(true);

        emptySlot.setBackgroundColor(0xD1000000);

        // Starts the backdrop fully transparent on the middle page; onPageScrolled raises the
        // alpha as the user swipes toward an outer page.
        if (viewPager.getBackground() != null) {
            viewPager.getBackground().setAlpha(0);
        }

        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnClickListener(new OpusSongDetailViewPager.OnPagerClickListener() {
            @Override
            public void onPagerClick(View v) {
                toggleControls();
            }
        });

        tagView = rootView.findViewById(ResourceIds.ViewIds.ktv_tag_view);

    }

    private void initPanels() {
        // Count 3 and offset 1 match the three-entry page array and the starting item 1.
        indicator.setIndicatorPadding(16.0F);
        indicator.setCount(3);
        indicator.setIndicatorOffset(1);
        if (hostPanel != null) {
            hostPanel.bindView(firstPage);
        }
        if (chorusPanel != null) {
            chorusPanel.bindView(lastPage);
        }
    }

    /**
     * Only a non-null bitmap replaces the cached cover, which onDestroy later recycles.
     */
    public void onEventMainThread(SongCoverEvent event) {
        if (event != null) {
            if (event.bitmap != null) {
                coverBitmap = event.bitmap;
            }
        }
    }

    /**
     * After onDestroy both panels are null, so the event is dropped.
     */
    public void onEventMainThread(SongInfoEvent newSongInfoEvent) {
        if (hostPanel != null) {
            hostPanel.onEventMainThread(newSongInfoEvent);
        }
        if (chorusPanel != null) {
            chorusPanel.onEventMainThread(newSongInfoEvent);
        }
    }

    /**
     * State 1 cancels any pending hide so the controls stay up; every other state restarts the
     * five-second countdown. The event itself is not null-checked.
     */
    public void onEventMainThread(PlayProgressEvent event) {
        if (event.state == 1) {
            if (getHandler() != null) {
                if (hideRunnable != null) {
                    getHandler().removeCallbacks(hideRunnable);
                }
            }
        } else {
            restartHideTimer();
        }
    }

    private Runnable hideRunnable;

    private void hideAllControls() {
        setControlsHidden(true);
    }

    /**
     * All three panels always become INVISIBLE; the flag only decides whether panelVisibility
     * records the hidden state, so hideChorusPanel can hide them while the pager sits on an outer
     * page without losing what toggleControls last set.
     */
    private void setControlsHidden(boolean isHide) {
        leftPanel.setVisibility(View.INVISIBLE);
        rightPanel.setVisibility(View.INVISIBLE);
        centerPanel.setVisibility(View.INVISIBLE);

        if (isHide) {
            panelVisibility = View.INVISIBLE;
        }

        setTagViewVisibility(View.GONE);
    }

    /**
     * 设置tagView的显隐，仅当其tag为1时生效
     *
     * @param visibility
     */
    private void setTagViewVisibility(int visibility) {
        // The tag is turned into a string (a null tag gives "null") and parsed with fallback 0;
        // only a value of 1 lets the visibility change.
        if (tagView != null
                && StringUtils.parseInt(tagView.getTag() + "", 0) == 1) {
            tagView.setVisibility(visibility);
        }
    }

    private void toggleControls() {
        if (panelVisibility == View.VISIBLE) {
            hideAllControls();
        } else {
            leftPanel.setVisibility(View.VISIBLE);
            rightPanel.setVisibility(View.VISIBLE);
            centerPanel.setVisibility(View.VISIBLE);
            restartHideTimer();
            setTagViewVisibility(View.VISIBLE);
        }
        // Re-read from the center panel so the flag matches what is on screen: VISIBLE after
        // showing, INVISIBLE after hiding.
        panelVisibility = centerPanel.getVisibility();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (viewPager != null) {
                int alpha;
                if (indicator != null) {
                    // The indicator follows getCurrentItem, not the fractional scroll position.
                    indicator.setIndicatorOffset(viewPager.getCurrentItem());
                }
                // Worked values: position 0 with offset 0.25 gives alpha (int)(255*0.75)=191 and
                // slot alpha 0.75; position 1 with offset 0.4 gives alpha 102 and slot alpha 0.4;
                // position 2 pins both to fully opaque.
                if (position == 0) {
                    alpha = (int) (255 * (1 - positionOffset));
                    positionOffset = 1 - positionOffset;
                } else if (position == 2) {
                    positionOffset = 1;
                    alpha = 255;
                } else {
                    alpha = (int) (255 * positionOffset);
                }
                if (viewPager.getBackground() != null) {
                    viewPager.getBackground().setAlpha(alpha);
                }
                if (emptySlot != null) {
                    emptySlot.setAlpha(positionOffset);
                }
                if (DebugLog.isDebug) {
                    DebugLog.logTag("动态设置背景：", "alpha:" + alpha);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (indicator != null) {
                indicator.setIndicatorOffset(viewPager.getCurrentItem());
            }
            // Statistics events are recorded only for the two outer pages.
            if (position == 0) {
                KtvStatistics.onEventValue(hostActivity, "ktv_avplay_page_left", "1");
            } else if (position == 2) {
                KtvStatistics.onEvent(hostActivity, "ktv_avplaypage_show_choruslist");
            }

            // The center panel is restored before showChorusPanel runs, because that method copies
            // the center panel's visibility to the left and right panels.
            if (position != 1) {
                hideChorusPanel();
            } else {
                sendPageSelect(1);

                if (panelVisibility == View.VISIBLE) {
                    centerPanel.setVisibility(panelVisibility);
                }
                showChorusPanel();
                pageScrolling = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!pageScrolling) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageScrolling = true;
                    sendPageSelect(0);
                }
            }
        }
    };

    /**
     * 离开中间页时隐藏控件
     */
    private void hideChorusPanel() {
        // Passing false hides the controls while keeping panelVisibility, so returning to the
        // middle page can bring them back.
        navButton.setVisibility(View.INVISIBLE);
        setControlsHidden(false);
        setMiddleVisibility(View.GONE);
    }

    /**
     * 回到中间页时恢复控件显示
     */
    private void showChorusPanel() {
        int visibility = centerPanel.getVisibility();
        leftPanel.setVisibility(visibility);
        rightPanel.setVisibility(visibility);
        centerPanel.setVisibility(visibility);
        navButton.setVisibility(View.VISIBLE);
        setMiddleVisibility(View.VISIBLE);
    }

    private void setMiddleVisibility(int visibility) {
        // Once the static banner flag is set, a cached view is forced GONE whatever visibility was
        // asked for; if the flag is set but the view was never found, nothing happens.
        if (PlayOpusCompetitionDelegate.liveBannerDismissed && alphaNone != null) {
            alphaNone.setVisibility(View.GONE);
        } else {
            if (!PlayOpusCompetitionDelegate.liveBannerDismissed) {
                if (alphaNone == null && playOpusHost != null
                        && playOpusHost.getContainer() != null) {
                    alphaNone = playOpusHost.getContainer()
                            .findViewById(ResourceIds.ViewIds.ktv_middle_view);
                }

                if (alphaNone != null) {
                    // Values other than the three View visibility constants are ignored.
                    if (visibility == View.VISIBLE || visibility == View.INVISIBLE
                            || visibility == View.GONE) {
                        alphaNone.setVisibility(visibility);
                    }
                }
            }
        }
    }

    /**
     * 重新计时，5秒后自动隐藏控件
     */
    private void restartHideTimer() {
        // Removing before posting keeps at most one pending hide from this method; with a null
        // runnable nothing is scheduled.
        if (getHandler() != null) {
            if (hideRunnable != null) {
                getHandler().removeCallbacks(hideRunnable);
            }
        }
        if (hideRunnable != null) {
            postDelayed(hideRunnable, 5000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cover is recycled only if not already recycled; both bitmap fields are cleared so
        // later events cannot reach recycled bitmaps through them.
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
        coverBitmap = null;
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        blurBitmap = null;
        hostPanel = null;
        chorusPanel = null;

        // With the runnable cleared, later restartHideTimer calls post nothing.
        hideRunnable = null;
    }

    /**
     * Posted on the default EventBus: page 1 when the middle page is selected, page 0 on the first
     * drag away from it.
     */
    public void sendPageSelect(int page) {
        PageSelectEvent pageSelectEvent = new PageSelectEvent();
        pageSelectEvent.page = page;
        EventBus.getDefault().post(pageSelectEvent);
    }

}
