/*
 * Shows the signed-in user's bean balance, income, top fans and withdrawable amount, and gates the
 * exchange and withdraw flows. initViews binds the views, then loadData fetches the account
 * summary through MyKRequest, copies limits and states into fields, and renders them. loadData
 * runs again on every page show, on retry and on each KBeanRefreshEvent. onClick reads those same
 * fields for quick local checks before calling checkExchangeStatus or checkWithdrawStatus, which
 * ask the server and then open a binding, password, safety-step, exchange or withdraw fragment.
 * Each check has its own in-flight flag, and both checks share one progress dialog.
 */
package com.zaltatro.ktv.android.sendgift;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ParseUtils;
import com.zaltatro.common.utils.StringEncoder;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.gift.KBeanDiscount;
import com.zaltatro.dto.sing.gift.MyKBean;
import com.zaltatro.dto.sing.withdraw.CheckStatusInfo;
import com.zaltatro.dto.sing.withdraw.WithdrawFans;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.guide.GuideHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.event.kbean.KBeanRefreshEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.MyKRequest;
import com.zaltatro.ktv.android.protocol.withdraw.CheckStatusAltProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.CheckStatusProtocol;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.sendgift.widget.WithdrawLimitDialog;
import com.zaltatro.ktv.android.withdrawscash.activity.BindingMobilePhoneFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.ExchangeCBFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.FansContributeFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.PasswordSettingFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.SafeStepFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.SecuritySettingFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.TotalProfitFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.ValidateBindedMobilePhoneFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.WithdrawFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.WithdrawLimitFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.WebPageUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * 我的唱豆页面
 */
public class MyKBeanFragment extends KtvSwipeBaseFragment implements View.OnClickListener {
    /**
     * View references are bound once in initViews from the inflated layout and are read by
     * loadData and updateButtonStates afterwards.
     */
    private TextView kBeanCountText;
    private TextView nowIncomeText;
    private TextView totalIncomeText;
    private TextView fansHintText;
    private ImageView fansAvatar1;
    private ImageView fansAvatar2;
    private ImageView fansAvatar3;
    private View fansAvatarFrame1;
    private View fansAvatarFrame2;
    private View fansAvatarFrame3;
    private TextView withdrawMoneyText;
    private TextView exchangeButton;
    private TextView withdrawButton;
    private View safetySettingView;
    private View qnaView;
    /**
     * Both this anchor and a second view route their clicks to showTipPopup, and the popup is
     * always positioned below this anchor.
     */
    private View popupAnchor;
    /**
     * Created lazily on the first tip click and reused after that; dismissed in onDestroyView if
     * it is still showing.
     */
    private PopupWindow popupWindow;
    private KtvEmptyView emptyView;
    private View scrollView;
    private GuideHelper guideHelper;
    /**
     * Replaced on each successful load by the server's value; while it is empty, clicks on the QNA
     * view do nothing.
     */
    private String qnaUrl = "";
    /**
     * These in-flight flags stop a second status request for the same flow while one is pending.
     * Both callbacks clear the flag on success and on failure.
     */
    private boolean isExchangeChecking = false;
    private boolean isWithdrawChecking = false;
    /**
     * Balance from the last successful load, and 0 before that, so the exchange click shows the
     * "not enough" toast until data arrives.
     */
    private long kBeanCount = 0L;
    /**
     * A value of 1 is treated as frozen: onClick shows the frozen dialog and updateButtonStates
     * dims both buttons.
     */
    private int frozenState = 0;
    /**
     * Minimum balance needed to withdraw. It holds this default only until loadData replaces it
     * with the server value.
     */
    private int lowestKNum = 1250;
    /**
     * Withdrawal is allowed only while drawCount is below allowCount; with the defaults 0 < 1 it
     * starts allowed.
     */
    private int allowCount = 1;
    private int drawCount = 0;
    /**
     * A value of 1 is treated as blacklisted and takes precedence over the frozen check in every
     * guarded click.
     */
    private int blackState = 0;
    /**
     * Hours shown in the frozen dialog, derived from a remaining time in seconds by rounding up.
     * The default is used only if the dialog appears before any load or status result.
     */
    private int remainHours = 12;
    /**
     * A value of 1 blocks withdrawal both in onClick and in updateButtonStates.
     */
    private int serverTime;
    /**
     * Set in onFragmentAttached when the attached fragment implements WithdrawNoticeListener;
     * loadData tells it about any withdraw notice.
     */
    private WithdrawNoticeListener noticeListener; // 提现优惠通知监听器

    /**
     * Shared by both status checks. It is created once, so the cancelable flag passed in later
     * calls is ignored.
     */
    protected KGProgressDialog progressDialog;

    /**
     * Device id encoded once as UTF-8 in onViewCreated and sent with both status queries alongside
     * the account user id.
     */
    private String encodedUserId;

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        return layoutinflater.inflate(R.layout.fy, viewgroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The encoded id must be ready before any click can trigger a status check, and the views
        // must be bound before loadData touches them.
        super.onViewCreated(view, savedInstanceState);
        KtvStatistics.onEvent(activity, "ktv_myinfo_changdou");
        encodedUserId = new StringEncoder().encode(SystemUtils.getDeviceId(activity), "utf-8");
        initViews(view);
        loadData();
    }

    private void initViews(View view) {
        kBeanCountText = view.findViewById(R.id.a92);
        nowIncomeText = view.findViewById(R.id.a96);
        totalIncomeText = view.findViewById(R.id.a99);
        fansHintText = view.findViewById(R.id.a9a);
        fansAvatar1 = view.findViewById(R.id.a9c);
        fansAvatar2 = view.findViewById(R.id.a9e);
        fansAvatar3 = view.findViewById(R.id.a9g);
        fansAvatarFrame1 = view.findViewById(R.id.a9b);
        fansAvatarFrame2 = view.findViewById(R.id.a9d);
        fansAvatarFrame3 = view.findViewById(R.id.a9f);
        withdrawMoneyText = view.findViewById(R.id.a9j);
        exchangeButton = view.findViewById(R.id.a93);
        withdrawButton = view.findViewById(R.id.a94);
        safetySettingView = view.findViewById(R.id.a9k);
        qnaView = view.findViewById(R.id.a9m);
        popupAnchor = view.findViewById(R.id.a91);
        emptyView = view.findViewById(R.id.a9p);
        scrollView = view.findViewById(R.id.a8z);

        // 初始化指引帮助类
        guideHelper = new GuideHelper(activity, "KTV_GUIDE_MULTI_WITHDRAW_KBEAN");

        // The withdraw button starts dimmed until a successful load decides its state.
        setWithdrawButtonEnabled(false);

        // One click handler serves every view registered here, including the empty view's error
        // area, and switches on the view id.
        exchangeButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        safetySettingView.setOnClickListener(this);
        qnaView.setOnClickListener(this);
        popupAnchor.setOnClickListener(this);
        emptyView.setErrorViewClickListener(this);

        // These ids have no stored field and are used only to route clicks to the income, fans,
        // limit, copy and tip branches.
        view.findViewById(R.id.a97).setOnClickListener(this);
        view.findViewById(R.id.a9_).setOnClickListener(this);
        view.findViewById(R.id.a9h).setOnClickListener(this);
        view.findViewById(R.id.a9o).setOnClickListener(this);
        view.findViewById(R.id.a90).setOnClickListener(this);
    }

    @Override
    public void scrollToTop() {
        // Guarded because scrollToTop may be called before initViews has bound the view.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onRefreshStateChanged(boolean state) {
        // 无需处理
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The exchange path checks blacklist first, then frozen, then a balance of at least 1.
        // Only then does it show the progress dialog and ask the server, which checks again.
        if (id == R.id.a93) {  //兑换
            KtvStatistics.onEvent(activity, "ktv_click_withdraw_exchange");
            if (blackState == 1) {
                //黑名单用户
                KtvDialogs.show(activity, getResources().getString(R.string.a2z),
                        getString(R.string.a30), "我知道了", null, "", null);
            } else if (frozenState == 1) {
                //账户被冻结
                KtvDialogs.show(activity,
                        getResources().getString(R.string.a38, remainHours),
                        getString(R.string.a30), "我知道了", null, "", null);
            } else {
                // Example: a balance of 0 shows the toast; a balance of 1 or more goes on to the
                // server check.
                if (kBeanCount < 1L) {
                    //唱豆不足
                    ToastUtil.showToast(activity, getResources().getString(R.string.a35));
                } else {
                    showProgressDialog(false);
                    checkExchangeStatus();
                }
            }
        } else if (id == R.id.a94) {  //提现
            KtvStatistics.onEvent(activity, "ktv_click_withdraw_withdraw");
            if (blackState == 1) {
                //黑名单用户
                KtvDialogs.show(activity, getResources().getString(R.string.a2z),
                        getString(R.string.a30), "我知道了", null, "", null);
            } else if (frozenState == 1) {
                //账户被冻结
                KtvDialogs.show(activity,
                        getResources().getString(R.string.a38, remainHours),
                        getString(R.string.a30), "我知道了", null, "", null);
            } else {
                // Checked in order: balance below the minimum, then the count used up (for example
                // allowCount 1 and drawCount 1), then the serverTime block. The first match shows
                // its message and stops.
                if (kBeanCount < lowestKNum) {
                    ToastUtil.showToast(activity, getString(R.string.a3g, lowestKNum));
                } else if (allowCount <= drawCount) {
                    ToastUtil.showToast(activity, getString(R.string.a3q, allowCount));
                } else if (serverTime == 1) {
                    KtvDialogs.show(activity, "", getResources().getString(R.string.a3d),
                            "我知道了", null, "", null);
                } else {
                    showProgressDialog(false);
                    checkWithdrawStatus();
                }
            }
        } else if (id == R.id.a9k) { //安全设置
            // Safety settings are blocked for blacklisted or frozen accounts, in the same order as
            // the other guarded actions.
            if (blackState == 1) {
                //黑名单用户
                KtvDialogs.show(activity, getResources().getString(R.string.a2z),
                        getString(R.string.a30), "我知道了", null, "", null);
            } else if (frozenState == 1) {
                //账户被冻结
                KtvDialogs.show(activity,
                        getResources().getString(R.string.a38, remainHours),
                        getString(R.string.a30), "我知道了", null, "", null);
            } else {
                KtvStatistics.onEvent(activity, "ktv_click_withdraw_safety");
                Bundle bundle = new Bundle();
                // The long balance is narrowed to int for the bundle next to the current minimum,
                // so the settings screen gets the values from the last load.
                bundle.putInt("key_user_knum", (int) kBeanCount);
                bundle.putInt("key_lowest_knum", lowestKNum);
                RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), SecuritySettingFragment.class, bundle);
            }
        } else if (id == R.id.a9m) { //QNA
            // Before the first successful load the URL is empty, and this click does nothing.
            if (!TextUtils.isEmpty(qnaUrl)) {
                KtvStatistics.onEvent(activity, "ktv_click_withdraw_QNA");
                WebPageUtils.openUrl(qnaUrl);
            }
        } else if (id == R.id.p7) { //空view重试
            // Reloads everything; loadData itself hides the content and shows the loading state
            // first.
            loadData();
        } else if (id == R.id.a97) {  //累计收益
            KtvStatistics.onEvent(activity, "ktv_click_withdraw_overall_income");
            RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), TotalProfitFragment.class, null);
        } else if (id == R.id.a9_) {  //粉丝贡献
            KtvStatistics.onEvent(activity, "ktv_click_withdraw_fanslist");
            RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), FansContributeFragment.class, null);
        } else if (id == R.id.a9h) {  //提现额度说明
            RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), WithdrawLimitFragment.class, null);
        } else if (id == R.id.a9o) {  //复制文案到剪贴板
            // Puts a fixed string resource on the system clipboard as plain text, then confirms
            // with a short message.
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("clip", MyKBeanFragment.this.getString(R.string.a3j)));
            ToastUtil.showMessage(activity, "已复制");
        } else if (id == R.id.a91 || id == R.id.a90) {  //提示气泡
            showTipPopup();
        }
    }

    private void showTipPopup() {
        // The window is built once. The focusable and outside-touchable flags, together with a
        // background drawable, let a tap outside or the back key dismiss it.
        if (popupWindow == null) {
            View view = activity.getLayoutInflater().inflate(R.layout.jn, null);
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(view);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
        }
        int[] location = new int[2];
        popupAnchor.getLocationOnScreen(location);
        // Measuring with 0, 0 (unspecified) gives the content's wrap-content width before the
        // window has been shown, so the popup can be centered.
        popupWindow.getContentView().measure(0, 0);
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        // The popup is centered under the anchor: with the anchor at x=100, an anchor width of 40
        // and a popup width of 120, x = 100 + 20 - 60 = 60. The y position is the anchor's bottom
        // plus 4dp.
        int offX = popupWidth > 0 ? popupWidth / 2 : 0;
        // Gravity 0 means no gravity, so the x and y values are absolute screen coordinates taken
        // from getLocationOnScreen.
        popupWindow.showAtLocation(popupAnchor, 0,
                location[0] + popupAnchor.getWidth() / 2 - offX,
                location[1] + popupAnchor.getHeight() + SystemUtils.dip2px(activity, 4.0F));
    }

    public void showProgressDialog(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.setLoadingText("加载中，请稍候");
        }
        // Shown only while the fragment is alive and not already showing, so calling this twice
        // does not stack dialogs.
        if (isAlive() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Dismiss can throw if the window is already gone, for example after the fragment is
        // detached. The exception is swallowed and logged only in debug builds.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                if (KGLog.DEBUG) {
                    KGLog.debug("MyKBeanFragment", "exchageCB dismissProgressDialog exception");
                }
            }
        }
    }

    private void checkWithdrawStatus() {
        // If a check is already pending, this call does nothing and the caller's progress dialog
        // is closed when the pending request finishes.
        if (!isWithdrawChecking) {
            isWithdrawChecking = true;
            // Uses the alternate status protocol, unlike checkExchangeStatus, and routes on status
            // codes: 4 blacklisted, 3 frozen, 0 phone verification needed, and otherwise whether
            // the safety steps are complete.
            new CheckStatusAltProtocol(activity).queryCheckStatus(AccountManager.getUserId(), encodedUserId, new CheckStatusAltProtocol.CheckStatusAltCallback() {
                @Override
                public void onSuccess(CheckStatusInfo info) {
                    MyKBeanFragment.this.dismissProgressDialog();
                    if (info.getStatus() == 4) {
                        KtvDialogs.show(MyKBeanFragment.this.activity,
                                MyKBeanFragment.this.getResources().getString(R.string.a2z),
                                MyKBeanFragment.this.getString(R.string.a30), "我知道了", null, "", null);
                    } else if (info.getStatus() == 3) {
                        // The server gives remaining seconds, which are rounded up to whole hours:
                        // 3601 s gives ceil(1.0003) = 2, and 7200 s gives 2. The field is also
                        // updated for later frozen dialogs.
                        MyKBeanFragment.this.remainHours = (int) Math.ceil(info.getRemainTime() / (float) 3600);
                        KtvDialogs.show(MyKBeanFragment.this.activity,
                                MyKBeanFragment.this.getResources().getString(R.string.a38, remainHours),
                                MyKBeanFragment.this.getString(R.string.a30), "我知道了", null, "", null);
                    } else if (info.getStatus() == 0) {
                        //提示验证手机号
                        KtvDialogs.show(MyKBeanFragment.this.activity, null,
                                MyKBeanFragment.this.getString(R.string.a3r),
                                "验证手机号", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Bundle bundle = new Bundle();
                                        // The verification screen gets the bound number plus fixed
                                        // type codes that decide what it does after verifying.
                                        bundle.putString("key_mobilephone_num", info.getMobileNum());
                                        bundle.putInt("key_valid_type", 1);
                                        bundle.putInt("key_change_type", 1);
                                        bundle.putInt("key_next_target", 3);
                                        RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), ValidateBindedMobilePhoneFragment.class, bundle);
                                    }
                                }, "下次再说", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });


                    } else if (info.getMobileStatus() == 1
                            && info.getPasswordStatus() == 1
                            && info.getCardStatus() == 1
                            && ((ParseUtils.parseInt(info.getPaySwitch(), 0) == 0
                            && info.getBankCardStatus() == 1)
                            || (ParseUtils.parseInt(info.getPaySwitch(), 0) == 1
                            && (info.getBankCardStatus() == 1 || info.getAlipayStatus() == 1)))) {
                        //条件满足，进入提现
                        Bundle bundle = new Bundle();
                        bundle.putString("key_mobile_num", info.getMobileNum());
                        RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), WithdrawFragment.class, bundle);
                    } else {
                        //进入安全认证步骤
                        Bundle bundle = new Bundle();
                        // When any step is missing, the whole status object is passed to the
                        // safety-step screen so it can work out which steps remain.
                        bundle.putParcelable("key_CheckStatusInfo", info);
                        RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), SafeStepFragment.class, bundle);
                    }

                    // The flag is cleared at the end of the success path so that the next click
                    // can start a new check.
                    MyKBeanFragment.this.isWithdrawChecking = false;
                }

                @Override
                public void onFail(int erroCode, String message, ProtocolError error) {
                    // On failure the server message is shown as is and the flag is cleared, so the
                    // user can try again at once.
                    MyKBeanFragment.this.dismissProgressDialog();
                    ToastUtil.showMessage(MyKBeanFragment.this.activity, message);
                    MyKBeanFragment.this.isWithdrawChecking = false;
                }
            });
        }
    }

    /**
     * Derives both button looks from the loaded fields. It changes only appearance, and onClick
     * still applies its own checks.
     */
    private void updateButtonStates() {
        // 设置提现按钮状态
        if (drawCount < allowCount && frozenState != 1 && blackState != 1 && kBeanCount >= lowestKNum && serverTime != 1) {
            setWithdrawButtonEnabled(true);
        } else {
            setWithdrawButtonEnabled(false);
        }

        // 设置兑换按钮状态
        if (kBeanCount >= 1 && frozenState != 1 && blackState != 1) {
            exchangeButton.setBackgroundResource(R.drawable.ce);
            exchangeButton.setTextColor(getResources().getColor(R.color.dc));
        } else {
            exchangeButton.setBackgroundResource(R.drawable.cf);
            exchangeButton.setTextColor(Color.parseColor("#BBBBBB"));
        }
    }

    /**
     * 设置提现按钮的可用性状态（通过透明度）
     * @param enabled 是否可用
     */
    private void setWithdrawButtonEnabled(boolean enabled) {
        // Null-checked because it can run before the view is bound. Alpha 0.6 is the dimmed look
        // and 1.0 the normal one; clicks are never blocked.
        if (withdrawButton != null) {
            withdrawButton.setAlpha(enabled ? 1.0f : 0.6f);
        }
    }

    private void checkExchangeStatus() {
        if (!isExchangeChecking) {
            isExchangeChecking = true;
            // Uses the standard status protocol. After the blacklist and frozen codes, it routes
            // by phone and password status to binding, password setup or the exchange screen.
            new CheckStatusProtocol(activity).queryCheckStatus(AccountManager.getUserId(), encodedUserId, new CheckStatusProtocol.CheckStatusCallback() {
                @Override
                public void onSuccess(CheckStatusInfo info) {
                    MyKBeanFragment.this.dismissProgressDialog();
                    if (info.getStatus() == 4) {
                        KtvDialogs.show(MyKBeanFragment.this.activity,
                                MyKBeanFragment.this.getResources().getString(R.string.a2z),
                                MyKBeanFragment.this.getString(R.string.a30), "我知道了", null, "", null);
                    } else if (info.getStatus() == 3) {
                        MyKBeanFragment.this.remainHours = (int) Math.ceil(info.getRemainTime() / (float) 3600);
                        KtvDialogs.show(MyKBeanFragment.this.activity,
                                MyKBeanFragment.this.getResources().getString(R.string.a38, remainHours),
                                MyKBeanFragment.this.getString(R.string.a30), "我知道了", null, "", null);
                    } else if (info.getStatus() == 0 && !TextUtils.isEmpty(info.getMobileNum())) {
                        //提示验证手机号
                        KtvDialogs.show(MyKBeanFragment.this.activity, null,
                                MyKBeanFragment.this.getString(R.string.a3r),
                                "验证手机号", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //进入验证已绑定手机号
                                        Bundle bundle = new Bundle();
                                        bundle.putString("key_mobilephone_num", info.getMobileNum());
                                        bundle.putInt("key_valid_type", 1);
                                        bundle.putInt("key_change_type", 1);
                                        bundle.putInt("key_next_target", 3);
                                        RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), ValidateBindedMobilePhoneFragment.class, bundle);
                                    }
                                }, "下次再说", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    } else if (info.getMobileStatus() == 0
                            && info.getPasswordStatus() == 0) {
                        //未绑定手机号，未设置密码
                        Bundle bundle = new Bundle();
                        // Both binding cases open the same screen and differ only in this
                        // next-target code, 1 when no password is set and 0 when one is.
                        bundle.putInt("key_next_target", 1);
                        RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), BindingMobilePhoneFragment.class, bundle);
                    } else if (info.getMobileStatus() == 0
                            && info.getPasswordStatus() == 1) {
                        //未绑定手机号，已设置密码
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_next_target", 0);
                        RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), BindingMobilePhoneFragment.class, bundle);

                    } else if (info.getMobileStatus() == 1
                            && info.getPasswordStatus() == 0) {
                        //已绑定手机号，未设置密码
                        RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), PasswordSettingFragment.class, null);
                    } else if (info.getMobileStatus() == 1
                            && info.getPasswordStatus() == 1) {
                        //进入兑换界面
                        Bundle bundle = new Bundle();
                        bundle.putString("key_mobile_num", info.getMobileNum());
                        // The exchange screen receives the real-name card status so it can act on
                        // it without a second query.
                        bundle.putInt("key_real_name_auth_status", info.getCardStatus());
                        RechargeUtil.startFragment(MyKBeanFragment.this.getActivity(), ExchangeCBFragment.class, bundle);
                    }
                    // Status combinations that match no branch fall through with no navigation;
                    // the flag is still cleared.
                    MyKBeanFragment.this.isExchangeChecking = false;
                }

                @Override
                public void onFail(int errorCode, String message, ProtocolError error) {
                    MyKBeanFragment.this.dismissProgressDialog();
                    ToastUtil.showMessage(MyKBeanFragment.this.activity, message);
                    MyKBeanFragment.this.isExchangeChecking = false;
                }
            });
        }
    }

    /**
     * Hides the content and shows the loading view, then renders the result on success or the
     * error view on failure. It can be called again at any time and overwrites every field each
     * time.
     */
    private void loadData() {
        scrollView.setVisibility(View.GONE);
        emptyView.showLoading();
        new MyKRequest(activity).requestMyK(AccountManager.getUserId(), new MyKRequest.MyKListener() {
            @Override
            public void onSuccess(MyKBean bean) {
                emptyView.hideAllView();
                scrollView.setVisibility(View.VISIBLE);
                // A null bean leaves the content visible but keeps the previous field values and
                // texts.
                if (bean != null) {
                    kBeanCount = bean.getkNum();
                    // The balance is also cached per user in ConfigManager under a key prefixed
                    // with the user id, so other screens can read it.
                    ConfigManager.put(AccountManager.getUserId() + "keyZoneBeansNum", kBeanCount);
                    frozenState = bean.getFrozen();
                    lowestKNum = bean.getLowestKNum();
                    allowCount = bean.getAllowCount();
                    drawCount = bean.getDrawCount();
                    blackState = bean.getIsBlack();
                    // Same seconds-to-hours rounding up as in the status checks, for example 5400
                    // s gives ceil(1.5) = 2.
                    remainHours = (int) Math.ceil(bean.getRemainTime() / (float) 3600);
                    serverTime = bean.getServerTime();

                    // Balances of one hundred million or more are shown in 亿 units, formatted to
                    // two decimals: 250000000 becomes 2.5 before formatting.
                    if (bean.getkNum() >= 100000000) {
                        double kNumInBillion = bean.getkNum() / 100000000f;
                        kBeanCountText.setText(SystemUtils.formatDecimal(kNumInBillion, 2, false) + "亿");
                    } else {
                        kBeanCountText.setText(String.valueOf(bean.getkNum()));
                    }

                    // 更新按钮状态
                    updateButtonStates();

                    // Zero income shows the fixed 暂无收益 text instead of the formatted string;
                    // nonzero values are placed into a format string resource.
                    if (bean.getNowKNum() == 0) {
                        nowIncomeText.setText("暂无收益");
                    } else {
                        nowIncomeText.setText(MyKBeanFragment.this.getString(R.string.a3a,
                                new Object[]{String.valueOf(bean.getNowKNum())}));
                    }

                    // Total income uses the same three cases: zero, 亿 units from one hundred
                    // million up, and the plain number otherwise.
                    if (bean.getTotalKNum() == 0) {
                        totalIncomeText.setText("暂无收益");
                    } else if (bean.getTotalKNum() >= 100000000) {
                        double totalKNumInBillion = bean.getTotalKNum() / 100000000f;
                        totalIncomeText.setText(MyKBeanFragment.this.getString(R.string.a3a,
                                SystemUtils.formatDecimal(totalKNumInBillion, 2, false) + "亿"));
                    } else {
                        totalIncomeText.setText(MyKBeanFragment.this.getString(R.string.a3a,
                                String.valueOf(bean.getTotalKNum())));
                    }

                    int withdrawMoney = bean.getWithdrawMoney();
                    // Negative amounts from the server are shown as 0元.
                    if (withdrawMoney < 0) {
                        withdrawMoney = 0;
                    }
                    withdrawMoneyText.setText(withdrawMoney + "元");

                    // The rate is read as "A:B" and the button shows kBeanCount * B / A with
                    // integer division: with "10:1" and a balance of 1255 the result is 12550 / 10
                    // = 1255 / 10 = 125.
                    String kNumRate = bean.getkNumRate();
                    int rateA = 1;
                    int rateB = 1;
                    long exchangeKBean = kBeanCount;

                    // An empty rate, or one without exactly two parts, leaves the plain balance; a
                    // part that cannot be parsed falls back to 1.
                    if (!TextUtils.isEmpty(kNumRate)) {
                        String[] rates = kNumRate.split(":");
                        if (rates.length == 2) {
                            rateA = ParseUtils.parseInt(rates[0], 1);
                            rateB = ParseUtils.parseInt(rates[1], 1);
                            exchangeKBean = (kBeanCount * rateB) / rateA;
                        }
                    }

                    // Large exchange values use the same 亿 formatting as the balance, then go into
                    // the button's format string.
                    if (exchangeKBean >= 100000000) {
                        float exchangeKBeanInBillion = exchangeKBean / 100000000f;
                        String formattedKBean = SystemUtils.formatDecimal(exchangeKBeanInBillion, 2, false) + "亿";
                        exchangeButton.setText(MyKBeanFragment.this.getString(R.string.fw, formattedKBean));
                    } else {
                        exchangeButton.setText(MyKBeanFragment.this.getString(R.string.fw , String.valueOf(exchangeKBean)));
                    }

                    List<WithdrawFans> users = bean.getWithdrawFansList();
                    // Avatars are shown only when the list is non-empty and its first entry has
                    // player data; otherwise the else branch hides all three frames and restores
                    // the hint text.
                    if(CollectionUtils.isNotEmpty(users) && users.get(0).getPlayerBase() != null){
                        // Any failure while loading avatars is caught and printed, so the rest of
                        // the page keeps rendering; frames set before the failure keep their
                        // state.
                        try {
                            if (users.size() > 0) {
                                // 有粉丝数据时，清空提示文字
                                fansHintText.setText("");
                                // Each avatar is loaded from a URL built from the head image, with
                                // a fixed placeholder resource, and shaped by
                                // AvatarTransformation.
                                Glide.with(activity)
                                        .load(ImageUrlUtils.getImageUrl(users.get(0).getPlayerBase().getHeadImg())).placeholder(2130838933)
                                        .transform(new BitmapTransformation[]{new AvatarTransformation(activity)})
                                        .into(fansAvatar1);
                                fansAvatarFrame1.setVisibility(View.VISIBLE);
                            }
                            // Up to three avatars are shown. Frames for missing positions are
                            // hidden.
                            if(users.size() > 1) {
                                Glide.with(activity)
                                        .load(ImageUrlUtils.getImageUrl(users.get(1).getPlayerBase().getHeadImg())).placeholder(2130838933)
                                        .transform(new BitmapTransformation[]{new AvatarTransformation(activity)})
                                        .into(fansAvatar2);
                                fansAvatarFrame2.setVisibility(View.VISIBLE);
                            } else {
                                fansAvatarFrame2.setVisibility(View.GONE);
                            }
                            if(users.size() > 2) {
                                Glide.with(activity)
                                        .load(ImageUrlUtils.getImageUrl(users.get(2).getPlayerBase().getHeadImg())).placeholder(2130838933)
                                        .transform(new BitmapTransformation[]{new AvatarTransformation(activity)})
                                        .into(fansAvatar3);
                                fansAvatarFrame3.setVisibility(View.VISIBLE);
                            } else {
                                fansAvatarFrame3.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        // 没有粉丝数据时，隐藏所有头像和边框
                        fansAvatarFrame1.setVisibility(View.GONE);
                        fansAvatarFrame2.setVisibility(View.GONE);
                        fansAvatarFrame3.setVisibility(View.GONE);
                        fansHintText.setText(getResources().getString(R.string.un));

                    }

                    // 通知监听者提现优惠信息
                    KBeanDiscount withdrawNotice = bean.getWithdrawNotice();
                    // The notice is passed on only when both the notice and a listener exist; with
                    // no listener attached it is dropped.
                    if (withdrawNotice != null && noticeListener != null) {
                        noticeListener.onWithdrawNotice(withdrawNotice);
                    }

                    qnaUrl = bean.getCommonQue();
                    // Only a positive bank list version is stored, so a missing or zero value
                    // keeps the version already cached.
                    int bankVersion = bean.getBankVersion();
                    if (bankVersion > 0) {
                        ConfigManager.put("keyKtvNewestBankListVersion", bankVersion);
                    }

                    // 未展示过时弹出积分提示框
                    showIntegralDialogIfNeeded();
                }
            }

            @Override
            public void onFail(int errorCode, String message, ProtocolError error) {
                scrollView.setVisibility(View.GONE);
                emptyView.showError();
            }
        });
    }

    /**
     * 根据配置决定是否弹出积分提示框
     */
    private void showIntegralDialogIfNeeded() {
        // The dialog is shown whenever the stored flag is false; the default is false when the key
        // has never been written.
        boolean hadShown = ConfigManager.getBoolean("keyKtvMyKbeanIntegralDialogShow", false);
        if (!hadShown) {
            new WithdrawLimitDialog(activity).show();
        }
    }

    // 收到事件后刷新数据
    public void onEventMainThread(KBeanRefreshEvent event) {
        if (isAlive()) {
            loadData();
        }
    }

    @Override
    public void onFragmentAttached(KtvBaseFragment fragment) {
        super.onFragmentAttached(fragment);
        // Only attached fragments that implement the interface become the notice listener, and
        // each such attach replaces the previous one.
        if (fragment instanceof WithdrawNoticeListener) {
            noticeListener = (WithdrawNoticeListener) fragment;
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the guide and the tip popup if they are still showing, so neither stays on
        // screen after the fragment's view is destroyed.
        super.onDestroyView();

        // 清理指引帮助类
        if (guideHelper != null && guideHelper.isShowing()) {
            guideHelper.dismiss();
        }

        // 清理弹窗
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // 提现优惠通知监听器
    interface WithdrawNoticeListener {
        /**
         * Called from loadData with the discount notice of each successful load that includes one.
         */
        void onWithdrawNotice(KBeanDiscount discount);
    }
}
