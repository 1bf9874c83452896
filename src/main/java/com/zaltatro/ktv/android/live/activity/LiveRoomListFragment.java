/*
 * Shows a two-tab list of live rooms and a title-bar button that leads into starting a live
 * broadcast. Both tabs are LiveRoomRecommendNewestFragment, told apart only by the DATA_TYPE value
 * put into each tab's copy of this fragment's arguments. Tapping the start button logs an event,
 * waits for login, then fetches the user's certification status. It routes by that status to room
 * creation, an info dialog, or a certification path. That path first queries a withdrawal check
 * status and then opens SafeStepFragment. One progress dialog, created lazily, covers both network
 * requests.
 */
package com.zaltatro.ktv.android.live.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.withdraw.CheckStatusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.dialog.CertificationGuideDialog;
import com.zaltatro.ktv.android.live.enitity.CertificationInfo;
import com.zaltatro.ktv.android.live.protocol.GetCertificationInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.CheckStatusAltProtocol;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.withdrawscash.activity.SafeStepFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 直播间列表
 */
public class LiveRoomListFragment extends KtvSwipeFragmentContainer {

    /** The tab of the sing line this list is shown in (the line tells it on every tab change). */
    private int tabType;

    /**
     * Stores the value that getTabType later returns; nothing else in this class reads tabType.
     */
    public void setTabType(int tabType, android.content.res.Resources resources) {
        this.tabType = tabType;
    }

    public int getTabType() {
        return tabType;
    }

    /**
     * Bundle key under which initTabs hands each tab its list kind;
     * LiveRoomRecommendNewestFragment reads it back in onViewCreated.
     */
    public static final String DATA_TYPE = "DataType";//1为热门；2为最新

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hc, container, false);
    }

    @Override
    public void initTabs(Bundle savedInstanceState) {
        setViewIds(R.id.af_, R.id.afa);

        setHostFragment(this);

        // Each tab gets its own copy of the arguments, so setting DATA_TYPE on the second bundle
        // cannot change the value already given to the first tab.
        Bundle hotDatabundle = new Bundle(getArguments());
        hotDatabundle.putInt(DATA_TYPE, 1);
        // The same fragment class serves both tabs; the DATA_TYPE value of 1 or 2 is the only
        // difference.
        addTabFragment("热门", LiveRoomRecommendNewestFragment.class, hotDatabundle);

        Bundle newestbundle = new Bundle(getArguments());
        newestbundle.putInt(DATA_TYPE, 2);
        addTabFragment("最新", LiveRoomRecommendNewestFragment.class, newestbundle);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        initTitleDelegate();
        getTitleBar().setTitle("直播间");
        getTitleBar().setRightText("开播");
        getTitleBar().showRightButton();
        getTitleBar().hideBackButton();
        getTitleBar().getRightButton().setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onThrottledClick(View v) {
                // The event is logged before the login check, so taps from logged-out users are
                // counted as well.
                KtvStatistics.onEvent(mContext, "ktv_livestart_room");
                beforeStartingLive();
            }
        });
    }

    @Override
    public boolean hasMenu() {
        return false;
    }


    //-------------------------------------------开播相关start--------------------------------------------

    private KGProgressDialog mProgressDialog;

    /**
     * The certification lookup sends AccountManager.getUserId(), so it is run only after login.
     */
    private void beforeStartingLive() {
        LoginHelper.runAfterLogin(mContext, new Runnable() {
            @Override
            public void run() {
                getCertificationInfo();
            }
        });
    }

    /**
     * Reached only when the certification status is 1; it opens room creation with no arguments,
     * again behind the login check.
     */
    private void startCreateRoom() {
        LoginHelper.runAfterLogin(mContext, new Runnable() {
            @Override
            public void run() {
                startFragment(LiveRoomCreateFragment.class, null);
            }
        });
    }

    /**
     * 显示审核中对话框
     */
    private void showCertifyWaitingDialog() {
        KtvDialogs.showDialog(mContext, "认证提示",
                "您的信息正在认证中我们将会在2~4个工作日完成审核", "我知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                "", null);
    }

    /**
     * 显示未满18岁对话框
     */
    private void showUnderAgeDialog() {
        KtvDialogs.showDialog(mContext, "",
                "年满18周岁才能开播", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                "", null);
    }

    /**
     * 显示去认证对话框
     */
    private void showCertifyDialog() {
        CertificationGuideDialog dialog = new CertificationGuideDialog(mContext);
        dialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative button continues to certification; any other button just
                // closes the guide.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    //去认证
                    dialog.dismiss();
                    prepareToCertification();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The cancel-on-touch-outside flag and the loading text take effect only when the dialog is
     * first built; later calls reuse it unchanged. The dialog is shown only while the fragment is
     * alive and not already showing, so repeated calls do not stack dialogs.
     */
    private void showProgressDialog(boolean canTouchOutside, String loadingText) {
        if (mProgressDialog == null) {
            mProgressDialog = new KGProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(canTouchOutside);
            mProgressDialog.setLoadingText(loadingText);
        }
        if (this.isAlive() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Any exception from dismiss is caught and printed, so a failed dismiss does not break
            // the calling callback.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取用户认证信息
    private void getCertificationInfo() {
        showProgressDialog(true, "加载中，请稍候");
        // The result is handled only when it is non-null and the fragment is still alive. Any
        // failure dismisses the dialog and toasts the message the server returned.
        new GetCertificationInfoProtocol(mContext).request(AccountManager.getUserId(), new GetCertificationInfoProtocol.Callback() {
            @Override
            public void onSuccess(CertificationInfo info) {
                if (info != null && isAlive()) {
                    dismissProgressDialog();
                    dealCertificationInfo(info);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                dismissProgressDialog();
                ToastUtils.showToast(mContext, msg);
            }
        });
    }

    //处理用户认证信息
    private void dealCertificationInfo(CertificationInfo info) {
        // Each status leads to exactly one next step. For example, 2 only shows the waiting
        // dialog, while 3 skips the guide dialog that 0 shows and goes straight to the
        // check-status query. A status outside 0 to 4 does nothing.
        switch (info.getStatus()) {
            case 0:
                //去认证
                showCertifyDialog();
                break;
            case 1:
                //认证成功，跳转创建直播间的页面
                startCreateRoom();
                break;
            case 2:
                //认证中，显示审核中对话框
                showCertifyWaitingDialog();
                break;
            case 3:
                //重新认证
                prepareToCertification();
                break;
            case 4:
                //年满18周岁才能开播
                showUnderAgeDialog();
                break;
        }
    }

    //认证前准备（获取提币状态信息）
    private void prepareToCertification() {
        // The device MAC, hashed by HashUtils with the utf-8 charset, is sent together with the
        // user id to the check-status query.
        String mac = new HashUtils().hash(NetworkUtils2.getMac(mContext), "utf-8");
        CheckStatusAltProtocol protocol = new CheckStatusAltProtocol(mContext);
        // The dialog goes up before the query starts and is taken down in both callbacks.
        showProgressDialog(true, "加载中，请稍候");
        protocol.queryCheckStatus(AccountManager.getUserId(), mac, new CheckStatusAltProtocol.CheckStatusAltCallback() {
            @Override
            public void onSuccess(CheckStatusInfo info) {
                if (isAlive() && info != null) {
                    dismissProgressDialog();
                    Bundle bundle = new Bundle();
                    // SafeStepFragment receives the status info under key_CheckStatusInfo and a
                    // source type of 1 for this start-live path.
                    bundle.putParcelable("key_CheckStatusInfo", info);
                    bundle.putInt("key_source_type", 1);
                    RechargeUtil.startFragment(getActivity(), SafeStepFragment.class, bundle);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                dismissProgressDialog();
                ToastUtils.showToast(mContext, msg);
            }
        });
    }

    //-------------------------------------------开播相关end--------------------------------------------

}
