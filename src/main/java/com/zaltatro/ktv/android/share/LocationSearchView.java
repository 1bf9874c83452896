/*
 * Searches places by keyword for the location picker and lets the user pick one. Every change of
 * the input text runs search, which sends an asynchronous AMap place query in the set city. The
 * query is bounded by a circle around the set point when one is known. onPoiSearched turns the
 * answer into ShareLocation rows, and a click hands the picked row to the select listener. Only
 * answers whose query string matches the latest keyword reach the list.
 */
package com.zaltatro.ktv.android.share;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.share.adapter.ShareEntryAdapter;
import com.zaltatro.ktv.android.share.entry.ShareLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置页的搜索面板：输入关键字后在当前城市、当前位置附近搜索地点，点选一条即选中该位置
 */
public class LocationSearchView extends BaseDelegate implements PoiSearch.OnPoiSearchListener {

    public interface PoiSelectListener {
        void onItemSelected(ShareLocation location);

        void onCancelClick();
    }

    /**
     * Only the first page (page 0) of this size is asked for.
     */
    private static final int PAGE_SIZE = 20;

    private final View panel;
    private final EditText input;
    private final ListView resultList;
    private final ShareEntryAdapter adapter;
    private PoiSelectListener selectListener;

    private String city = "";
    private double longitude;
    private double latitude;
    /**
     * The radius is in metres and stays 2000 until setSearchParams replaces it.
     */
    private int searchRadius = 2000;
    /**
     * This is the keyword of the latest search, empty ones included. onPoiSearched drops any
     * answer for another keyword.
     */
    private String searchingKeyword;

    public LocationSearchView(KtvBaseFragment fragment, View root) {
        super(fragment);
        panel = root.findViewById(R.id.ktv_poi_search_panel);
        input = (EditText) root.findViewById(R.id.ktv_poi_search_input);
        resultList = (ListView) root.findViewById(R.id.ktv_poi_search_list);
        View cancel = root.findViewById(R.id.ktv_poi_search_cancel);

        adapter = new ShareEntryAdapter(fragment.getActivity());
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so the headers are subtracted to get the
                // adapter index. A null item is ignored.
                ShareLocation location = adapter.getItemT(position - resultList.getHeaderViewsCount());
                if (location != null && selectListener != null) {
                    selectListener.onItemSelected(location);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onCancelClick();
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new search with the trimmed text, and answers to older edits
                // are filtered out when they arrive.
                search(s.toString().trim());
            }
        });
        panel.setVisibility(View.GONE);
    }

    /** 搜索的范围：城市、关键字（初始内容）、中心经纬度与半径（米） */
    public void setSearchParams(String city, String keyword, double longitude, double latitude, int searchRadius) {
        this.city = city == null ? "" : city;
        this.longitude = longitude;
        this.latitude = latitude;
        this.searchRadius = searchRadius;
        // The fields are set before the text, because setText fires the watcher and that search
        // must use the new city and centre. An empty keyword leaves the input as it is.
        if (!TextUtils.isEmpty(keyword)) {
            input.setText(keyword);
        }
    }

    public void setSelectListener(PoiSelectListener listener) {
        this.selectListener = listener;
    }

    /** 显示或收起搜索面板；收起时清空输入与结果 */
    public void setPanelVisible(boolean visible) {
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            input.requestFocus();
        } else {
            // Clearing the text runs search(""), which sets the latest keyword to "" so pending
            // answers are dropped.
            input.setText("");
            adapter.setList(null);
        }
    }

    private void search(String keyword) {
        searchingKeyword = keyword;
        // An empty keyword sends no request, but it still replaces searchingKeyword, so earlier
        // answers are ignored.
        if (TextUtils.isEmpty(keyword)) {
            adapter.setList(null);
            return;
        }
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        // A zero latitude or longitude counts as no known point. For example, latitude 0 searches
        // the whole city without a circle.
        if (latitude != 0 && longitude != 0) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), searchRadius, true));
        }
        // The answer arrives later through onPoiSearched, which this object was set as listener
        // for.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult data, int result) {
        // 只显示最近一次输入的结果
        if (data == null || data.getQuery() == null
                || !TextUtils.equals(searchingKeyword, data.getQuery().getQueryString())) {
            return;
        }
        List<ShareLocation> locations = new ArrayList<ShareLocation>();
        // Only result code 1000 with a non-null list fills rows. Any other code gives an empty
        // list that replaces the earlier rows.
        if (result == 1000 && data.getPois() != null) {
            for (PoiItem item : data.getPois()) {
                LatLonPoint point = item.getLatLonPoint();
                // Places without coordinates are left out, since a ShareLocation needs both
                // values.
                if (point != null) {
                    // The constructor takes longitude before latitude, the reverse of LatLonPoint.
                    locations.add(new ShareLocation(item.getTitle(), point.getLongitude(), point.getLatitude(),
                            item.getSnippet(), item.getCityName()));
                }
            }
        }
        adapter.setList(locations);
    }

    /**
     * Single-item searches are never started here, so this stays empty.
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int result) {
    }
}
