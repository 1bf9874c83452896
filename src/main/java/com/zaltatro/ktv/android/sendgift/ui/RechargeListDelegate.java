/*
 * Shows the recharge amount list with the user's coin balance, and turns a tap into a selection
 * sent on as message 1005. initViews builds a fixed local list of seven rows.
 * requestRechargeConfigs then fetches the balance and the server's amount list as two independent
 * requests, and only the award and discount fields of matching server rows are merged in. The
 * balance reply decides when the content appears, while a failure of either request replaces it
 * with the error view. initViews must run before requestRechargeConfigs, since the requests use
 * the views it looks up.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.debug.KtvDebugFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.MyPropertyRequest;
import com.zaltatro.ktv.android.protocol.recharge.RechargeConfigRequest;
import com.zaltatro.ktv.android.sendgift.adapter.RechargeAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 充值列表
 */
public class RechargeListDelegate extends GiftDialogDelegate {

    private RecyclerView recyclerView;
    private TextView balanceView;
    private KtvEmptyView emptyView;
    private View contentView;
    private RechargeAdapter adapter;
    /**
     * The order is fixed: indexes 0 to 5 hold the presets that mergeRechargeConfigs addresses by
     * position, and the last index holds the custom-amount row.
     */
    private List<RechargeConfigDto> rechargeConfigs = new ArrayList<>();
    private long targetUserId;
    /**
     * Rebuilt on every accepted tap of the last row.
     */
    private RechargeDialog2 customAmountDialog;

    /**
     * Time of the previous tap on the hidden debug entry; clickCount counts the current run of
     * quick taps.
     */
    private long lastClickTime;
    private int clickCount = 0;

    public RechargeListDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void initViews(View fragmentRootView) {
        super.initViews(fragmentRootView);
        recyclerView = (RecyclerView) fragmentRootView.findViewById(ResourceIds.id.recharge_list);
        balanceView = (TextView) fragmentRootView.findViewById(ResourceIds.id.balance_text);
        emptyView = (KtvEmptyView) fragmentRootView.findViewById(ResourceIds.id.empty_view);
        contentView = fragmentRootView.findViewById(ResourceIds.id.content_layout);

        // Builds the seven local rows that the adapter is created with; server data later only
        // amends them.
        initRechargeConfigs();
        adapter = new RechargeAdapter(context, ResourceIds.layout.recharge_list_item, rechargeConfigs);

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reruns both the balance and the config request.
                requestRechargeConfigs();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Restricted accounts get only a statistics event; no row is selected and no
                // dialog opens.
                if (DensityUtils.isRestricted(context, null)) {
                    KtvStatistics.logEvent(context, "ktv_consume_restricted_modal_show", "1");
                } else if (position < rechargeConfigs.size() - 1) {
                    KtvStatistics.logEvent(context, "ktv_click_myinfo_charge_money", rechargeConfigs.get(position).getRmb() + "");
                    adapter.selectItem(position);
                    sendObjectMessage(1005, adapter.getSelectedItem());
                } else {
                    // When isFrequent(500) reports a frequent click, no dialog is opened.
                    if (!ClickFilter.isFrequent(500)) {
                        customAmountDialog = new RechargeDialog2(context, false);
                        customAmountDialog.setRechargeListener(new RechargeDialog2.OnRechargeListener() {
                            @Override
                            public void onRecharge(int amount, int kb) {
                                // A kb of 0 leaves the selection unchanged, but the dialog is
                                // closed either way.
                                if(kb != 0) {
                                    adapter.updateAmount(amount, kb);
                                    sendObjectMessage(1005, adapter.getSelectedItem());
                                }
                                customAmountDialog.dismiss();
                            }
                        });
                        customAmountDialog.showFromBottom();
                    }
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerView.setAdapter(adapter);


        //隐藏测试入口
        fragmentRootView.findViewById(ResourceIds.id.debug_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSecretTap();
            }
        });
    }

    /**
     * Ten quick taps open the debug page. Example: taps at 0, 300 and 600 ms give counts 1, 2 and
     * 3, while a gap of 500 ms or more restarts the count at 1. The count is not reset after
     * launching, so each further quick tap past the tenth launches again.
     */
    private void onSecretTap() {
        long currentTime = System.currentTimeMillis();
        if(currentTime - lastClickTime < 500) {
            clickCount++;
        } else {
            clickCount = 1;
        }
        lastClickTime = currentTime;
        if(clickCount >= 10) {
            //进入测试页面
            FragmentLauncher.start(KtvDebugFragment.class, null);
        }
    }

    /**
     * 初始化充值配置
     */
    private void initRechargeConfigs() {
        // Six presets follow kb = rmb × 100 (10 gives 1000, 500 gives 50000). A seventh row marked
        // customize has kb 0.
        RechargeConfigDto rechargeConfig1 = new RechargeConfigDto();
        rechargeConfig1.setRmb(10);
        rechargeConfig1.setKb(1000);
        rechargeConfig1.setCustomize(false);

        RechargeConfigDto rechargeConfig2 = new RechargeConfigDto();
        rechargeConfig2.setRmb(30);
        rechargeConfig2.setKb(3000);
        rechargeConfig2.setCustomize(false);

        RechargeConfigDto rechargeConfig3 = new RechargeConfigDto();
        rechargeConfig3.setRmb(50);
        rechargeConfig3.setKb(5000);
        rechargeConfig3.setCustomize(false);

        RechargeConfigDto rechargeConfig4 = new RechargeConfigDto();
        rechargeConfig4.setRmb(100);
        rechargeConfig4.setKb(10000);
        rechargeConfig4.setCustomize(false);

        RechargeConfigDto rechargeConfig5 = new RechargeConfigDto();
        rechargeConfig5.setRmb(300);
        rechargeConfig5.setKb(30000);
        rechargeConfig5.setCustomize(false);

        RechargeConfigDto rechargeConfig6 = new RechargeConfigDto();
        rechargeConfig6.setRmb(500);
        rechargeConfig6.setKb(50000);
        rechargeConfig6.setCustomize(false);

        RechargeConfigDto rechargeConfig7 = new RechargeConfigDto();
        rechargeConfig7.setRmb(1);
        rechargeConfig7.setKb(0);
        rechargeConfig7.setCustomize(true);

        // The order of these adds sets the indexes that mergeRechargeConfigs relies on; reordering
        // them means changing its index mapping too.
        rechargeConfigs.add(rechargeConfig1);
        rechargeConfigs.add(rechargeConfig2);
        rechargeConfigs.add(rechargeConfig3);
        rechargeConfigs.add(rechargeConfig4);
        rechargeConfigs.add(rechargeConfig5);
        rechargeConfigs.add(rechargeConfig6);
        rechargeConfigs.add(rechargeConfig7);
    }


    /**
     * 融合 请求到的有优惠信息的充值面额列表配置与本地配置的合并
     */
    private void mergeRechargeConfigs(List<RechargeConfigDto> rechargeConfigList) {
        // Server rows are matched to a fixed index by their rmb value. Unknown values are skipped,
        // and when two server rows share an rmb, the later one wins.
        RechargeConfigDto config = null;
        Iterator<RechargeConfigDto> iterator = rechargeConfigList.iterator();
        while (iterator.hasNext()) {
            config = iterator.next();

            if (config.getRmb() == 10) {
                copyAward(0, config);
            } else if (config.getRmb() == 30) {
                copyAward(1, config);
            } else if (config.getRmb() == 50) {
                copyAward(2, config);
            } else if (config.getRmb() == 100) {
                copyAward(3, config);
            } else if (config.getRmb() == 300) {
                copyAward(4, config);
            } else if (config.getRmb() == 500) {
                copyAward(5, config);
            }
        }
    }

    private void copyAward(int index, RechargeConfigDto source) {
        // Only award and hasDiscount are copied. rmb, kb and customize keep their local values, so
        // server rows never change the amounts shown.
        rechargeConfigs.get(index).setAward(source.getAward());
        rechargeConfigs.get(index).setHasDiscount(source.getHasDiscount());
    }


    /**
     * 请求充值配置
     */
    public void requestRechargeConfigs() {
        // The content stays hidden behind the loading view until the balance reply arrives.
        emptyView.showLoading();
        contentView.setVisibility(View.GONE);
        requestBalance();

        // The first argument is true when no user is logged in.
        new RechargeConfigRequest(context).request(!UserInfoHelper.isLoggedIn(), new RechargeConfigRequest.RechargeConfigCallback() {

            @Override
            public void success(Object data) {
                handleConfigs((List<RechargeConfigDto>) data);
            }

            public void handleConfigs(List<RechargeConfigDto> rechargeConfigList) {
                // A null list keeps the local rows unchanged. A config success never changes
                // visibility, which is left to the balance reply.
                if (rechargeConfigList != null) {
                    if (DebugLog.enabled) {
                        DebugLog.log("rechargeConfigList size " + rechargeConfigList.size());
                    }
                    mergeRechargeConfigs(rechargeConfigList);
                    if(adapter != null) {
                        adapter.setData(rechargeConfigs);
                    }
                }
            }

            @Override
            public void fail(int errorCode, String errorMessage, ProtocolError error) {
                // Offline state overrides the server message, and an empty message falls back to a
                // default toast. The error view replaces the content even if the balance reply
                // already showed it.
                if(!ScreenUtils.isNetworkConnected(getActivity())) {
                    errorMessage = context.getString(ResourceIds.string.no_network);
                }
                showToast(TextUtils.isEmpty(errorMessage) ? "获取充值列表失败！" : errorMessage);
                contentView.setVisibility(View.GONE);
                emptyView.showError();
            }
        });
    }


    public void requestBalance() {
        new MyPropertyRequest(getActivity()).request(UserInfoHelper.getUserId(), new MyPropertyRequest.MyPropertyCallback() {

            @Override
            public void success(Object data) {
                handleProperty((MyProperty)data);
            }

            public void handleProperty(MyProperty property) {
                dismissProgress();
                // A null property is shown as a balance of 0 and still reveals the content.
                if(property == null){
                    property = new MyProperty();
                    property.setTotalKb(0);
                }

                // From 100000000 upward the balance is shown in units of 亿 with two decimals; for
                // example, 250000000 becomes 2.5 before formatting. Smaller values are shown as
                // whole numbers.
                if(property.getTotalKb() >= 100000000){
                    double value = property.getTotalKb()/100000000f;
                    balanceView.setText(ScreenUtils.format(value, 2, false)+"亿");
                } else {
                    balanceView.setText(String.valueOf(property.getTotalKb()));
                }

                emptyView.hideAllView();
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void fail(int errorCode, String errorMessage, ProtocolError error) {
                dismissProgress();
                ToastUtils.show(getActivity(), TextUtils.isEmpty(errorMessage) ? "获取唱币余额失败" : errorMessage);
                // A balance failure shows the error view and hides the content, whatever the
                // config request returned.
                emptyView.showError();
                contentView.setVisibility(View.GONE);
            }
        });
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void updateSelectedItem(int index){
        if(adapter != null){
            // Passes index × 100 and index to updateAmount, so 30 becomes (3000, 30); with no
            // adapter yet, nothing happens.
            adapter.updateAmount(index*100,index);
        }
    }
}
