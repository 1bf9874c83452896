/*
 * Splits a gift list into pages of PAGE_SIZE for a ViewPager, each page a four-column GridView
 * with its own GiftAdapter. setAllGift copies the list and calls rebuildPages. For warehouse
 * lists, rebuildPages first computes hours left, drops expired gifts and sorts by time left. An
 * empty list yields one placeholder page. A grid click updates the static
 * SendGiftDialog.selectedPage and selectedPosition, reports the gift to the listener and plays an
 * enter-then-exit animation on the tapped cell. Because pages are rebuilt as new views,
 * notifyDataSetChanged and getItemPosition together make the pager drop the views it already
 * holds.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.android.sendgift.help.SendGiftDialog;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 送礼物页面礼物选择适配器
 * 分礼物页
 * 内有仓库礼物逻辑
 */
public class SelectGiftPageAdapter extends PagerAdapter {
    /**
     * Static, so any instance built with the four-argument constructor changes it for all
     * instances; paging and the click index math both read it.
     */
    public static int PAGE_SIZE = 8;//送礼物面板每一页显示的个数
    private Activity context;
    private OnGiftClickListener listener;
    /**
     * Tab type, passed to each GiftAdapter and written into SendGiftDialog.selectedPosition on
     * click.
     */
    private int type = 0;
    /**
     * Countdown read by getItemPosition while a reset is pending.
     */
    private int pageCount = 0;
    private List<Gift> gifts = new ArrayList<Gift>();
    private AllGift allGift;//全部礼物

    public static interface OnGiftClickListener {
        public void onGiftClick(Gift gift, int position);
    }

    protected List<View> pageViews = new ArrayList<View>();
    private Bitmap giftBackground;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * One adapter per page, in the same order as pageViews; both lists are cleared together on
     * rebuild.
     */
    private List<GiftAdapter> gridAdapters = new ArrayList<GiftAdapter>();
    private FreeGiftNumList freeGiftNums;
    private View selectedView;

    /** The same, with the number of gifts a page shows (the shared page size; 0 keeps it). */
    public SelectGiftPageAdapter(Activity context, OnGiftClickListener l, int giftsPerPage, int type) {
        this(context, l, type);
        // Zero or negative keeps the current shared size.
        if (giftsPerPage > 0) {
            PAGE_SIZE = giftsPerPage;
        }
    }

    public SelectGiftPageAdapter(Activity context, OnGiftClickListener l, int type) {
        this.context = context;
        this.listener = l;
        this.type = type;
        enterAnimation = AnimationUtils.loadAnimation(this.context, R.anim.u);
        exitAnimation = AnimationUtils.loadAnimation(this.context, R.anim.v);
    }

    /**
     * Set by setAllGift so the pager treats its old page views as removed.
     */
    private boolean needsReset = false;

    private void rebuildPages() {
        int pageCount = getPageCount();
        int giftCount = getGiftCount();
        pageViews.clear();
        gridAdapters.clear();

        int isFree = 0;
        if (allGift != null) {
            isFree = allGift.getIsFree();
        }
        //是否为仓库礼物
        boolean _isFree = isFree == 1;
        // The warehouse flag comes from allGift; when allGift is null, the list is treated as paid
        // gifts.
        if (_isFree) {//仓库礼物，需过滤和排序
            computeLeftHours(gifts);
            filterAndSortGifts(gifts);
            // Filtering can shrink the list, so the counts taken above are recomputed.
            giftCount = getGiftCount();
            pageCount = getPageCount();
        }

        View gridView = null;
        int start = 0;
        //礼物为空
        if (giftCount == 0) {
            gridView = LayoutInflater.from(this.context).inflate(R.layout.nj, null);
            gridView.findViewById(R.id.bf3).setVisibility(View.GONE);
            gridView.findViewById(R.id.bf4).setVisibility(View.VISIBLE);
            //仓库礼物时提示语改变
            TextView title = (TextView) gridView.findViewById(R.id.bf5);
            if (_isFree) {
                title.setText("仓库里面空空的");
            } else {
                title.setText("这里空空的");
            }
            pageViews.add(gridView);
            return;
        }
        //逐页创建数据
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            gridView = LayoutInflater.from(this.context).inflate(R.layout.nj, null);
            List<Gift> list = new ArrayList<Gift>();
            // start carries over between pages; for example, 17 gifts with PAGE_SIZE 8 fill pages
            // of 8, 8 and 1.
            for (int count = 0; start < giftCount && count < PAGE_SIZE; start++, count++) {
                list.add(gifts.get(start));
            }

            final int pageIndexs = pageIndex;
            GridView grid = (GridView) gridView.findViewById(R.id.bf3);
            final GiftAdapter adapter = new GiftAdapter(this.context, pageIndex, type);
            // The free counts and background are set before the data, so the first render already
            // uses them.
            adapter.setFreeGiftNums(freeGiftNums);
            adapter.setBitmap(giftBackground);
            gridAdapters.add(adapter);
            adapter.addData(list);
            // A transparent selector hides the grid's default press highlight; GiftAdapter draws
            // the selection itself.
            grid.setSelector(new ColorDrawable(0));
            grid.setNumColumns(4);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (SendGiftController.sendMode == 0) {
                        KtvStatistics.onEvent(context, "ktv_click_gift_board");
                    }
                    // Only a change of page, tab or index is handled, so tapping the already
                    // selected cell again does nothing. The adapter's selected index is read here
                    // but not changed.
                    if (SendGiftDialog.selectedPage != pageIndexs
                            || SendGiftDialog.selectedPosition != type
                            || (adapter.getSelectedPosition() != position)) {

                        SendGiftDialog.selectedPage = pageIndexs;
                        SendGiftDialog.selectedPosition = type;

                        // Grid position maps back to the full list, e.g. page 1, cell 3 with
                        // PAGE_SIZE 8 gives gift 11.
                        int pos = pageIndexs * PAGE_SIZE + position;
                        if (listener != null) {
                            listener.onGiftClick(gifts.get(pos), position);
                        }
                        // The previous cell's animation is stopped before the new cell takes over.
                        if (selectedView != null) {
                            selectedView.clearAnimation();
                        }
                        selectedView = view;
                        animateSelection();
                    }
                }
            });
            pageViews.add(gridView);
        }
    }

    private void animateSelection() {
        if (selectedView != null) {
            if (enterAnimation == null) {
                enterAnimation = AnimationUtils.loadAnimation(this.context, R.anim.u);
            }

            if (exitAnimation == null) {
                exitAnimation = AnimationUtils.loadAnimation(this.context, R.anim.v);
            }

            // Both animations are cancelled and the listener is replaced on each call, so the exit
            // animation always starts on the current selectedView once enter ends.
            enterAnimation.cancel();
            exitAnimation.cancel();

            enterAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (selectedView != null) {
                        selectedView.startAnimation(exitAnimation);
                    }
                }
            });
            selectedView.startAnimation(enterAnimation);
        }
    }

    /**
     * 计算仓库礼物剩余小时数
     */
    private void computeLeftHours(List<Gift> gifts) {
        // 计算剩余小时数
        for (Gift gift : gifts) {
            // 不过期
            if (gift.getWarehouseDuration() == 0) {
                // Integer.MAX_VALUE sorts never-expiring gifts after all others and keeps them out
                // of the expiry filter.
                gift.setLeftHours(Integer.MAX_VALUE);
            } else {
                long getTime = gift.getGetTime();
                // Example: a duration of 7200 s with current time 1,800,000 ms after getTime
                // leaves 5400 s, i.e. 1.5 h, which rounds up to 2 hours.
                long expTime = getTime + gift.getWarehouseDuration() * 1000;
                long current = SendGiftDialog.giftTime;
                // A server time of 0 means none was received, so the device clock is used.
                if (current == 0) {//取本地时间
                    current = System.currentTimeMillis();
                }
                double lastSeconds = (expTime - current) / 1000d;
                // Rounding up counts any part of an hour as one, e.g. 1 s left gives 1; a gift 30
                // min past expiry gives ceil(-0.5) = 0 and is then filtered out.
                int leftHours = (int) Math.ceil(lastSeconds / 3600);
                gift.setLeftHours(leftHours);
            }
        }
    }

    /**
     * 过滤并排序gift
     */
    private void filterAndSortGifts(List<Gift> gifts) {
        // Null or empty lists are left as they are.
        if (!CollectionUtils.isNotEmpty(gifts))
            return;
        Iterator<Gift> iterator = gifts.iterator();
        while (iterator.hasNext()) {
            Gift gift = iterator.next();
            //去除过期礼物
            if (gift.getLeftHours() <= 0) {
                iterator.remove();
            }
        }
        //按剩余时间正序排列，时间最近的在前面
        if (gifts.size() > 1) {
            // Sorted ascending by hours left; Collections.sort is stable, so gifts with equal
            // hours keep their incoming order.
            Collections.sort(gifts, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Gift gift1 = (Gift) o1;
                    Gift gift2 = (Gift) o2;
                    return compareGifts(gift1, gift2);
                }

                private int compareGifts(Gift gift1, Gift gift2) {
                    int leftHours1 = gift1.getLeftHours();
                    int leftHours2 = gift2.getLeftHours();
                    //小的在前
                    if (leftHours1 < leftHours2) {
                        return -1;
                    } else if (leftHours1 > leftHours2) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /** The gift view tapped last (it carries the selection animation), or null. */
    public View getSelectedView() {
        return selectedView;
    }

    private int freeGiftCount;

    /** How many free gifts the user can still send (shown with the free gifts). */
    public void setFreeGiftCount(int freeGiftCount) {
        // Only stored here; no paging or rendering in this adapter reads it.
        this.freeGiftCount = freeGiftCount;
    }

    public int getFreeGiftCount() {
        return freeGiftCount;
    }

    public void setGiftBackground(Bitmap bitmap) {
        giftBackground = bitmap;
    }

    public void setSelectedPosition(int position) {
        // Applies the same index to every page; GiftAdapter highlights only the page and tab
        // matching the static SendGiftDialog fields.
        for (GiftAdapter adapter : gridAdapters) {
            adapter.setSelectedPosition(position);
        }
    }

    public void setFreeGiftNums(FreeGiftNumList list) {
        // Kept so pages built later by rebuildPages get the counts too.
        freeGiftNums = list;
        for (GiftAdapter adapter : gridAdapters) {
            adapter.setFreeGiftNums(list);
        }
    }

    public void setAllGift(AllGift allGift) {
        // A null argument is ignored and the current pages stay.
        if (allGift == null)
            return;

        this.allGift = allGift;
        // 拷贝一份数据
        gifts = new ArrayList<Gift>(allGift.getGiftList());
        // The flag is set before notifyDataSetChanged so getItemPosition sees it during that call.
        needsReset = true;
        rebuildPages();
        notifyDataSetChanged();
    }

    public List<View> getPageViews() {
        return pageViews;
    }

    /**
     * 获取礼物数量
     */
    public int getGiftCount() {
        // CollectionUtils.isEmpty also covers a null list.
        return CollectionUtils.isEmpty(gifts) ? 0 : gifts.size();
    }

    @Override
    public int getCount() {
        // At least one page is reported, matching the single placeholder page rebuildPages adds
        // for an empty list.
        int count = getPageCount();
        //这个地方给默认为1，刷新页面的时候保证能够刷新出来是空的，所有在页面中加了一个空白的
        return count == 0 ? 1 : count;
    }

    private int getPageCount() {
        // Rounds up, e.g. 17 gifts with PAGE_SIZE 8 gives 2 full pages plus 1, so 3 pages.
        int pageCount = getGiftCount() / PAGE_SIZE;
        if (getGiftCount() % PAGE_SIZE != 0) {
            pageCount++;
        }
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager position indexes pageViews directly, so pages exist only after rebuildPages
        // has run.
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public void notifyDataSetChanged() {
        // pageCount is set before super because super asks getItemPosition about each held view.
        pageCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // While a reset is pending, each call uses up one count and returns POSITION_NONE; the
        // flag clears at zero, e.g. 3 pages give NONE for the first three calls.
        if (pageCount > 0 && needsReset) {
            pageCount--;
            if (pageCount == 0) {
                needsReset = false;
            }
            return POSITION_NONE;
        }
        // Views left over from an earlier build are reported as removed.
        if (!pageViews.contains(object)) {
            return POSITION_NONE;
        }
        // 默认返回POSITION_UNCHANGED，表示数据没改变
        return super.getItemPosition(object);
    }

}
