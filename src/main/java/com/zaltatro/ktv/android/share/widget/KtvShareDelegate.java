/*
 * Builds and runs the share panel for karaoke scenes. At construction, shareMode picks a grid of
 * share targets, which is shown in either a playlist-style dialog or the base dialog, and each tap
 * is routed by the item's type number. Item types 1 and 8 go to the ItemSelectListener after a
 * login check. Every other type is first sent through a short-link request and then to the WeChat,
 * QQ or clipboard handlers in shareToChannel. Two callback objects collect the outcome, record
 * statistics, bump the opus forward count and try to claim a share gift, which may detour through
 * login using a static flag, a broadcast receiver and a 60-second timeout message.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.playlist.PlaylistDialog;
import com.zaltatro.common.share.model.ShareCallback;
import com.zaltatro.common.share.model.ShareCancelEvent;
import com.zaltatro.common.share.model.ShareError;
import com.zaltatro.common.share.model.ShareResponse;
import com.zaltatro.common.share.ui.ShareGridAdapter;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.sharev2.tools.ShareTools.ShareStateListener;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ShareGift;
import com.zaltatro.dto.sing.opus.ShareGiftInfo;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.event.LiveEventMarker;
import com.zaltatro.ktv.android.playopus.event.ActionEvent;
import com.zaltatro.ktv.android.event.PlayStopEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusCheckRequest;
import com.zaltatro.ktv.android.protocol.opus.ShareGiftRequest;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.ShareUtil;
import com.zaltatro.ktv.android.share.dialog.ShareGiftDialog;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareEntryInfo;
import com.zaltatro.ktv.android.share.entry.ShareHelper;
import com.zaltatro.ktv.android.song.helper.SongHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on ShareBase for activity, hostActivity, gridAdapter, shareListener, handler,
 * reportEnabled and the dialog lifecycle. This subclass supplies the item list, the dialog layout
 * and the per-channel behaviour.
 */
public class KtvShareDelegate extends ShareBase {

    /**
     * Static, so one flag is shared by every instance. It is set when the user taps the login
     * button in the gift prompt and cleared when claimShareGift runs for a play-opus scene; it
     * tells the login receiver whether a claim is still wanted.
     */
    public static boolean pendingLoginReturn;
    /**
     * What-code for the login timeout message. Being final with a constant initializer lets it
     * serve as a case label in dispatchMessage.
     */
    public final int messageWhatLogin = 291;
    protected final int sceneId;
    protected final int shareMode;
    /**
     * Channel number used by the result callbacks for statistics and the gift request.
     * shareToChannel sets it with its own numbering: tapping item type 2 stores 1 and item type 3
     * stores 2, while types 4 and 5 keep their value.
     */
    protected int shareChannel;
    private ItemSelectListener selectionListener;
    /**
     * Filled from the constructor by initShareItems and handed to the grid adapter through
     * getShareItems; each item's type number decides the route in onShareItemClick.
     */
    private List<ShareItem> shareItems = new ArrayList<>();
    /**
     * Only used to suffix statistics for scene 29, as sceneId + "#" + extraId; for example, scene
     * 29 with extraId 7 gives "29#7".
     */
    private int extraId;
    /**
     * Created lazily by notifySongHelper; while it is null, the intercept check in
     * onShareItemClick is skipped.
     */
    private SongHelper songHelper;
    private ShareStateListener shareResultListener;
    private int subType;

    /**
     * When it holds a non-empty web url, the item-type-2 share builds its page from these fields
     * instead of from shareListener.
     */
    private ShareEntryInfo entryInfo;
    /**
     * Result handler for both WeChat paths (item types 2 and 3). It tells them apart by the
     * shareChannel field, 1 or 2, which shareToChannel set before the share started.
     */
    private KTVWXEventHandler.WxCallback wxCallback = new KTVWXEventHandler.WxCallback() {
        @Override
        public void onSuccess() {
            // Here the opus forward count is bumped only in shareMode 1, whereas the SDK callback
            // does it only in shareMode 2.
            if (shareMode == 1) {
                forwardOpusCount();
            }
            if (reportEnabled) {
                reportTask();
            }
            if (shareChannel == 1) {
                KtvStatistics.onEvent(activity, "ktv_share_weixin", String.valueOf(sceneId));
            } else if (shareChannel == 2) {
                KtvStatistics.onEvent(activity, "ktv_share_friend", String.valueOf(sceneId));
            }
            // claimShareGift returns true only in play-opus scenes, where the gift request shows
            // its own success toast or gift dialog, so the generic toast would be a duplicate.
            if (!claimShareGift()) {
                ToastUtils.show(activity, R.string.ktv_share_success);
            }
            if (shareResultListener != null) {
                shareResultListener.onShareResult(true);
            }
        }

        @Override
        public void onCancel() {
            // A cancelled WeChat share shows no toast, unlike onFail, but still reports false.
            if (shareResultListener != null) {
                shareResultListener.onShareResult(false);
            }
        }

        @Override
        public void onFail() {
            ToastUtils.show(activity, R.string.ktv_share_fail);
            if (shareResultListener != null) {
                shareResultListener.onShareResult(false);
            }
        }
    };

    /**
     * Result handler for the QQ and Qzone SDK shares started from shareToChannel. Every outcome
     * calls onSdkShareFinished, because those branches skip dismissShareDialog and leave the panel
     * open while the SDK runs.
     */
    private ShareCallback sdkCallback = new ShareCallback() {
        @Override
        public void onError(ShareError error) {
            ToastUtils.show(activity, R.string.ktv_share_fail);
            onSdkShareFinished();
            if (shareResultListener != null) {
                shareResultListener.onShareResult(false);
            }
        }

        @Override
        public void onComplete(ShareResponse response) {
            if (shareMode == 2) {
                forwardOpusCount();
            }
            if (reportEnabled) {
                reportTask();
            }
            if (shareChannel == 4) {
                KtvStatistics.onEvent(activity, "ktv_share_qq", String.valueOf(sceneId));
            } else if (shareChannel == 5) {
                KtvStatistics.onEvent(activity, "ktv_share_qqzone", String.valueOf(sceneId));
            }
            if (!claimShareGift()) {
                ToastUtils.show(activity, R.string.ktv_share_success);
            }
            onSdkShareFinished();
            if (shareResultListener != null) {
                shareResultListener.onShareResult(true);
            }
        }

        @Override
        public void onCancel(ShareCancelEvent event) {
            onSdkShareFinished();
            if (shareResultListener != null) {
                shareResultListener.onShareResult(false);
            }
        }
    };

    /**
     * Builds the item list immediately, so shareMode and sceneId are assigned first; sceneId also
     * decides whether the chat item of type 8 is added.
     */
    public KtvShareDelegate(Activity ctx, int shareMode, int sceneId, ItemSelectListener selectionListener) {
        super(ctx);
        this.selectionListener = selectionListener;
        this.sceneId = sceneId;
        this.shareMode = shareMode;
        initShareItems();
    }

    /**
     * Consulted only when sceneId is 29, so it needs setting before the user taps an item.
     */
    public void setExtraId(int extraId) {
        this.extraId = extraId;
    }

    /**
     * Creates the SongHelper on the first call and passes it srpsType each time. Once it reports
     * intercepting, onShareItemClick returns at once without sharing.
     */
    public void notifySongHelper(int srpsType) {
        if (songHelper == null) {
            songHelper = new SongHelper(activity);
        }
        songHelper.updateType(srpsType);
    }

    protected List<ShareItem> getShareItems() {
        return shareItems;
    }

    // Shows progress, then handles the click on the next main-loop pass
    protected void onGridItemClick(int position) {
        // The item is resolved now, at tap time, and captured by the handler below.
        final ShareItem item = ((ShareGridAdapter) gridAdapter).getShareItem(position);
        hostActivity.showProgressDialog();
        // The progress dialog is dismissed only after onShareItemClick returns, so it spans any
        // synchronous work such as starting login or a share call.
        new Handler(hostActivity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onShareItemClick(item);
                hostActivity.dismissProgressDialog();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Routes by item type: 1 and 8 need a logged-in, valid user and go to the ItemSelectListener.
     * Every other type needs a non-empty share URL, which is shortened before shareToChannel runs.
     * Always returns true.
     */
    protected boolean onShareItemClick(ShareItem item) {
        // This local copy shadows the shareChannel field; the field is only updated later, in
        // shareToChannel.
        final int shareChannel = item.getType();

        if (songHelper != null && songHelper.isIntercepting()) {
            return true;
        }
        if (shareChannel == 1) {

            // Scene 29 tags the event with extraId, for example "29#7"; other scenes send sceneId
            // alone. Both send subType.
            if (sceneId == 29) {
                KtvStatistics.onEvent(activity, "ktv_click_share_kugou",
                        String.valueOf(sceneId) + "#" + extraId, String.valueOf(subType));
            } else {
                KtvStatistics.onEvent(activity, "ktv_click_share_kugou",
                        String.valueOf(sceneId), String.valueOf(subType));
            }

            // Both checks must pass. Otherwise login is started with a Runnable that carries the
            // same onShareFinish call.
            if (UserManager.isLoggedIn() && UserManager.isUserValid()) {
                onShareFinish(shareChannel);
            } else {
                LoginHelper.startLogin(activity, "KtvShareDelegate.SHARE_ITME_KG", new Runnable() {
                    @Override
                    public void run() {
                        onShareFinish(shareChannel);
                    }
                });
            }
        } else if (shareChannel == 8) {
            if (UserManager.isLoggedIn() && UserManager.isUserValid()) {
                onShareFinish(shareChannel);
            } else {
                LoginHelper.startLogin(activity, "KtvShareDelegate.SHARE_ITEM_CHAT", new Runnable() {
                    @Override
                    public void run() {
                        onShareFinish(shareChannel);
                    }
                });
            }
        } else {
            // With a null or empty long URL, nothing is shared and the panel stays open.
            String longUrl = shareListener.getShareUrl();
            if (!TextUtils.isEmpty(longUrl)) {
                shareWithShortLink(shareChannel, sdkCallback, longUrl);
            }
        }
        return true;
    }

    /**
     * Used only for item types 1 and 8: the caller's listener does the actual sharing and the
     * panel is closed.
     */
    private void onShareFinish(int shareChannel) {
        if (selectionListener != null) {
            selectionListener.onItemSelected(shareChannel);
        }
        dismissShareDialog();
    }

    @Override
    protected PlaylistDialog createShareDialog() {
        PlaylistDialog dialog;
        if (shouldUsePlaylistDialog()) {
            dialog = new PlaylistDialog(hostActivity);
            dialog.setHeaderView(createDialogHeader());
            dialog.setTitleVisible(false);
            dialog.setBodyView(createGridView());
            dialog.setNegativeText("取消");
            dialog.setDialogListener(new DialogListener() {
                @Override
                public void onOptionClick(DialogOption option) {
                }

                @Override
                public void onNegativeClick() {
                    if (shareResultListener != null) {
                        shareResultListener.onClosed();
                    }
                }
            });
            // Routes dismissal to this class's onDismiss, which reports onClosed after the base
            // handling.
            dialog.setOnDismissListener(this);
        } else {
            dialog = super.createShareDialog();
            dialog.setTitleVisible(false);
        }

        dialog.getTitleView().setTypeface(Typeface.MONOSPACE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (shareResultListener != null) {
            shareResultListener.onClosed();
        }
    }

    /**
     * Inflates the grid layout and wires each cell tap to onGridItemClick; the adapter receives
     * the shareItems list from getShareItems.
     */
    protected View createGridView() {
        View gridView = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_share_item_layout, null);
        GridView grid = (GridView) gridView.findViewById(R.id.kg_gridview);
        // 23dp of padding on the left and right, none on top and 18dp at the bottom.
        grid.setPadding(DimenUtils.dip2px(23.0F), DimenUtils.dip2px(0.0F), DimenUtils.dip2px(23.0F), DimenUtils.dip2px(18.0F));
        // The adapter's third argument is 2 for the special scene and 0 otherwise.
        gridAdapter = new ShareGridAdapter(hostActivity, getShareItems(), isSpecialScene() ? 2 : 0,
                new ShareGridAdapter.OnGridItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        onGridItemClick(position);
                    }
                });
        grid.setAdapter(gridAdapter);
        return gridView;
    }

    /**
     * True in scenes 22 or 23 when the share panel switch is on, or in scene 31 with shareMode 5.
     */
    private boolean shouldUsePlaylistDialog() {
        return isPlayOpusScene() || isSpecialScene();
    }

    /**
     * Both the scene and ShareUtil's panel switch must hold; this check also gates the share-gift
     * flow in claimShareGift.
     */
    private boolean isPlayOpusScene() {
        return (sceneId == 22
                || sceneId == 23)
                && ShareUtil.isSharePanelEnabled();
    }

    /**
     * Scene 31 with shareMode 5, the same mode that builds the item set carrying extra tag text.
     */
    private boolean isSpecialScene() {
        return sceneId == 31 && shareMode == 5;
    }

    private View createDialogHeader() {
        View header = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_share_dialog_header, null);
        TextView body = (TextView) header.findViewById(R.id.kg_share_body);
        // An empty content string, the default from getShareContent, leaves the layout's own text
        // in place.
        if (!TextUtils.isEmpty(getShareContent())) {
            body.setText(getShareContent());
        }
        body.setTextColor(Color.parseColor("#232C3D"));
        return header;
    }

    /**
     * Requests a short form of longurl. On status 1 the shorter URL replaces the share URL; on any
     * other status, or on failure, the share still proceeds with the long one.
     */
    private void shareWithShortLink(final int shareChannel, final ShareCallback sdkCallback, String longurl) {
        new ShortLinkProtocol(activity).request(longurl, new ShortLinkProtocol.ShortLinkCallback() {
            @Override
            public void onSuccess(ShortLinkData result) {
                if (result.getStatus() == 1) {
                    shareListener.setShareUrl(result.getData());
                }
                shareToChannel(shareChannel, sdkCallback);
            }

            @Override
            public void onFail(String errMsg, ProtocolError error) {
                shareToChannel(shareChannel, sdkCallback);
            }
        });
    }

    /**
     * Performs the share for item types 2 to 5 and 7, records a click event and maps the item type
     * into the shareChannel field. It then reports the channel name and closes the panel unless a
     * QQ SDK share is under way.
     */
    protected void shareToChannel(int shareChannel, ShareCallback sdkCallback) {
        // Default label, kept only when the Qzone branch runs; every other branch overwrites it.
        String typeName = "qq空间";
        // Stays true for WeChat, copy, unmatched types and a QQ entry that is not ready, so all of
        // those close the panel at once.
        boolean finish = true;

        if (shareChannel == 3) {
            // Item type 3 stores channel 2, which wxCallback logs as ktv_share_friend. It passes
            // true to shareWebPage, where item type 2 passes false.
            this.shareChannel = 2;
            // Opus scenes 31 to 35 add subType, scene 29 adds "#" and extraId, and other scenes
            // send sceneId only; the same pattern repeats for each channel below.
            if (isOpusSceneId(sceneId)) {
                KtvStatistics.onEvent(activity, "ktv_click_share_friend",
                        String.valueOf(sceneId), String.valueOf(subType));
            } else if (sceneId == 29) {
                KtvStatistics.onEvent(activity, "ktv_click_share_friend",
                        String.valueOf(sceneId) + "#" + extraId);
            } else {
                KtvStatistics.onEvent(activity, "ktv_click_share_friend",
                        String.valueOf(sceneId));
            }
            getEntryHandler().shareWebPage(true, shareListener, wxCallback);
            typeName = "朋友圈";
        } else if (shareChannel == 2) {
            this.shareChannel = 1;
            if (isOpusSceneId(sceneId)) {
                KtvStatistics.onEvent(activity, "ktv_click_share_weixin",
                        String.valueOf(sceneId), String.valueOf(subType));
            } else if (sceneId == 29) {
                KtvStatistics.onEvent(activity, "ktv_click_share_weixin",
                        String.valueOf(sceneId) + "#" + extraId);
            } else {
                KtvStatistics.onEvent(activity, "ktv_click_share_weixin",
                        String.valueOf(sceneId));
            }
            // When entryInfo has a web url, it supplies the title, description, image, url and
            // thumb to a new ShareHelper; otherwise the entry handler reads them through
            // shareListener.
            if (entryInfo != null && !StringUtils.isEmpty(entryInfo.getWebUrl())) {
                ShareHelper helper = new ShareHelper(hostActivity);
                helper.shareWebPage(false, entryInfo.getTitle(), entryInfo.getDescription(), entryInfo.getImageUrl(), entryInfo.getWebUrl(), entryInfo.getThumbUrl(), wxCallback);
            } else {
                getEntryHandler().shareWebPage(false, shareListener, wxCallback);
            }

            typeName = "微信";
        } else if (shareChannel == 4) {
            this.shareChannel = 4;
            if (isOpusSceneId(sceneId)) {
                KtvStatistics.onEvent(activity, "ktv_click_share_qq",
                        String.valueOf(sceneId), String.valueOf(subType));
            } else if (sceneId == 29) {
                KtvStatistics.onEvent(activity, "ktv_click_share_qq",
                        String.valueOf(sceneId) + "#" + extraId);
            } else {
                KtvStatistics.onEvent(activity, "ktv_click_share_qq",
                        String.valueOf(sceneId));
            }
            // If the entry is not ready, a toast is shown and finish stays true, so the panel
            // closes. Otherwise sdkCallback reports the result and finish is cleared.
            if (!isEntryReady()) {
                ToastUtils.show(hostActivity, "请先安装qq客户端");
                typeName = "qq";
            } else {
                getEntryHandler().shareWebQqWrapper(shareListener, sdkCallback);
                typeName = "qq";
                finish = false;
            }
        } else if (shareChannel == 5) {
            this.shareChannel = 5;
            if (isOpusSceneId(sceneId)) {
                KtvStatistics.onEvent(activity, "ktv_click_share_qqspace",
                        String.valueOf(sceneId), String.valueOf(subType));
            } else if (sceneId == 29) {
                KtvStatistics.onEvent(activity, "ktv_click_share_qqspace",
                        String.valueOf(sceneId) + "#" + extraId);
            } else {
                KtvStatistics.onEvent(activity, "ktv_click_share_qqspace",
                        String.valueOf(sceneId));
            }
            // Same readiness check as QQ, but typeName keeps its default label here.
            if (!isEntryReady()) {
                ToastUtils.show(hostActivity, "请先安装qq客户端");
            } else {
                getEntryHandler().shareWebQq(shareListener, sdkCallback);
                finish = false;
            }
        } else {
            // Copy link (type 7) puts the share URL on the clipboard and may report the task. Any
            // other unmatched type, such as 6, only reports an empty channel name and closes the
            // panel. The shareChannel field is left unchanged for all of them.
            if (shareChannel == 7) {
                if (shareListener != null && !TextUtils.isEmpty(shareListener.getShareUrl())) {
                    ClipboardManager copy = (ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    copy.setText(shareListener.getShareUrl());
                    ToastUtils.show(activity, "复制链接成功");
                    LogUtils.log("share item copy click url is:" + shareListener.getShareUrl());

                    if (sceneId == 29) {
                        KtvStatistics.onEvent(activity, "ktv_copy_url",
                                String.valueOf(sceneId) + "#" + extraId);
                    } else {
                        // Scenes other than 29 log a plain event without sceneId.
                        KtvStatistics.onSimpleEvent(activity, "ktv_copy_url");
                    }
                    if (reportEnabled) {
                        reportTask();
                    }
                } else {
                    LogUtils.log("share item copy click url is empty");
                }
            }
            typeName = "";
        }

        // Called before the share result arrives; typeName is "" for copy and for unmatched types.
        if (shareResultListener != null) {
            shareResultListener.onChannelChosen(typeName);
        }

        if (finish) {
            dismissShareDialog();
        }
    }

    /**
     * The parameter is stored as shareResultListener, not in the inherited shareListener that
     * supplies the URL and opus data.
     */
    public void setShareResultListener(ShareStateListener shareListener) {
        this.shareResultListener = shareListener;
    }

    // Returns true when the share-gift flow handles the success feedback itself
    protected boolean claimShareGift() {
        // Scene 28 posts LiveEventMarker on every call, but the method returns true only for
        // play-opus scenes.
        boolean shareFinish = false;
        if (sceneId == 28) {
            EventBus.getDefault().post(new LiveEventMarker());
        }
        // Clears the pending-login flag so a later login broadcast does not claim again, stops
        // playback through PlayStopEvent and logs the finish event.
        if (isPlayOpusScene()) {
            pendingLoginReturn = false;
            shareFinish = true;
            EventBus.getDefault().post(new PlayStopEvent());
            KtvStatistics.onSimpleEvent(activity, "ktv_record_share_finish");
            // Logged-in users request the gift for the opus and the stored shareChannel. A result
            // with status 1 and a gift posts ActionEvent(293) and shows the gift dialog; anything
            // else shows the success toast.
            if (UserManager.isLoggedIn()) {
                ShareGiftRequest request = new ShareGiftRequest(activity);
                request.requestShareGift(shareListener.getOpusId(), shareChannel, new ShareGiftRequest.ShareGiftListener() {
                    @Override
                    public void onSuccess(ShareGiftInfo giftInfo) {
                        if (giftInfo != null && giftInfo.getStatus() == 1
                                && giftInfo.getShareGift() != null) {
                            EventBus.getDefault().post(new ActionEvent(293));
                            showShareGiftDialog(giftInfo.getShareGift());
                        } else {
                            ToastUtils.show(activity, R.string.ktv_share_success);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        // Error code -11 shows the server's own message; other codes show a
                        // generic retry hint.
                        if (errCode == -11) {
                            ToastUtils.show(getHostContext(), errMsg);
                        } else {
                            ToastUtils.show(getHostContext(), "礼物获取失败，可重新分享获取");
                        }
                    }
                });
            } else {
                // Guests get a confirm dialog instead; logging in from it resumes the claim
                // through the login receiver.
                DialogHelper.showConfirmDialog(activity,
                        "分享成功，登录即可领取礼物",
                        "登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sets the flag, replaces any earlier timeout with a fresh
                                // 60-second one and registers the receiver, all before login
                                // starts.
                                pendingLoginReturn = true;
                                handler.removeMessages(messageWhatLogin);
                                handler.sendEmptyMessageDelayed(messageWhatLogin, 60 * 1000);
                                registerLoginReceiver();

                                LoginHelper.startLogin(activity);
                            }
                        }, "放弃领取",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Giving up unregisters the receiver, which also drops any pending
                                // timeout.
                                unregisterLoginReceiver();
                            }
                        });
            }
        }
        return shareFinish;
    }

    @Override
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case messageWhatLogin:
                unregisterLoginReceiver();
                break;
        }
    }

    /**
     * Listens for the login-success action. On the first match it unregisters itself and reruns
     * claimShareGift, but only if pendingLoginReturn is still set.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();
            if ("com.zaltatro.android.user_login_success".equals(action)) {
                unregisterLoginReceiver();
                if (!pendingLoginReturn) {
                    return;
                }
                claimShareGift();
            }
        }
    };

    /**
     * Registers through BroadcastHelper for one action; it is paired with unregisterLoginReceiver
     * on success, give-up or timeout.
     */
    protected void registerLoginReceiver() {
        IntentFilter loginCompleteFilter = new IntentFilter();
        loginCompleteFilter.addAction("com.zaltatro.android.user_login_success");
        BroadcastHelper.registerReceiver(loginReceiver, loginCompleteFilter);
    }

    /**
     * Also cancels the pending timeout so it cannot fire after the receiver is gone.
     */
    protected void unregisterLoginReceiver() {
        handler.removeMessages(messageWhatLogin);
        BroadcastHelper.unregisterReceiver(loginReceiver);
    }

    /**
     * Loads the gift image through Glide and builds the ShareGiftDialog only in onResourceReady,
     * so the dialog appears only after the image is ready.
     */
    private void showShareGiftDialog(final ShareGift shareGift) {
        com.bumptech.glide.Glide.with(activity)
                .load(ImageUrlUtils.getFullUrl(shareGift.getGiftUrl()))
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> arg2) {
                        final ShareGiftDialog mGiftDialog = new ShareGiftDialog(activity);
                        mGiftDialog.bindGift(shareGift);
                        mGiftDialog.show();
                    }
                });
    }

    /**
     * Sends the opus id and hash through OpusCheckRequest; the outcome is only logged in debug
     * builds and does not affect the share flow. Does nothing when shareListener is null.
     */
    private void forwardOpusCount() {
        if (LogUtils.DEBUG) {
            LogUtils.log("forwardOpusCount");
        }
        if (shareListener == null) {
            return;
        }
        OpusCheckRequest request = new OpusCheckRequest(activity);
        request.checkOpusHash(shareListener.getOpusId(), shareListener.getOpusHash(), new OpusCheckRequest.OpusCheckListener() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                if (LogUtils.DEBUG) {
                    LogUtils.log("forwardOpusCount success");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (LogUtils.DEBUG) {
                    LogUtils.log("forwardOpusCount fail:" + errMsg);
                }
            }
        });
    }

    /**
     * The empty default leaves the dialog header's body text unchanged.
     */
    protected String getShareContent() {
        return "";
    }

    protected String getShareTitle() {
        return "分享至";
    }

    /**
     * Maps shareMode to a list: 3 gives only the Kugou item, 4 gives the base items plus copy
     * link, and 5 gives the tagged set. Every other mode gives the base items; for example,
     * shareMode 1 in scene 22 yields five items, types 2, 3, 4, 5 and 8.
     */
    protected void initShareItems() {
        ShareType mode = ShareType.all;
        if (shareMode == 3) {
            mode = ShareType.onlyKg;
        } else if (shareMode == 2) {
            mode = ShareType.base;
        } else if (shareMode == 4) {
            mode = ShareType.withCopy;
        } else if (shareMode == 5) {
            mode = ShareType.withShareTxt;
        } else {
            mode = ShareType.base;
        }
        if (mode == ShareType.all) {
            buildAllItems();
        } else if (mode == ShareType.withKg) {
            buildItemsWithKugou();
        } else if (mode == ShareType.withCopy) {
            buildItemsWithCopy();
        } else if (mode == ShareType.onlyKg) {
            buildOnlyKugouItems();
        } else if (mode == ShareType.withShareTxt) {
            buildItemsWithShareTxt();
        } else if (mode == ShareType.base) {
            // addBaseItems does not clear the list, so this branch relies on it still being empty
            // at construction.
            addBaseItems();
        }
    }

    /**
     * Clears first, then adds the base items followed by the Kugou item (type 1).
     */
    private void buildItemsWithKugou() {
        shareItems.clear();
        addBaseItems();
        shareItems.add(new ShareItem(R.drawable.ktv_share_kg_icon,
                activity.getString(R.string.ktv_share_kugou), 1));
    }

    public void buildItemsWithCopy() {
        shareItems.clear();
        addBaseItems();
        shareItems.add(new ShareItem(R.drawable.ktv_share_copy_icon,
                activity.getString(R.string.ktv_share_copy_url), 7));
    }

    /**
     * Builds a fixed six-item list in the order 2, 3, 6, 4, 5, 7. Types 2, 3 and 4 carry extra tag
     * text, and the chat item from addBaseItems is not included.
     */
    public void buildItemsWithShareTxt() {
        shareItems.clear();
        shareItems.add(new ShareItem(R.drawable.ktv_share_wchat_icon,
                activity.getString(R.string.ktv_share_weixin), 2, "分享有礼"));
        shareItems.add(new ShareItem(R.drawable.ktv_share_friend_icon,
                activity.getString(R.string.ktv_share_friend), 3, "分享有礼"));
        shareItems.add(new ShareItem(R.drawable.ktv_share_more_icon,
                activity.getString(R.string.ktv_share_more), 6));
        shareItems.add(new ShareItem(R.drawable.ktv_share_qq_icon,
                activity.getString(R.string.ktv_share_qq), 4, "分享有礼"));
        shareItems.add(new ShareItem(R.drawable.ktv_share_qzone_icon,
                activity.getString(R.string.ktv_share_qzone), 5));
        shareItems.add(new ShareItem(R.drawable.ktv_share_copy_icon,
                activity.getString(R.string.ktv_share_copy_url), 7));
    }

    /**
     * Clears, then adds the base items followed by Kugou (type 1) and copy link (type 7).
     */
    public void buildAllItems() {
        shareItems.clear();
        addBaseItems();
        shareItems.add(new ShareItem(R.drawable.ktv_share_kg_icon,
                activity.getString(R.string.ktv_share_kugou), 1));
        shareItems.add(new ShareItem(R.drawable.ktv_share_copy_icon,
                activity.getString(R.string.ktv_share_copy_url), 7));
    }

    /**
     * Replaces the list with the single type-1 item, so every tap goes through the login check to
     * the ItemSelectListener.
     */
    public void buildOnlyKugouItems() {
        shareItems.clear();
        shareItems.add(new ShareItem(R.drawable.ktv_share_kg_icon,
                activity.getString(R.string.ktv_share_kugou), 1));
    }

    /**
     * Adds types 2, 3, 4 and 5 in that order. Scenes 22 and 23 also get the chat item of type 8,
     * whatever the panel switch that isPlayOpusScene also checks.
     */
    private void addBaseItems() {
        shareItems.add(new ShareItem(R.drawable.ktv_share_wchat_icon,
                activity.getString(R.string.ktv_share_weixin), 2));
        shareItems.add(new ShareItem(R.drawable.ktv_share_friend_icon,
                activity.getString(R.string.ktv_share_friend), 3));
        shareItems.add(new ShareItem(R.drawable.ktv_share_qq_icon,
                activity.getString(R.string.ktv_share_qq), 4));
        shareItems.add(new ShareItem(R.drawable.ktv_share_qzone_icon,
                activity.getString(R.string.ktv_share_qzone), 5));
        if (sceneId == 22 || sceneId == 23) {
            shareItems.add(new ShareItem(R.drawable.ktv_share_doggy, "酷狗好友", 8));
        }
    }

    /**
     * True for scene ids 31 through 35 inclusive; shareToChannel uses it to choose the statistics
     * format.
     */
    public static boolean isOpusSceneId(int sceneId) {
        return sceneId == 31 ||
                sceneId == 32 ||
                sceneId == 33 ||
                sceneId == 34 ||
                sceneId == 35;
    }

    /**
     * Receives item type 1 or 8 from onShareFinish, the channels this class does not share itself.
     */
    public interface ItemSelectListener {
        void onItemSelected(int shareChannel);
    }

    @Override
    public void onShareDestroy() {
        super.onShareDestroy();
        if (shareResultListener != null) {
            shareResultListener.onReleased();
        }
    }
}
