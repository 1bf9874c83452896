/*
 * Drives the screen where the signed-in user invites a chosen player to sing, picking a song, a
 * message and a gift. Launch arguments fill the target player, song, preset message, preset gift
 * and invite type. The player's profile and invite statistics load in parallel, and refreshViews
 * only draws the form once both have arrived. Tapping invite runs a chain: validateInput, an
 * optional H5 pre-step, a balance check, a location lookup, then the send request, which on
 * success replaces this page with InviteFinishFragment. Shared fields carry the form values from
 * validation through to the final request.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinButtonCornerView;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.invite.PlayerInviteInfo;
import com.zaltatro.dto.sing.invite.SInviteSongResult;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.NoScrollGridView;
import com.zaltatro.ktv.android.invitesong.adapter.GiftAdapter;
import com.zaltatro.ktv.android.invitesong.dialog.InviteGuideDialog;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.invitesong.dialog.ProceedCallback;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.MyPropertyRequest;
import com.zaltatro.ktv.android.protocol.invite.PlayerInviteInfoProtocol;
import com.zaltatro.ktv.android.protocol.invite.SendInviteProtocol;
import com.zaltatro.ktv.android.zone.helper.UserInfoRequest;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * 约歌页面
 */
public class InviteSongFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private KtvEmptyView emptyView;// 加载等
    private ScrollView scrollView; // 内容

    private View statsLayout; // 约歌数据
    private View noInvitesLayout; // 暂无被邀约
    private TextView successRateText; // 约歌成功率文本
    private TextView successRatePercentText; // 约歌成功率百分比
    private TextView invitedText; // 被邀约
    private TextView totalInvitesText; // 被邀约数
    private TextView firstTimeText; // 第一次约某人

    private SkinButtonCornerView inviteButton; // 约歌
    private View selectSongLayout; // 选歌
    private TextView songNameText; // 选的歌
    private EditText messageEdit; // 约歌留言
    private TextView wordCountText; // 留言字数
    private NoScrollGridView giftGrid; // 礼物选择
    private TextView changeSongText; // 更换歌曲

    /**
     * Set by loadUserInfo; onClick ignores every tap while it is null, and refreshViews needs it
     * together with inviteInfo.
     */
    private UserInfo userInfo; // 被邀请人信息
    /**
     * Set by loadInviteInfo; supplies the statistics, the gift list and the times passed to the
     * finish page.
     */
    private PlayerInviteInfo inviteInfo; // 被邀请人约歌情况
    private MyProperty myProperty;
    private GiftAdapter giftAdapter;

    /**
     * Used only in the counter text built by updateWordCount.
     */
    private final int maxMessageLength = 30; // 留言最大字数
    private int playerId; // 被邀请人id
    /**
     * Holds the song id from the launch arguments: 0 means no song is chosen yet, and -1 makes the
     * song label show the song name alone.
     */
    private int userId; // 所选歌曲id
    private String songName; // 点的歌名
    private String singerName; // 点的歌手
    /**
     * Holds the preset message from the launch arguments; when empty, the message box shows the
     * default hint instead.
     */
    private String headImg; // 预填的留言
    /**
     * 0 means no preset, so the adapter keeps its own selection.
     */
    private int presetGiftId = 0; // 预设礼物
    private String inviteType; // 约歌类型
    private String pronoun; // 代词： 他、她

    /**
     * giftId, giftPrice, couponNum and message are written by validateInput and then read by
     * doInvite and doInviteWithFlag.
     */
    private int giftId; // 选择的礼物id
    private int giftPrice; // 所选礼物价格
    private int couponNum; // 所选礼物的券数
    private String message; // 留言内容
    /**
     * When this is "H5", the invite first goes through InviteSongHelper before the normal flow.
     */
    private String keyFrom = null;

    /**
     * Keeps the guide dialog to at most one showing per fragment instance, even though
     * refreshViews runs many times.
     */
    private boolean guideShown = false;
    /**
     * Blocks a second send while one request is still in flight.
     */
    private boolean sending = false;
    /**
     * Kept in a field so onDestroyView can detach its callback.
     */
    private LocationHelper locationHelper; // 获取定位信息

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must exist before initAdapter attaches to giftGrid; readArguments may call finish
        // and return early, but listeners are still bound. Data loading starts later, in
        // onFragmentFirstStart.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapter();
        readArguments();
        bindListeners();

        emptyView.showLoading();
        // Reports the "ktyPortal" argument as the value of the enter event.
        KtvStatistics.onEventWithValue(context, "ktv_click_enter_invitesing", getArguments().getString("ktyPortal"));
    }

    private void initAdapter() {
        giftAdapter = new GiftAdapter(this);
        giftGrid.setAdapter(giftAdapter);
    }

    /**
     * Re-reads the arguments, for example a newly chosen song, and redraws with the already loaded
     * profile and statistics without requesting them again.
     */
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        if (!isAlive()) {
            finish();
            return;
        }
        readArguments();
        refreshViews();
    }

    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Both requests run at once; whichever finishes second lets refreshViews draw, and either
        // failure shows the error view.
        loadUserInfo(playerId);
	    loadInviteInfo(playerId);
    }

    public void onFragmentResume() {
        super.onFragmentResume();
        // The 50 ms delay lets layout settle before the content is scrolled back to the top.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    scrollView.scrollTo(0, 0);
                }
            }
        }, 50L);
    }

    public void finish() {
        // Hides the keyboard first so it does not stay open over the previous page.
        DisplayUtils.hideSoftInput(context);
        super.finish();
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the callback keeps a late location result from sending an invite after the view
        // is gone.
        if (locationHelper != null) {
            locationHelper.setCallback((LocationResult.PlayerCallback) null);
            locationHelper = null;
        }
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        DisplayUtils.hideSoftInput(context);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        DisplayUtils.hideSoftInput(context);
    }

    @Override
    public void onRefreshRequested() {
        super.onRefreshRequested();
	    loadInviteInfo(playerId);
    }

    /**
     * 读取启动参数
     */
    private void readArguments() {
        // Finishes the page when there are no arguments or no InviteSongInfo; the instanceof test
        // also rejects null on its own.
        Bundle bundle = getArguments();
        if (bundle == null) {
            finish();
            return;
        }
        keyFrom = bundle.getString("keyFrom");
        Object object = bundle.get("inviteSongInfo");
        if (object == null || !(object instanceof InviteSongInfo)) {
            finish();
            return;
        }
        InviteSongInfo inviteSongInfo = (InviteSongInfo) object;
        playerId = inviteSongInfo.getPlayerId();
        userId = inviteSongInfo.getSongId();
        songName = inviteSongInfo.getSongName();
        singerName = inviteSongInfo.getSingerName();
        headImg = inviteSongInfo.getMessage();
        presetGiftId = inviteSongInfo.getGiftId();
        inviteType = inviteSongInfo.getInviteType();
    }

    private void initViews(View view) {
        // Delegates must be set up before the title delegate is used.
        initDelegates();
        getTitleDelegate().initTitle();
        emptyView = (KtvEmptyView) view.findViewById(R.id.yz);
        scrollView = (ScrollView) view.findViewById(R.id.z0);
        statsLayout = view.findViewById(R.id.z1);
        noInvitesLayout = view.findViewById(R.id.z6);
        successRateText = (TextView) view.findViewById(R.id.z2);
        successRatePercentText = (TextView) view.findViewById(R.id.z3);
        invitedText = (TextView) view.findViewById(R.id.z4);
        totalInvitesText = (TextView) view.findViewById(R.id.z5);
        firstTimeText = (TextView) view.findViewById(R.id.z7);
        inviteButton = (SkinButtonCornerView) view.findViewById(R.id.zd);
        selectSongLayout = view.findViewById(R.id.z8);
        songNameText = (TextView) view.findViewById(R.id.z9);
        changeSongText = (TextView) view.findViewById(R.id.z_);
        // Stays blank until refreshViews finds a chosen song and sets the change-song label.
        changeSongText.setText("");
        messageEdit = (EditText) view.findViewById(R.id.za);
        wordCountText = (TextView) view.findViewById(R.id.zb);
        giftGrid = (NoScrollGridView) view.findViewById(R.id.zc);
    }

    private void bindListeners() {
        inviteButton.setOnClickListener(this);
        selectSongLayout.setOnClickListener(this);

        messageEdit.addTextChangedListener(new WordCountWatcher());
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry tap does nothing while offline; when online it shows loading and reloads
                // both requests.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    emptyView.showLoading();
                    loadUserInfo(playerId);
	                loadInviteInfo(playerId);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
		// Before the profile loads, userInfo.getSex() and getNickName() would be unavailable, so
		// all clicks are dropped.
		if (userInfo == null) {
			return;
		}

        int id = view.getId();
        if (id == R.id.z8) { // 选歌
            LoginHelper.runAfterLogin(context, new Runnable() {
                @Override
                public void run() {
                    KtvStatistics.onEvent(context, "ktv_click_invitesing_goselectsong");
                    DisplayUtils.hideSoftInput(context);
                    // Packs the current song, selected gift, typed message, sex and invite type
                    // into the bundle handed to InviteSelectSongFragment.
                    InviteSongInfo inviteSongInfo = new InviteSongInfo();
                    inviteSongInfo.setPlayerId(playerId);
                    inviteSongInfo.setGiftId(giftAdapter.getSelectedId());
                    inviteSongInfo.setSongId(userId);
                    inviteSongInfo.setSongName(songName);
                    inviteSongInfo.setSingerName(singerName);
                    inviteSongInfo.setMessage(messageEdit.getText().toString());
			        inviteSongInfo.setSex(userInfo.getSex());
			        inviteSongInfo.setInviteType(inviteType);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("inviteSongInfo", inviteSongInfo);
                    startFragment(InviteSelectSongFragment.class, bundle);
                }
            });
        } else if (id == R.id.zd) { // 约歌
            // Ignores invite taps that come within 2000 ms of the previous one.
            if (ClickFilter.isFastClick(2000)) {
                return;
            }
            LoginHelper.runAfterLogin(context, new Runnable() {
                @Override
                public void run() {
                    if (!validateInput()) {
                        return;
                    }
	                // In the H5 case doInvite only runs if the helper calls onProceed.
	                if (keyFrom != null && "H5".equals(keyFrom)) {
		                InviteSongHelper.sendInviteRequest(context, AccountManager.getUserId(), playerId, userInfo.getSex(), userInfo.getNickName(), "", new ProceedCallback() {
			                @Override
			                public void onProceed() {
				                doInvite();
			                }
		                });
	                } else {
		                doInvite();
	                }
                }
            });
        }
    }

    /**
     * Shared failure path for both loads: it hides the content and picks the error text by network
     * state.
     */
    private void showLoadError(String msg) {
        if (DebugLog.isDebug) {
            DebugLog.logWithTag("InviteSongFragment", msg);
        }
        scrollView.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(context)) {
            emptyView.setErrorMessage(getResources().getString(R.string.pw));
        } else {
            emptyView.setErrorMessage(getResources().getString(2131822666));
        }
        emptyView.showError();
    }

    /**
     * 请求用户信息
     */
    public void loadUserInfo(int userId) {
        new UserInfoRequest(userId, new UserInfoRequest.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                InviteSongFragment.this.userInfo = userInfo;
                refreshViews();
            }

            @Override
            public void onFail(String msg) {
                showLoadError(msg);
            }
        }).request();
    }

	/**
	 * 请求邀约情况
	 */
	private void loadInviteInfo(int playerId) {
		// Sends the current account id with the player id so the result reflects this pair.
		PlayerInviteInfoProtocol protocol = new PlayerInviteInfoProtocol(context);
		protocol.playerInviteInfo(AccountManager.getUserId(), playerId, new PlayerInviteInfoProtocol.PlayerInviteInfoCallback() {
			@Override
			public void onSuccess(PlayerInviteInfo inviteInfo) {
				InviteSongFragment.this.inviteInfo = inviteInfo;
				refreshViews();
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError protocolError) {
				showLoadError(errorMessage);
			}
		});
	}

    private void doInvite() {
        // 先查询余额，余额不足且无券时提示充值，否则约歌
        MyPropertyRequest protocol = new MyPropertyRequest(context);
        protocol.requestMyProperty(AccountManager.getUserId(), new MyPropertyRequest.MyPropertyListener() {
            @Override
            public void onSuccess(MyProperty myPropertyInfo) {
                myProperty = myPropertyInfo;
                // Only a gift with no coupons can trigger the recharge prompt. For example,
                // couponNum 0, balance 50 and giftPrice 100 shows the prompt, while couponNum 2
                // proceeds whatever the balance. A null property result also proceeds.
                if (couponNum <= 0 && myProperty != null && myProperty.getTotalKb() < giftPrice) {
	                KtvDialogs.showConfirmDialog(context,"唱币余额不足，先去充值吧",getString(R.string.xv),
			                new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
					                dialog.dismiss();
					                RechargeUtil.gotoRecharge(InviteSongFragment.this.getActivity(),"4",1);
				                }
			                },getString(R.string.b_),new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
					                dialog.dismiss();
				                }
			                });
                } else {
                    doInviteWithFlag();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError protocolError) {
                // On a balance query failure nothing is sent, and only the server message is
                // shown.
                ToastUtils.show(context, errorMessage);
            }
        });
    }

    /**
     * Does nothing until both the profile and the statistics are present, so it is safe to call
     * from either callback and from onNewBundle.
     */
    private void refreshViews() {
        if (userInfo == null || inviteInfo == null) {
            if (DebugLog.isDebug) {
                DebugLog.logWithTag("InviteSongFragment", "initViewData local variable is null");
            }
            return;
        }
        String nickName = userInfo.getNickName();
        String title = "向 " + nickName + " 约歌";
        getTitleDelegate().setTitle(title);

        pronoun = FileSizeFormat.getPronoun(userInfo.getSex());
        String successRate = pronoun + "的约歌成功率";
        String invitedText = pronoun + "被邀约";
        String firstTimeNumText = "我是" + pronoun + "的第";
        String successRateNumText;

        long invitedSuccessLong = inviteInfo.getInviteSuccess();
        long invitedNumLong = inviteInfo.getInviteTotal();
        // Rounds successes as a percentage of the total. For example, 3 of 8 gives 37.5, rounded
        // to 38. With a total of 0 the double division gives NaN, Math.round turns it into 0, and
        // that text is only shown in the nonzero branch.
        successRateNumText = String.valueOf(Math.round(invitedSuccessLong * 100.0 / invitedNumLong));

        if (inviteInfo.getInviteTotal() == 0) {
            noInvitesLayout.setVisibility(View.VISIBLE);
            statsLayout.setVisibility(View.GONE);
            firstTimeText.setText(firstTimeNumText);
        } else {
            noInvitesLayout.setVisibility(View.GONE);
            statsLayout.setVisibility(View.VISIBLE);
            successRateText.setText(successRate);
            successRatePercentText.setText(successRateNumText);
            this.invitedText.setText(invitedText);
            totalInvitesText.setText(inviteInfo.getInviteTotalStr() + "");
        }

        if (userId != 0) {
            String songNameAndFormat = songName + "-" + singerName;
            // An empty singer or a song id of -1 shows the song name alone; otherwise it shows
            // "song-singer".
            String nameText = TextUtils.isEmpty(singerName) || userId == -1 ? songName : songNameAndFormat;
            songNameText.setText(nameText);
			changeSongText.setText("换歌");
        }

        if (TextUtils.isEmpty(headImg)) {
            String hint = getString(R.string.jj);
            messageEdit.setHint(hint);
        } else {
            // Places the cursor at the end of the preset message.
            messageEdit.setText(headImg);
            messageEdit.setSelection(headImg.length());
        }

        // Called directly because the hint branch changes no text, so the watcher would not fire.
        updateWordCount(messageEdit.getText().length());
        giftAdapter.setList(inviteInfo.getList());
        // The preset gift is applied after setList so it selects from the loaded list.
        if (presetGiftId != 0) {
            giftAdapter.setSelectedId(presetGiftId);
        }

        emptyView.hideAllView();
        scrollView.setVisibility(View.VISIBLE);
        scrollView.scrollTo(0, 0);
	    // The guide appears only while no song is chosen.
	    if (userId == 0 && !guideShown) {
		    showGuidePopup(userInfo.getImageUrl(), nickName, pronoun);
	    }
    }

    private void updateWordCount(int length) {
        // Masks off alpha so only RGB is formatted. For example, color 0xFF3366CC becomes
        // "#3366CC", and 12 typed characters show as a colored "12" followed by "/30".
        int color = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_COLOR);
        String colorStr = String.format("#%06X", 0xFFFFFF & color);
        String countText = "<font color=\"" + colorStr + "\">" + length + "</font>";
	    wordCountText.setText(Html.fromHtml(countText + "/" + maxMessageLength));
    }

	private void showGuidePopup(String imgUrl, String nickName, String pronoun) {
		// The guide is shown unless the config key is stored as false; guideShown changes only
		// when it is actually shown.
		boolean showGuide = ConfigManager.getBoolean("keyKtvInviteGuidePopupWnd", true);
		if (showGuide) {
			InviteGuideDialog guideDialog = new InviteGuideDialog(context, imgUrl, nickName, pronoun);
			guideDialog.show();
			guideShown = true;
		}
	}

    /**
     * 校验输入
     */
    private boolean validateInput() {
        if (userInfo == null || inviteInfo == null) {
            return false;
        }
        giftId = giftAdapter.getSelectedId();
        if (userId == 0) {
            String text = "还没选择约歌歌曲";
            ToastUtils.show(context, text);
            return false;
        }
        if (giftId <= 0) {
            String text = "选个礼物打动" + pronoun + "吧";
            ToastUtils.show(context, text);
            return false;
        }
        message = messageEdit.getText().toString();
        // A message of only spaces is rejected and cleared; a fully empty message instead falls
        // back to the default hint text below.
        if (!TextUtils.isEmpty(message) && TextUtils.isEmpty(message.trim())) {
            String text = "留言不能全部为空格";
            ToastUtils.show(context, text);
            messageEdit.setText("");
            return false;
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.jj);
        }
        // -1 means the selected id is not in the loaded gift list. couponNum also returns -1 then,
        // but this check stops before it is used.
        giftPrice = findGiftPrice(giftId);
        couponNum = findCouponNum(giftId);
        if (giftPrice == -1) {
            String text = "没有该礼物，请选择其他礼物";
            ToastUtils.show(context, text);
            return false;
        }
        return true;
    }

    private void doInviteWithFlag() {
        // Flag is 1 only for invite type "3", and 0 otherwise, including null.
        int flag = !TextUtils.isEmpty(inviteType) && "3".equals(inviteType) ? 1 : 0;
	    fetchLocationThenInvite(userId, giftId, message, flag);
    }

    private void fetchLocationThenInvite(final int userId, final int giftId, final String message, final int inviteType) {
        // A new helper is created on each attempt and replaces the field, so onDestroyView
        // detaches the latest one.
        locationHelper = LocationHelper.create(getActivity());
        locationHelper.setCallback(new LocationResult.PlayerCallback() {
            @Override
            public void onReceive(LocationResult.Coordinates c, int errCode) {
                // Latitude and longitude are only logged; just the city string goes into the
                // request.
                float latitude = (float) c.latitude;
                float longitude = (float) c.longitude;
                String locationStr = c.city;
                if (DebugLog.isDebug) {
                    DebugLog.log("getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
                }
                sendInviteRequest(userId, giftId, message, inviteType, locationStr);
            }

            @Override
            public void onError(int errCode) {
                float latitude = 100;
                float longitude = 200;
                if (DebugLog.isDebug) {
                    DebugLog.log("getLocation onError longitude:" + longitude + " latitude:" + latitude);
                }
                // On a location error the invite is still sent, with a fixed city string; the
                // numbers above are only logged.
                sendInviteRequest(userId, giftId, message, inviteType, "北京市");
            }
        });
        locationHelper.start();
    }

    /**
     * 发送约歌请求
     */
    private void sendInviteRequest(int userId, int giftId, String message, int inviteType, String locationStr) {
        // The in-flight guard plus the disabled button stop duplicate sends between the location
        // callback and the server reply.
        if (sending) {
            return;
        }
        sending = true;
        // APM timing starts here but is ended only on success.
        ApmReporter2.getInstance().startTiming(ApmDataEnum.INVITE_SONG, -2L);

        showProgressDialog("正在发送邀请...");
        KtvStatistics.onEventWithValue(context, "ktv_click_invitesing_invitesing", new StringBuffer().append(userId).append("#").append(giftId).toString());
        inviteButton.setClickable(false);
        inviteButton.setEnabled(false);
        SendInviteProtocol protocol = new SendInviteProtocol(context);
        protocol.sendInvite(AccountManager.getUserId(), playerId, userId, giftId, 1, message, inviteType, locationStr, new SendInviteProtocol.SendInviteCallback() {
            @Override
            public void onSuccess(SInviteSongResult inviteResult) {
                sending = false;
                hideSendingDialog();
                // A null result gives a null prize in the bundle.
                LotteryInfo prizeInfo = inviteResult != null ? inviteResult.getLotteryInfo() : null;
                Bundle bundleData = new Bundle();
                // The finish page receives the target's profile, times from the invite statistics
                // and the prize, and replaceFragment removes this form from the stack.
                bundleData.putInt("sex", userInfo.getSex());
                bundleData.putInt("playerId", playerId);
                bundleData.putString("imageUrl", userInfo.getImageUrl());
                bundleData.putString("nickName", userInfo.getNickName());
                bundleData.putInt("overTime", inviteInfo.getOverTime());
                bundleData.putInt("confirmTime", inviteInfo.getConfirmTime());
                bundleData.putParcelable("prizeInfo", prizeInfo);
                replaceFragment(InviteFinishFragment.class, bundleData);

                ApmReporter2.getInstance().setSuccess(ApmDataEnum.INVITE_SONG, true);
                ApmReporter2.getInstance().endTiming(ApmDataEnum.INVITE_SONG, -2L);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError protocolError) {
                // Unlocks the button so the user can retry after seeing the server message.
                sending = false;
                inviteButton.setClickable(true);
                inviteButton.setEnabled(true);
                hideSendingDialog();
                ToastUtils.show(context, errorMessage);
            }
        });
    }

    /**
     * Returns the price of the first gift whose id matches, or -1 when the list is missing, empty
     * or has no match.
     */
    private int findGiftPrice(int giftId) {
        if (inviteInfo == null || CollectionUtils.isEmpty(inviteInfo.getList())) {
            return -1;
        }
        for (Gift gift : inviteInfo.getList()) {
            if (gift.getId() == giftId) {
                return gift.getPrice();
            }
        }
        return -1;
    }

    /**
     * Same lookup for coupons. A -1 result counts as no coupons in doInvite's couponNum <= 0 test.
     */
    private int findCouponNum(int giftId) {
        if (inviteInfo == null || CollectionUtils.isEmpty(inviteInfo.getList())) {
            return -1;
        }
        for (Gift gift : inviteInfo.getList()) {
            if (gift.getId() == giftId) {
                return gift.getCouponNum();
            }
        }
        return -1;
    }

    /**
     * Only afterTextChanged acts, recounting the full text length after every edit, including
     * programmatic setText calls.
     */
    private class WordCountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateWordCount(s.length());
        }

    }

}
