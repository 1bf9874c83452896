/*
 * Loads the free-coin list for a fragment and shows it in a ListView. onViewCreated binds the
 * views and adapter. loadFreeCoins then queries the server, and its callbacks refill the adapter
 * and toggle the container view, or show a toast on failure.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.gift.FreeMoneyList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.FreeMoneyListProtocol;
import com.zaltatro.ktv.android.sendgift.adapter.FreeMoneyAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

/**
 * 作用：获取免费唱币相关的代理方法
 */
public class FreeCoinDelegate extends LoadingDelegate {

    private FreeMoneyAdapter adapter;

    private View emptyView;

    private ListView listView;

    public FreeCoinDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    /**
     * initView must run before loadFreeCoins, because both callbacks use emptyView and adapter.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        initView(view);
    }

    public void initView(View parent) {
        emptyView = parent.findViewById(ResourceIds.ViewIds.free_money_container);
        listView = (ListView) parent.findViewById(ResourceIds.ViewIds.free_money_list_view);
        adapter = new FreeMoneyAdapter(getContext());
        listView.setAdapter(adapter);
    }

    /**
     * Each call builds a new protocol object and starts a new query. Several calls can be in
     * flight at once, and each response updates the list when it arrives.
     */
    public void loadFreeCoins() {
        FreeMoneyListProtocol freeMoneyListProtocol = new FreeMoneyListProtocol(getContext());
        freeMoneyListProtocol.queryFreeMoneyList(new FreeMoneyListProtocol.FreeMoneyListCallback() {
            @Override
            public void onSuccess(FreeMoneyList freeMoneyList) {
                // The response can come back after the fragment is gone. isAttached stops it from
                // touching views that no longer matter.
                if (!isAttached) {
                    return;
                }
                // A null result and an empty list are handled the same way. Otherwise the adapter
                // is cleared first, so the new list replaces the old one instead of adding to it.
                if (freeMoneyList != null && CollectionUtils.isNotEmpty(freeMoneyList.getList())) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.clear();
                    adapter.setList(freeMoneyList.getList());
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errCode, String msg, ProtocolError error) {
                if (!isAttached) {
                    return;
                }
                // When the device is offline, the network-unavailable string replaces the server
                // message. The fixed Chinese text is used only if the message that results is
                // empty.
                String errorMsg = msg;
                if (!DisplayUtils.isNetworkAvailable(getContext())) {
                    errorMsg = getContext().getString(ResourceIds.KtvStringResource.network_unavailable);
                }
                emptyView.setVisibility(View.GONE);
                showToast(TextUtils.isEmpty(errorMsg) ? "获取免费唱币列表失败！" : errorMsg);
            }
        });
    }
}
