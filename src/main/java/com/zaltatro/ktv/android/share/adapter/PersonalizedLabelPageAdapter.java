/*
 * Splits a list of PlayerRemark labels into pages of PAGE_SIZE items for a ViewPager, with each
 * page holding a three-column GridView backed by its own LabelGridAdapter. setData must run before
 * the pager asks for items, because it builds every page view up front; instantiateItem only
 * reattaches those prebuilt views. A tap on any grid marks that slot on every page's adapter and
 * posts a LabelSelectEvent with the flat index and the page on EventBus.
 */
package com.zaltatro.ktv.android.share.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatro.dto.sing.opus.PlayerRemark;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.share.event.LabelSelectEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 个性化标签分页适配器
 */
public class PersonalizedLabelPageAdapter extends PagerAdapter {
    protected Context context;
    private List<PlayerRemark> remarks;
    /**
     * Both the page count and the flat index sent on click use this value, so changing it after
     * buildPages leaves them out of step with the pages already built.
     */
    public static int PAGE_SIZE = 6; // 每页个数
    private List<View> pageViews;
    private List<LabelGridAdapter> gridAdapters;

    public PersonalizedLabelPageAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reports at least one page so the pager is never empty; with no remarks, getPageCount is
        // 0 and this returns 1.
        int pageCount = getPageCount();
        return pageCount == 0 ? 1 : pageCount;

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj;
        // Reuses a view built by buildPages. It is removed first so addView does not fail when the
        // container still holds it as a child; positions with no prebuilt view go to the base
        // class.
        if(pageViews != null && pageViews.size() > position){
            View child = pageViews.get(position);
            obj = child;
            container.removeView(child);
            container.addView(child);
        } else{
            obj = super.instantiateItem(container, position);
        }
        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Ceiling division: 13 remarks gives 13 / 6 = 2 with remainder 1, so 3 pages.
     */
    public int getPageCount() {
        int count = remarks == null ? 0 : remarks.size();
        int pageCount = count / PAGE_SIZE;
        boolean flag = count % PAGE_SIZE != 0;
        if (flag) {
            pageCount++;
        }
        return pageCount;
    }

    public void setData(List<PlayerRemark> remarks){
        this.remarks = remarks;
        // A null or empty list becomes one blank PlayerRemark, so there is always one page with
        // one cell.
        if (CollectionUtils.isEmpty((Collection<?>) remarks)) {
            this.remarks = new ArrayList<>();
            this.remarks.add(new PlayerRemark());
        }
        buildPages();
    }

    private void buildPages() {

        pageViews = new ArrayList<View>();
        gridAdapters = new ArrayList<>();
        int page = 0;
        int count = 0;
        // count is shared across pages, so each page takes the next slice: with 8 remarks, page 0
        // gets items 0 to 5 and page 1 gets items 6 and 7.
        while (page < getPageCount()) {
            View view = LayoutInflater.from(context).inflate(AppResources.layout.ktv_personalized_label_page, null);

            List<PlayerRemark> itemList = new ArrayList<PlayerRemark>();
            int row = 0;
            while (count < remarks.size() && row < PAGE_SIZE) {
                itemList.add(remarks.get(count));
                count++;
                row++;
            }
            LabelGridAdapter adapter = new LabelGridAdapter(context,page);
            adapter.setList(itemList);
            GridView gridView = (GridView) view.findViewById(AppResources.id.ktv_label_grid_view);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setNumColumns(3);
            gridView.setAdapter(adapter);
            final int pageIndex = page;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts a page-local position to an index into the whole list, e.g. page 1,
                    // position 2 gives 6 * 1 + 2 = 8.
                    int index = PAGE_SIZE * pageIndex + position;
                    // Passes the page-local position, so every page's adapter gets the same
                    // selected slot.
                    selectItem(position);
                    EventBus.getDefault().post(new LabelSelectEvent(index,pageIndex));
                }
            });
            pageViews.add(view);
            gridAdapters.add(adapter);
            page++;
        }
    }

    /**
     * Takes a position inside a page, not a page number, and applies it to each page's adapter.
     */
    private void selectItem(int pageIndex) {
        for(LabelGridAdapter adapter:gridAdapters){
            if(adapter!=null){
                adapter.setSelectedPosition(pageIndex);
            }
        }
    }
}
