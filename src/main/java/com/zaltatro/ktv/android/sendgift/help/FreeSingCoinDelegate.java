/*
 * Shows the list of free singing coins inside a fragment. initView binds the empty view and the
 * list and attaches a fresh adapter; loadFreeCoinList then fetches the list over the network and
 * feeds it into that adapter. initView must run before loadFreeCoinList, since both callbacks
 * touch the views and adapter it creates. Both callbacks do nothing once the inherited active flag
 * is false, so a reply that arrives after the page has gone leaves the views alone.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.gift.FreeMoneyList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.FreeMoneyRequest;
import com.zaltatro.ktv.android.sendgift.adapter.FreeMoneyAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

/**
 * 免费唱币列表Delegate
 *
 */
public class FreeSingCoinDelegate extends ProgressDelegate
{
    private View emptyView;
    private FreeMoneyAdapter coinAdapter;
    private ListView listView;

    public FreeSingCoinDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView(View contentView)
    {
        super.initView(contentView);
        emptyView = contentView.findViewById(R.id.b6c);
        listView = (ListView) contentView.findViewById(R.id.b6d);
        coinAdapter = new FreeMoneyAdapter(getContext());
        listView.setAdapter(coinAdapter);
    }

    /**
     * 加载免费唱币列表
     */
    public void loadFreeCoinList() {
        FreeMoneyRequest freeMoneyRequest = new FreeMoneyRequest(getContext());
        freeMoneyRequest.requestFreeMoney(new FreeMoneyRequest.FreeMoneyListener() {
            @Override
            public void onSuccess(FreeMoneyList freeMoneyList) {
                if(active) {
                    if(freeMoneyList == null || !CollectionUtils.isNotEmpty(freeMoneyList.getList())) {
                        emptyView.setVisibility(View.GONE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                        // The adapter is cleared first so rows from an earlier load are dropped
                        // before this reply's list goes in.
                        coinAdapter.clear();
                        coinAdapter.setList(freeMoneyList.getList());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                if(active) {
                    // When the device is offline, the server message is replaced by the app's
                    // offline string. An empty message still falls back to the fixed Chinese text
                    // on the toast line.
                    if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                        errorMsg = getContext().getString(R.string.aea);
                    }
                    emptyView.setVisibility(View.GONE);
                    showToast(TextUtils.isEmpty(errorMsg) ? "获取免费唱币列表失败！" : errorMsg);
                }
            }
        });
    }
}
