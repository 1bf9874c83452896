/*
 * Shows a song list split into swipeable pages of five, with a dot indicator, a title carrying the
 * total, and a one-time slide hint. setSongs is the entry point: it cuts the list into pages keyed
 * by index, builds the first three page views, and the page-change listener later adds more pages
 * as the user swipes. Every page gets its own MatchSongAdapter, which is kept in itemAdapters so
 * that setSlideEnabled and setOnPkClickListener can reach pages already built. Row clicks open the
 * song's PK detail, and the per-song button starts recording unless a caller-supplied listener
 * replaces it.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorKeys;
import com.zaltatro.common.skinpro.util.ColorUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.match.activity.MatchSongPKDetailFragment;
import com.zaltatro.ktv.android.match.adapter.MatchDetailPKSongPageAdapter;
import com.zaltatro.ktv.android.match.adapter.MatchSongAdapter;
import com.zaltatro.ktv.android.match.widget.DecoratorViewPager;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对战歌曲按页展示代理
 * 
 */
public class MatchDetailPKSongDelegate {

    private Activity activity;
    private KtvBaseFragment fragment;

    public MatchDetailPKSongDelegate(Activity activity, KtvBaseFragment fragment, View mView) {
        this.activity = activity;
        this.fragment = fragment;
        bindViews(mView);

    }

    private ViewPager pager;
    private CircleFlowIndicator indicator;
    private TextView titleText;
    private MatchDetailPKSongPageAdapter pageAdapter;
    private List<View> pageViews;

    private Set<Integer> loadedPages;

    /**
     * Must run before setSongs, because setSongs uses the pager, indicator, title and adapter
     * bound here. The two dot bitmaps are built in a try block, so an OutOfMemoryError leaves the
     * indicator with its own default bitmaps instead of crashing.
     */
    private void bindViews(View mView) {
        pager = (ViewPager) mView.findViewById(R.id.aie);
        pageAdapter = new MatchDetailPKSongPageAdapter();
        pager.setAdapter(pageAdapter);
        indicator = (CircleFlowIndicator) mView.findViewById(R.id.aib);
        indicator.setVisibility(View.GONE);
        indicator.setIndicatorPadding(14);
        try {
            commonBitmap = createColorDot(ColorUtils.getAlphaColor(SkinManager.getInstance().getColor(
                    SkinColorKeys.SECONDARY_TEXT_COLOR), 0.4f));
            currentBitmap = createColorDot(SkinManager.getInstance().getColor(
                    SkinColorKeys.HIGHLIGHT_COLOR));
            indicator.setCircleFlowIndicatorCommonBitmap(commonBitmap);
            indicator.setCircleFlowIndicatorCurrentBitmap(currentBitmap);
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
        }
        titleText = (TextView) mView.findViewById(R.id.ai_);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last selected position, read when scrolling settles to decide whether more pages
            // should be built.
            private int selectedPage;

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                updateIndicatorOffset();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                KtvStatistics.onEvent(activity, "ktv_pk_sheet_switch");
                updateIndicatorOffset();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (DebugLog.isDebug) {
                    DebugLog.logDebug("MatchDetailPKSongDelegate", "state:" + state);
                }
                // Pages are built lazily, only once scrolling is idle. They are added when built
                // views are fewer than the page count and the next position is even or equals the
                // built count. Example with 8 pages and 3 built: settling on position 1 gives
                // nextPage 2, so toLoad is 3+3=6 and pages 3 to 5 are added. Settling on 3 gives
                // nextPage 4, and 6+3=9 is capped at 8, so pages 6 and 7 are added.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && loadedPages != null && pageViews != null) {
                    int viewsCount = pageViews.size();
                    int nextPage = selectedPage + 1;
                    if (viewsCount < loadedPages.size()
                            && (nextPage % 2 == 0 || nextPage == viewsCount)) {
                        int toLoad = viewsCount + 2 + 1;
                        toLoad = toLoad <= loadedPages.size() ? toLoad
                                : loadedPages.size();
                        for (int i = pageViews.size(); i < toLoad; i++) {
                            addPage(i);
                            if (DebugLog.isDebug) {
                                DebugLog.logDebug("MatchDetailPKSongDelegate",
                                        "添加项:" + i);
                            }
                        }
                        // The adapter only shows new pages after it receives the grown list.
                        pageAdapter.setViews(pageViews);
                    }
                }
            }

        });
    }

    /**
     * The dot position is the current item modulo the adapter's real count, and falls back to 0
     * when that count is 0 or less.
     */
    private void updateIndicatorOffset() {
        if (indicator != null && pageAdapter != null && pager != null) {
            int pos = 0;
            if (pageAdapter != null && pageAdapter.getRealCount() > 0) {
                pos = pager.getCurrentItem() % pageAdapter.getRealCount();
            }
            indicator.setIndicatorOffset(pos);
        }

    }

    private Bitmap commonBitmap, currentBitmap;

    /**
     * Draws a filled circle: a 6dp square, converted to pixels, with corner radius of half its
     * width. The integer halving drops a leftover pixel on odd sizes.
     */
    private Bitmap createColorDot(int color) {
        int doWidth = NetworkUtils2.dip2px(activity, 6);
        Bitmap bit = Bitmap.createBitmap(doWidth, doWidth,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bit);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF(0, 0, doWidth, doWidth);
        canvas.drawRoundRect(rect, doWidth / 2, doWidth / 2, paint);
        return bit;
    }

    /**
     * Maps a page index to its up to five songs. It is rebuilt by each setSongs call and read by
     * addPage.
     */
    Map<Integer, List<MatchSongItem>> songPages;

    private List<MatchSongAdapter> itemAdapters;
    private int immunity;
    private int matchState;
    private int remainNum;

    public void setSongs(List<MatchSongItem> songs, int immunity,
            int matchState, int remainNum) {
        if (songs != null) {
            this.immunity = immunity;
            this.matchState = matchState;
            this.remainNum = remainNum;
            int total = songs.size();
            titleText.setText(activity.getString(R.string.vp, total));
            // Each row is dimension b4 plus 0.5dp. The pager is sized to at most five rows plus
            // 2dp, so a list of 3 songs gets 3 rows of height and any list longer than 5 gets
            // exactly 5.
            int listHight = 0;
            float itemHight = activity.getResources().getDimension(
                    R.dimen.b4) + NetworkUtils2.dip2px(activity, 0.5f);
            if (total > 5) {
                indicator.setVisibility(View.VISIBLE);
                listHight = (int) (5 * itemHight) + NetworkUtils2.dip2px(activity, 2);
                // Page count is a ceiling division: 12 songs give 12/5=2 plus 1 for the remainder,
                // so 3 dots. At five songs or fewer there is a single page and no indicator.
                indicator.setCount(total / 5 + (total % 5 != 0 ? 1 : 0));
            } else {
                indicator.setVisibility(View.GONE);
                listHight = (int) (total * itemHight) + NetworkUtils2.dip2px(activity, 2);
                indicator.setCount(0);
            }
            if (listHight > 0) {
                ViewGroup.LayoutParams pagerParams = pager.getLayoutParams();
                pagerParams.height = listHight;
            }
            // Clears the old collections before they are replaced. The adapter list is reused and
            // emptied, so toggles only reach the new pages.
            if (pageViews != null) {
                pageViews.clear();
            }
            if (loadedPages != null) {
                loadedPages.clear();
            }
            if (songPages != null) {
                songPages.clear();
            }
            pageViews = new ArrayList<View>();
            loadedPages = new HashSet<Integer>();
            if (itemAdapters == null) {
                itemAdapters = new ArrayList<MatchSongAdapter>();
            }
            itemAdapters.clear();
            songPages = new HashMap<Integer, List<MatchSongItem>>();
            int j = 0;
            List<MatchSongItem> pageSongs = null;
            // Each fifth index starts a new page. For 12 songs this produces keys 0, 1 and 2
            // holding 5, 5 and 2 songs. loadedPages ends up holding every page index, so its size
            // is the page count.
            for (int i = 0; i < total; i++) {
                if (i % 5 == 0) {
                    pageSongs = new ArrayList<MatchSongItem>();
                    songPages.put(j, pageSongs);
                    loadedPages.add(j);
                    j++;
                }
                if (pageSongs != null) {
                    pageSongs.add(songs.get(i));
                }
            }
            int pages = loadedPages.size();
            // Builds at most three pages up front. The rest are left to the idle-scroll listener.
            for (int i = 0; i < (pages <= 3 ? pages : 3); i++) {
                addPage(i);
            }

            pageAdapter.setViews(pageViews);
            ParallaxPageTransformer pageTransformer = new ParallaxPageTransformer(
                    this);
            pager.setPageTransformer(true, pageTransformer);
            // Keeps two pages on each side attached so the parallax transform can move the
            // neighbouring pages.
            pager.setOffscreenPageLimit(2);

            // 提示滚动
            if (!ConfigManager.getBoolean("keyPkSongSlideGuideShow", false)
                    && enabled) {
                ConfigManager.putBoolean("keyPkSongSlideGuideShow", true);
                // After one second the pager slides left by 150dp over one second. On end, the
                // listener is cleared first so the return animation does not call back into it,
                // and then the pager returns to 0 in 200ms.
                pager.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (enabled) {
                            pager.animate().setDuration(1000)
                            .translationX(
                                    -NetworkUtils2.dip2px(activity, 150))
                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                .setListener(new AnimatorListenerAdapter() {

                                    @Override
                                    public void onAnimationEnd(
                                            Animator animation) {
                                        pager.animate().setListener(
                                                null);
                                        pager.animate()
                                                .setDuration(200)
                                                .setInterpolator(
                                                        new DecelerateInterpolator())
                                                .translationX(0).start();
                                    }

                                });
                        }
                    }
                }, 1000);
            }

        }
    }

    /**
     * Inflates one vertical list page, gives it a new adapter with the index as its header count,
     * and appends it to pageViews. The call order matters: the adapter joins itemAdapters and
     * takes the current enabled flag, so pages built after setSlideEnabled still match. The
     * adapter is also stored as the view's tag, which the row click handler reads back. An index
     * with no songs gets an empty adapter.
     */
    private void addPage(int pageIndex) {
        LinearListView view = (LinearListView) LayoutInflater.from(activity)
                .inflate(R.layout.i8, null);
        if (view != null) {
            view.setOrientation(LinearLayout.VERTICAL);
            MatchSongAdapter itemAdapter = new MatchSongAdapter(activity);
            itemAdapter.setHeaderCount(pageIndex);
            itemAdapters.add(itemAdapter);
            itemAdapter.setClickable(enabled);
            view.setAdapter(itemAdapter);
            view.setTag(itemAdapter);
            if (songPages.containsKey(pageIndex)) {
                itemAdapter.setList(songPages.get(pageIndex));
            }
            if (fragment != null) {
                fragment.addIgnoredView(view);
            }
            bindItemListeners(view, itemAdapter);
            pageViews.add(view);
        }
    }

    /**
     * Starts true. It gates both song clicks and the slide hint.
     */
    private boolean enabled = true;

    private MatchSongAdapter.OnSongClickListener pkClickListener;

    /**
     * Updates the adapters built so far. Pages added later read the flag in addPage.
     */
    public void setSlideEnabled(boolean enabled) {
        this.enabled = enabled;
        if (itemAdapters != null) {
            for (MatchSongAdapter adapter : itemAdapters) {
                adapter.setClickable(enabled);
            }
        }
    }

    /**
     * 设置对战按钮的点击回调
     * 
     * @param listener
     *            点击回调
     */
    public void setOnPkClickListener(MatchSongAdapter.OnSongClickListener listener) {
        this.pkClickListener = listener;
        if (itemAdapters != null) {
            for (MatchSongAdapter adapter : itemAdapters) {
                adapter.setOnSongClickListener(listener);
            }
        }
    }

    /**
     * Rows open the PK detail using the immunity, state and remaining count stored at click time,
     * not at page build time. The song button starts recording by default, but a listener set
     * through setOnPkClickListener replaces that default on every page built after it.
     */
    private void bindItemListeners(LinearListView view, MatchSongAdapter adapter) {
        view.setOnItemClickListener(new LinearListView.OnItemClickListener() {

            @Override
            public void onItemClick(LinearListView parent, View view,
                    int position, long id) {
                // The adapter comes from the list's tag, set in addPage.
                MatchSongAdapter adapter = ((MatchSongAdapter) parent.getTag());
                MatchSongItem item = adapter.getItemT(position);
                if (item != null) {
                    KtvStatistics.onEvent(activity,
                            "ktv_pk_click_anysong_pkdetail");
                    openPkDetail(item, immunity, matchState, remainNum);
                }
            }
        });
        adapter.setOnSongClickListener(new MatchSongAdapter.OnSongClickListener() {

            @Override
            public void onSongClick(MatchSongItem item) {
                KtvStatistics.onEvent(activity, "ktv_pk_click_gopk_button");
                startRecord(item);
            }
        });
        if (pkClickListener != null) {
            adapter.setOnSongClickListener(pkClickListener);
        }
    }

    /**
     * 开始录歌
     */
    private void startRecord(MatchSongItem item) {
        // Passes the converted song and a from-match flag to the recording screen.
        Bundle args = new Bundle();

        // 封装歌曲对象
        args.putParcelable(KtvIntent.KEY_SONG,
                SongConverter.convert(item.getSong()));
        args.putBoolean(KtvIntent.KEY_FROM_MATCH, true);

        // 跳转到录歌界面
        FragmentLauncher.startFragment(RecordFragment.class, args);
    }

    /**
     * 打开独立对战歌曲详情
     * 
     * @param item
     *            数据项
     */
    private void openPkDetail(MatchSongItem item, int immunity,
            int matchState, int remainNum) {
        Bundle data = new Bundle();
        data.putParcelable("key_matchsong", item);
        data.putInt("key_immunity", immunity);
        data.putInt("key_match_state", matchState);
        data.putInt("key_match_remain_num", remainNum);
        FragmentLauncher.startFragment(MatchSongPKDetailFragment.class, data);
    }

    /**
     * 执行页面切换动画
     * 
     * @param page
     *            页面
     * @param position
     *            偏移位置
     */
    private void applyPageTransform(View page, float position) {
        // Pages to the right (position > 0) move left by 25dp per unit of position, and pages to
        // the left move right by 33dp per unit. For example, position 0.5 shifts the page by
        // -12.5dp and position -1 shifts it by +33dp. The page at exactly 0 is left untouched.
        if (position > 0) {
            page.setTranslationX(-NetworkUtils2.dip2px(activity,
                    25) * position);
        } else if (position < 0) {
            page.setTranslationX(-NetworkUtils2.dip2px(activity, 33) * position);
        }
    }

    /**
     * 页面切换滑动效果
     *
     */
    class ParallaxPageTransformer implements ViewPager.PageTransformer {

        /**
         * Holds the delegate weakly. Once the delegate is collected, transformPage does nothing.
         */
        private WeakReference<MatchDetailPKSongDelegate> delegate;

        public ParallaxPageTransformer(MatchDetailPKSongDelegate delegate) {
            this.delegate = new WeakReference<MatchDetailPKSongDelegate>(
                    delegate);
        }

        @Override
        public void transformPage(View page, float offset) {
            if (delegate.get() != null) {
                delegate.get().applyPageTransform(page, offset);
            }
        }
    }

    /**
     * Forwards the parent only when the pager is a DecoratorViewPager. Otherwise it just stores
     * the value.
     */
    public void setNestedParent2(ViewGroup mNestedParent) {
        this.nestedParent = mNestedParent;
        if (pager instanceof DecoratorViewPager) {
            ((DecoratorViewPager) pager).setNestedParent(mNestedParent);
        }
    }

    private ViewGroup nestedParent;

    /**
     * Recycles the indicator dots and clears the fields. A second call skips bitmaps already
     * recycled or null. The dots are created only in bindViews.
     */
    public void releaseBitmaps() {
        if (commonBitmap != null && !commonBitmap.isRecycled()) {
            commonBitmap.recycle();
            commonBitmap = null;
        }
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }
}
