/*
 * Shows a list of recharge amounts and the user's coin balance, and turns a tapped amount into a
 * selection event for the host. initView seeds six fixed amounts plus a trailing custom entry and
 * binds them to the adapter. loadRechargeConfigs then fetches the server configs and copies their
 * award and discount data onto the fixed entries by amount, while loadBalance fetches and formats
 * the balance. A fixed entry is sent at once through sendEventWithData(1005, ...), the last entry
 * opens a keypad dialog, and ten fast taps on a debug entry open KtvDebugFragment. initView must
 * run before the load methods or selectItem, since it sets the views and adapter they use.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.setting.SettingCallback;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.recycler.RecyclerBaseAdapter;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.debug.KtvDebugFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.MyPropertyProtocol;
import com.zaltatro.ktv.android.protocol.recharge.RechargeConfigProtocol;
import com.zaltatro.ktv.android.sendgift.adapter.RechargeAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值
 */
public class RechargeListDelegate extends LoadingDelegate {
    private KtvEmptyView emptyView;
    private TextView balanceText;
    private RechargeAdapter adapter;
    /**
     * Shared with the adapter. The order built by initRechargeConfigs must be kept, because
     * fillAwards writes by index 0 to 5 and item clicks treat the last index as the custom entry.
     */
    private List<RechargeConfigDto> rechargeConfigs = new ArrayList<>();

    private RecyclerView rechargeList;
    private View contentView;
    private RechargeAmountKeypadDialog dialog;

    private long kb;

    /**
     * Tap counter and timestamp used only by countDebugClick.
     */
    private int clickCount = 0;
    private long lastClickTime;


    public RechargeListDelegate(KtvBaseFragment activity) {
        super(activity);
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        rechargeList = parent.findViewById(ResourceIds.ViewIds.recharge_list);
        balanceText = parent.findViewById(ResourceIds.ViewIds.balance_text);
        emptyView = parent.findViewById(ResourceIds.ViewIds.empty_view);
        contentView = parent.findViewById(ResourceIds.ViewIds.content_view);

        // Seeds the list before the adapter is built, so the adapter starts with all seven entries
        // before the server answers.
        initRechargeConfigs();

        adapter = new RechargeAdapter(activity, ResourceIds.LayoutIds.recharge_item, rechargeConfigs);

        // Retrying from the error state reloads both the configs and the balance.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRechargeConfigs();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rechargeList.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //是否是未成年人保护模式
                if (DimenUtils.isConsumeRestricted((Context) activity, (SettingCallback) null)) {
                    // 未成年人保护开关开启状态，上报数据
                    KtvStatistics.onEventWithValue(activity, "ktv_consume_restricted_modal_show", "1");
                    return;
                }
                // With seven entries, indices 0 to 5 are the fixed amounts and index 6, the custom
                // entry, falls to the else branch.
                if(position < (rechargeConfigs.size() - 1)) {
                    KtvStatistics.onEventWithValue(activity, "ktv_click_myinfo_charge_money", rechargeConfigs.get(position).getRmb() + "");
                    adapter.setSelectedPosition(position);
                    sendEventWithData(1005, adapter.getSelectedItem());
                } else {
                    // Drops a second tap within 500 ms so that two keypad dialogs are not stacked.
                    if (ClickFilter.isFastClick(500))
                        return;
                    dialog = new RechargeAmountKeypadDialog(activity, false);
                    dialog.setConfirmListener(new RechargeAmountKeypadDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(int amount, int num) {
                            // A num of 0 leaves the selection unchanged and sends nothing; the
                            // dialog is dismissed in either case.
                            if(num != 0) {
                                adapter.setCustomAmount(amount, num);
                                sendEventWithData(1005, adapter.getSelectedItem());
                            }
                            dialog.dismiss();

                        }
                    });
                    dialog.showFromBottom();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rechargeList.setAdapter(adapter);

        View debugEntry = parent.findViewById(ResourceIds.ViewIds.debug_entry);
        debugEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDebugClick();
            }
        });

    }

    //10连击检测
    private void countDebugClick() {
        // A tap within 500 ms of the previous one adds to clickCount, and a slower tap restarts it
        // at 1. So ten taps, each less than 500 ms apart, open the debug fragment.
        final long curTime = System.currentTimeMillis();
        final long duringTime = curTime - lastClickTime;

        if (duringTime < 500) {
            clickCount++;
        } else {
            clickCount = 1;
        }

        lastClickTime = curTime;

        if (clickCount >= 10) {
            FragmentLauncher.startFragment(KtvDebugFragment.class, null);
        }
    }

    private void initRechargeConfigs() {
        // The fixed entries give 100 kb per rmb; for example, 30 rmb gives 3000 kb. The custom
        // entry starts at rmb 1 and kb 0 with customize true, and fillAwards never touches it.
        RechargeConfigDto rechargeConfig10 = new RechargeConfigDto();
        rechargeConfig10.setRmb(10);
        rechargeConfig10.setKb(1000);
        rechargeConfig10.setCustomize(false);

        RechargeConfigDto rechargeConfig30 = new RechargeConfigDto();
        rechargeConfig30.setRmb(30);
        rechargeConfig30.setKb(3000);
        rechargeConfig30.setCustomize(false);

        RechargeConfigDto rechargeConfig50 = new RechargeConfigDto();
        rechargeConfig50.setRmb(50);
        rechargeConfig50.setKb(5000);
        rechargeConfig50.setCustomize(false);

        RechargeConfigDto rechargeConfig100 = new RechargeConfigDto();
        rechargeConfig100.setRmb(100);
        rechargeConfig100.setKb(10000);
        rechargeConfig100.setCustomize(false);

        RechargeConfigDto rechargeConfig300 = new RechargeConfigDto();
        rechargeConfig300.setRmb(300);
        rechargeConfig300.setKb(30000);
        rechargeConfig300.setCustomize(false);

        RechargeConfigDto rechargeConfig500 = new RechargeConfigDto();
        rechargeConfig500.setRmb(500);
        rechargeConfig500.setKb(50000);
        rechargeConfig500.setCustomize(false);

        RechargeConfigDto rechargeConfigCustomize = new RechargeConfigDto();
        rechargeConfigCustomize.setRmb(1);
        rechargeConfigCustomize.setKb(0);
        rechargeConfigCustomize.setCustomize(true);

        rechargeConfigs.add(rechargeConfig10);
        rechargeConfigs.add(rechargeConfig30);
        rechargeConfigs.add(rechargeConfig50);
        rechargeConfigs.add(rechargeConfig100);
        rechargeConfigs.add(rechargeConfig300);
        rechargeConfigs.add(rechargeConfig500);
        rechargeConfigs.add(rechargeConfigCustomize);
    }

    /**
     * Matches server entries to local ones by rmb only, with 10, 30, 50, 100, 300 and 500 mapping
     * to indices 0 to 5. Any other amount is skipped, and a duplicate amount overwrites the
     * earlier copy.
     */
    private void fillAwards(List<RechargeConfigDto> rechargeConfigs) {
        for (RechargeConfigDto config : rechargeConfigs) {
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

    /**
     * Only award and hasDiscount come from the server; the local rmb, kb and customize values stay
     * as seeded.
     */
    private void copyAward(int index, RechargeConfigDto rechargeConfig) {

        this.rechargeConfigs.get(index).setAward(rechargeConfig.getAward());
        this.rechargeConfigs.get(index).setHasDiscount(rechargeConfig.getHasDiscount());
    }

    /**
     * 加载充值列表
     */
    public void loadRechargeConfigs() {

        // The loading view is cleared by loadBalance's success or by either failure callback;
        // config success on its own changes no visibility.
        emptyView.showLoading();
        contentView.setVisibility(View.GONE);
        // Balance and configs load in parallel, so whichever callback arrives last decides whether
        // the content or the error view is visible.
        loadBalance();
        RechargeConfigProtocol protocol = new RechargeConfigProtocol(activity);
        // The first argument is true when no user is logged in.
        protocol.loadRechargeConfig(!UserManager.isLogin(),
                new RechargeConfigProtocol.RechargeConfigListener() {
                    @Override
                    public void onSuccess(List<RechargeConfigDto> rechargeConfigList) {
                        // A null list leaves the seeded entries as they are and shows no error.
                        if (rechargeConfigList != null) {
                            if (LogUtils.isDebug)
                                LogUtils.debug("rechargeConfigList size " + rechargeConfigList.size());
                            fillAwards(rechargeConfigList);
                            // setData receives the local list, not the server list, so the seeded
                            // order and the custom entry are kept.
                            if (adapter != null)
                                adapter.setData(rechargeConfigs);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        // When offline, the server message is replaced with the no-network tip; an
                        // empty message falls back to a fixed failure text.
                        if (!DisplayUtils.isNetworkAvailable(getContext())) {
                            errMsg = activity.getString(ResourceIds.KtvStringResource.no_network_tip);
                        }
                        showToast(TextUtils.isEmpty(errMsg) ? "获取充值列表失败！" : errMsg);
                        contentView.setVisibility(View.GONE);
                        emptyView.showError();
                    }
                });
    }

    public void loadBalance() {
        MyPropertyProtocol protocol = new MyPropertyProtocol(getContext());
        protocol.queryMyProperty(UserManager.getUserId(), new MyPropertyProtocol.MyPropertyCallback() {
            @Override
            public void onSuccess(MyProperty data) {
                dismissLoading();
                // A null property is shown as a balance of 0.
                if (data == null) {
                    data = new MyProperty();
                    data.setTotalKb(0L);
                }
                // From 100,000,000 up, the balance is divided by 100,000,000 and formatted to 2
                // decimals with the 亿 suffix; for example, 250,000,000 gives 2.5 before
                // formatting. Smaller balances are shown as the plain number.
                if (data.getTotalKb() >= 100000000L) {
                    double test = data.getTotalKb() / 100000000f;
                    balanceText.setText(DisplayUtils.formatDecimal(test, 2, false) + "亿");
                } else {
                    balanceText.setText(String.valueOf(data.getTotalKb()));
                }
                emptyView.hideAllView();
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
                dismissLoading();
                ToastUtils.show(getContext(), TextUtils.isEmpty(errMsg) ? "获取唱币余额失败" : errMsg);
                emptyView.showError();
                contentView.setVisibility(View.GONE);
            }
        });

    }

    public long getKb() {

        return kb;
    }

    /**
     * Sets a custom amount of position times 100 with num equal to position, so 5 gives amount 500
     * and num 5. Does nothing until initView has built the adapter.
     */
    public void selectItem(int position){
        if(adapter != null)
            adapter.setCustomAmount(position* 100, position);
    }
}
