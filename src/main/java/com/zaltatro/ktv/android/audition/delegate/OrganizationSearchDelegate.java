/*
 * Shows organization search results for OrganizationSearchFragment. initViews sets the "hot" and
 * "all" tip headers from the config stored in AuditionPreference, falling back to string resources
 * when there is no config or the tip is empty. It also creates the adapter and hides the list.
 * setSearchResults fills the list, and an item click hands the adapter and position back to the
 * fragment, which reads the chosen item from the adapter.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.dto.sing.audition.OrgSearchItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.OrgSearchAdapter;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.fragment.OrganizationSearchFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

/**
 * 组织搜索代理类
 */
public class OrganizationSearchDelegate extends BaseDelegate {
    /**
     * A typed reference is kept so item clicks can call onOrgItemSelected.
     */
    private OrganizationSearchFragment searchFragment;

    private OrgSearchAdapter adapter;

    private View listContainer;

    private LinearListView listView;

    public OrganizationSearchDelegate(OrganizationSearchFragment fragment, View rootView){
        super(fragment);
        this.searchFragment = fragment;
        initViews(rootView);
        bindListeners();
    }


    private void initViews(View rootView) {
        listContainer = rootView.findViewById(R.id.b0);
        TextView hotTip = (TextView) rootView.findViewById(R.id.b1);
        TextView allTip = (TextView) rootView.findViewById(R.id.b3);
        // The config is null until a config request has stored one, and then the resource defaults
        // are used.
        ActivityConfigInfo configInfo = AuditionPreference.getInstance().getConfigInfo();
        String defaultHotTip = context.getString(R.string.a9);
        if(configInfo != null){
            String searchHotTip = configInfo.getSearchHotTip();
            if(!TextUtils.isEmpty(searchHotTip)){
                defaultHotTip = searchHotTip;
            }
        }
        hotTip.setText(defaultHotTip);
        String defaultAllTip = context.getString(R.string.a7);
        if (configInfo != null) {
            String searchAllTip = configInfo.getSearchAllTip();
            if(!TextUtils.isEmpty(searchAllTip)){
                defaultAllTip = searchAllTip;
            }
        }
        allTip.setText(defaultAllTip);
        listView = (LinearListView) rootView.findViewById(R.id.b2);
        listView.setOrientation(1);
        adapter = new OrgSearchAdapter(context);
        listView.setAdapter(adapter);
        // The list stays hidden until setSearchResults receives a non-empty list.
        listContainer.setVisibility(View.GONE);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                if (searchFragment != null) {
                    // The adapter is passed along with the position so the fragment can read the
                    // item itself.
                    searchFragment.onOrgItemSelected(adapter, position);
                }
            }
        });
    }

    public void setSearchResults(List<OrgSearchItem> bindList) {
        // A null or empty list only hides the container; the adapter keeps its previous items.
        if(CollectionUtils.isEmpty(bindList)){
            listContainer.setVisibility(View.GONE);
        }else{
            listContainer.setVisibility(View.VISIBLE);
            adapter.setList(bindList);
        }
    }
}
