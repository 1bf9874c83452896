/*
 * Lets the user manage withdrawal payout accounts: an Alipay account and a bank card. The
 * SafeStepInfo passed as "Key_SafeStepInfo" drives updateViews, which switches the hint, the
 * bank-bind entry, the bound and unbound Alipay rows and the bank-card rows. updateViews runs
 * again whenever loadSafeStepInfo replaces that info or an UnbindEvent edits it. Tapping the
 * unbound Alipay row fetches a sign from the server, runs the Alipay AuthTask on a worker thread
 * and returns the result to the main thread through authHandler. bindAlipay then sends the auth
 * code to the server. Other rows open the bank-binding or unbinding fragments with values copied
 * from safeStepInfo.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.AlipayAuthReturnInfoResult;
import com.zaltatro.dto.sing.withdraw.AlipayAuthSign;
import com.zaltatro.dto.sing.withdraw.SafeStepInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.GetAlipayAuthReturnInfo;
import com.zaltatro.ktv.android.protocol.withdraw.GetAlipayAuthSign;
import com.zaltatro.ktv.android.protocol.withdraw.GetSafeStepInfo;
import com.zaltatro.ktv.android.withdrawscash.entity.AlipayResult;
import com.zaltatro.ktv.android.withdrawscash.entity.BindEvent;
import com.zaltatro.ktv.android.withdrawscash.entity.UnbindEvent;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.Map;

/**
 * 选择绑定方式页面
 */
public class WithdrawBindSelectFragment
        extends KtvBaseTitleFragment
        implements View.OnClickListener {
    /**
     * Tags the Message that carries the AuthTask result from the worker thread to authHandler;
     * handleMessage ignores any other value.
     */
    private static final int SDK_AUTH_FLAG = 1;
    /**
     * Read in onViewCreated from the ConfigManager key "keyKtvWithdrawBankShow", default 0. When
     * it is 1, the add-bank text uses the secondary color and tapping add-bank only shows a toast
     * instead of opening WithdrawBindBankFragment.
     */
    private int bankShowMode = 0;
    /**
     * Null when no arguments were passed. In that case updateViews returns at once, the
     * bound-Alipay and bank-card taps do nothing, the add-bank tap shows the verification toast,
     * and the Alipay row still starts auth.
     */
    private SafeStepInfo safeStepInfo;
    private TextView bindHintText;
    private View alipayBindLayout;
    private TextView alipayBindText;
    private ImageViewCompat alipayBindIcon;
    private View alipayBoundLayout;
    private TextView alipayAccountText;
    private View bankStatusLayout;
    private View authStatusLayout;
    private View bankAddLayout;
    private View bankCardLayout;
    private ImageView bankIconView;
    private TextView bankNameText;
    private TextView bankCardText;
    private View bankBindLayout; //银行卡绑定
    private TextView bankBindText; //银行卡绑定


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.px, null);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            safeStepInfo = bundle.getParcelable("Key_SafeStepInfo");
        }

        KtvStatistics.onEvent(mActivity, "ktv_myinfo_CD_safety_tixian");
        // Must be read before initViews, which uses bankShowMode to pick the add-bank text color.
        bankShowMode = ConfigManager.getInt("keyKtvWithdrawBankShow", 0);

        initViews(view);
        updateViews();
        bindClickListeners();
    }

    private void initViews(View view) {
        enableTitleDelegate();
        getTitleDelegate().setTitle(getString(R.string.a3w));
        getTitleDelegate().setMenuVisible(false);

        bindHintText = (TextView) view.findViewById(R.id.bng);
        bankBindLayout = view.findViewById(R.id.bnh);//银行卡绑定
        // Hidden until updateViews finds a pay switch of 0.
        bankBindLayout.setVisibility(View.GONE);//默认不显示
        bankBindText = (TextView) view.findViewById(R.id.bni); //银行卡绑定
        alipayBindLayout = view.findViewById(R.id.bl1);
        alipayBindText = (TextView) view.findViewById(R.id.bnj);
        alipayBindIcon = (ImageViewCompat) view.findViewById(R.id.bl2);
        alipayBoundLayout = view.findViewById(R.id.bnk);
        alipayAccountText = (TextView) view.findViewById(R.id.bnm);
        authStatusLayout = view.findViewById(R.id.bno);
        bankStatusLayout = view.findViewById(R.id.bnp);
        bankAddLayout = view.findViewById(R.id.bl3);
        TextView bankAddText = (TextView) view.findViewById(R.id.bl4);

        // Primary text color, used for the add-bank label unless bankShowMode is 1.
        int skinNomalColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT);

        bankAddText.setTextColor(bankShowMode == 1 ? SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT) : skinNomalColor);
        bankCardLayout = view.findViewById(R.id.bnq);
        bankIconView = (ImageView) view.findViewById(R.id.bnr);
        bankNameText = (TextView) view.findViewById(R.id.bn4);
        bankCardText = (TextView) view.findViewById(R.id.bns);
    }

    private void updateViews() {
        if (safeStepInfo == null) {
            return;
        }
        // The hint is wanted only when both the Alipay account text and the bank card are empty;
        // the pay-switch block below can still hide it.
        boolean needDisplayHint = TextUtils.isEmpty(safeStepInfo.getAlipayStatus())
                && TextUtils.isEmpty(safeStepInfo.getBankCard());

        if (needDisplayHint) {
            bindHintText.setVisibility(View.VISIBLE);
        } else {
            bindHintText.setVisibility(View.GONE);
        }

        // 支付通道开关为0时显示银行卡绑定入口
        if (StringUtils.parseInt(safeStepInfo.getPaySwitch(), 0) == 0) {
            bindHintText.setVisibility(View.GONE);
            bankBindLayout.setVisibility(View.VISIBLE);// 显示银行卡
            // The entry label depends on whether a card is already stored, choosing between two
            // string resources.
            if (!TextUtils.isEmpty(safeStepInfo.getBankCard())) {
                bankBindText.setText(getString(R.string.a3u));
            } else {
                bankBindText.setText(getString(R.string.a3v));
            }
        } else {
            bankBindLayout.setVisibility(View.GONE);
        }

        // A non-empty getAlipayStatus is treated as bound, and the same value is shown as the
        // account in alipayAccountText.
        if (!TextUtils.isEmpty(safeStepInfo.getAlipayStatus())) {
            alipayBindLayout.setVisibility(View.GONE);
            alipayBoundLayout.setVisibility(View.VISIBLE);
            authStatusLayout.setVisibility(View.GONE);
            bankStatusLayout.setVisibility(View.VISIBLE);
            alipayAccountText.setText(safeStepInfo.getAlipayStatus());
        } else {
            alipayBindLayout.setVisibility(View.VISIBLE);
            alipayBoundLayout.setVisibility(View.GONE);
            authStatusLayout.setVisibility(View.VISIBLE);
            bankStatusLayout.setVisibility(View.GONE);
            // With pay switch 0, the unbound Alipay row shows text instead of the icon, and
            // onClick will not start authorization for that row.
            if (StringUtils.parseInt(safeStepInfo.getPaySwitch(), 0) == 0) {
                alipayBindText.setVisibility(View.VISIBLE);
                alipayBindIcon.setVisibility(View.GONE);
            } else {
                alipayBindText.setVisibility(View.GONE);
                alipayBindIcon.setVisibility(View.VISIBLE);
            }
        }

        // Runs after the Alipay block and can override it. A stored card hides authStatusLayout
        // and shows bankStatusLayout even when Alipay is unbound, so the card block's result wins.
        if (!TextUtils.isEmpty(safeStepInfo.getBankCard())) {
            bankAddLayout.setVisibility(View.GONE);
            bankCardLayout.setVisibility(View.VISIBLE);
            if (authStatusLayout.getVisibility() == View.VISIBLE) {
                authStatusLayout.setVisibility(View.GONE);
            }
            bankStatusLayout.setVisibility(View.VISIBLE);
            // Glide shows R.drawable.jc until the bank icon from the resolved URL has loaded.
            Glide.with(mActivity).load(ImageUrlUtils.getImageUrl(safeStepInfo.getBankIcon()))
                    .placeholder(R.drawable.jc)
                    .into(bankIconView);
            bankNameText.setText(safeStepInfo.getBankName());
            bankCardText.setText(safeStepInfo.getBankCard());
        } else {
            bankAddLayout.setVisibility(View.VISIBLE);
            bankCardLayout.setVisibility(View.GONE);
            if (bankStatusLayout.getVisibility() != View.VISIBLE) {
                bankStatusLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindClickListeners() {
        alipayBindLayout.setOnClickListener(this);
        alipayBoundLayout.setOnClickListener(this);
        bankAddLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps, so a second auth request or a second fragment is not started by
        // a double tap.
        if (ClickFilter.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bl1) {
            // Authorization starts only when the pay switch is non-zero, or when there is no info
            // at all. With pay switch 0 the tap does nothing.
            if (safeStepInfo == null || StringUtils.parseInt(safeStepInfo.getPaySwitch(), 0) != 0) {
                startAlipayAuth();
            }
        } else if (id == R.id.bnk) {
            if (safeStepInfo != null) {
                Bundle bundle = new Bundle();
                // The unbinding page receives the account text, the phone value and the raw
                // pay-switch string.
                bundle.putString("key_alipay_account", safeStepInfo.getAlipayStatus());
                bundle.putString("key_mobilephone_num", safeStepInfo.getMobileStatus());
                bundle.putString("key_paySwitch", safeStepInfo.getPaySwitch());
                startFragment(AlipayUnBindingFragment.class, bundle);
            }
        } else if (id == R.id.bl3) {
            // Checked first, so with mode 1 the verification status is never looked at.
            if (bankShowMode == 1) {
                ToastUtils.showToast(mActivity, "即将上线");
            } else if (safeStepInfo != null && safeStepInfo.getAuthStatus() == 1) {
                // 已经认证
                Bundle bundle = new Bundle();
                // Passes the card name under the key that WithdrawBindBankFragment reads in
                // initViews.
                bundle.putString("Key_CardName", safeStepInfo.getCardName());
                startFragment(WithdrawBindBankFragment.class, bundle);
            } else {
                ToastUtils.showToast(mActivity, "请先完成实名认证再进一步操作");
            }
        } else if (id == R.id.bnq) {
            if (safeStepInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("key_bank_icon", safeStepInfo.getBankIcon());
                bundle.putString("key_bank_name", safeStepInfo.getBankName());
                bundle.putString("key_bank_account", safeStepInfo.getBankCard());
                bundle.putString("key_mobilephone_num", safeStepInfo.getMobileStatus());
                startFragment(BankUnBindingFragment.class, bundle);
            }
        }
    }

    /**
     * A no-argument Handler uses the Looper of the thread that constructs the fragment. It moves
     * the AuthTask result off the worker thread, so the toast and bindAlipay run on that thread.
     */
    private Handler authHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG:
                    AlipayResult authResult = new AlipayResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // resultStatus为“9000”且result_code为“200”表示授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The auth code from the SDK result becomes the code parameter of the
                        // server request in bindAlipay.
                        bindAlipay(authResult.getAuthCode());
                    } else {
                        ToastUtils.showToast(mActivity, "授权失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void startAlipayAuth() {
        GetAlipayAuthSign settingProtocol = new GetAlipayAuthSign(mActivity);
        settingProtocol.fetchAlipayAuthSign(AccountManager.getUserId(), new GetAlipayAuthSign.AlipayAuthSignCallback() {
            @Override
            public void onSuccess(final AlipayAuthSign authSign) {
                // Needs a non-empty sign; a null object or empty sign shows the bind-failure toast
                // and starts no thread.
                if (authSign != null && !TextUtils.isEmpty(authSign.getSign())) {
                    Runnable authRunnable = new Runnable() {
                        @Override
                        public void run() {
                            AuthTask authTask = new AuthTask(mActivity);
                            // authV2 blocks until the Alipay flow returns, which is why it runs on
                            // a separate thread. Its result map is then posted to authHandler.
                            Map<String, String> result = authTask.authV2(authSign.getSign(), true);
                            Message msg = new Message();
                            msg.what = SDK_AUTH_FLAG;
                            msg.obj = result;
                            authHandler.sendMessage(msg);
                        }
                    };
                    // 在子线程中发起支付宝授权
                    Thread authThread = new Thread(authRunnable);
                    authThread.start();
                } else {
                    ToastUtils.showToast(mActivity, "绑定失败");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ProtocolError protocolError) {
                // If the device is online, the failure is reported as a bind failure; if it is
                // offline, the server_timeout string is shown instead.
                if (NetworkUtils2.isNetworkConnected(mActivity)) {
                    ToastUtils.showToast(mActivity, "绑定失败");
                } else {
                    ToastUtils.showToast(mActivity, getString(R.string.server_timeout));
                }
            }
        });
    }

    private void bindAlipay(String code) {
        GetAlipayAuthReturnInfo settingProtocol = new GetAlipayAuthReturnInfo(mActivity);
        settingProtocol.fetchAlipayAuthReturnInfo(AccountManager.getUserId(), code, new GetAlipayAuthReturnInfo.AlipayAuthReturnInfoCallback() {
            @Override
            public void onSuccess(AlipayAuthReturnInfoResult result) {
                if (result != null) {
                    // Status 1 records a statistics event, shows a toast and reloads the info so
                    // the bound account appears. Status 2 means the account is already bound
                    // elsewhere. Any other status is a failure. A null result shows nothing.
                    if (result.getStatus() == 1) {
                        KtvStatistics.onEvent(mActivity, "ktv_myinfo_CD_link_zfb");
                        ToastUtils.showToast(mActivity, "支付宝绑定成功");
                        loadSafeStepInfo();
                    } else if (result.getStatus() == 2) {
                        ToastUtils.showToast(mActivity, "该支付宝帐号已被绑定,请检查后重新绑定");
                    } else {
                        ToastUtils.showToast(mActivity, "支付宝绑定失败，绑定支付宝才能提现收益哦");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ProtocolError protocolError) {
                ToastUtils.showToast(mActivity, "支付宝绑定失败，绑定支付宝才能提现收益哦");
            }
        });
    }

    /**
     * On success, replaces safeStepInfo with the server copy and redraws the page. A null result
     * or an error leaves the page and the field unchanged.
     */
    private void loadSafeStepInfo() {
        GetSafeStepInfo settingProtocol = new GetSafeStepInfo(mActivity);
        settingProtocol.fetchSafeStepInfo(AccountManager.getUserId(), new GetSafeStepInfo.SafeStepInfoCallback() {
            @Override
            public void onSuccess(SafeStepInfo safeStepInfo) {
                if (safeStepInfo != null) {
                    WithdrawBindSelectFragment.this.safeStepInfo = safeStepInfo;
                    updateViews();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ProtocolError protocolError) {

            }
        });
    }

    /**
     * Type 1 is what WithdrawBindBankFragment posts after a successful bind; the isAlive check
     * skips the event once this fragment is gone.
     */
    public void onEventMainThread(BindEvent event) {
        if (event == null || !isAlive()) {
            return;
        }
        if (event.type == 1) {
            loadSafeStepInfo();
        }
    }

    /**
     * Type 1 clears the Alipay account and type 2 clears the bank card. The page is redrawn at
     * once and then reloaded from the server; any other type only triggers a redraw.
     */
    public void onEventMainThread(UnbindEvent event) {
        if (event == null || !isAlive()) {
            return;
        }
        if (event.type == 1) {
            safeStepInfo.setAlipayStatus(null);
        } else if (event.type == 2) {
            safeStepInfo.setBankCard(null);
        }
        updateViews();
        if (event.type == 1 || event.type == 2) {
            loadSafeStepInfo();
        }
    }
}
