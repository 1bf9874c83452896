/*
 * Shows a friend-invite dialog for one PlayerBase. After setPlayer, reload requests
 * InviteFriendInfo, and on success bindPlayer fills the avatar, nickname, distance and latest-opus
 * views and starts listening for calls and headset broadcasts. The opus is played, paused and
 * resumed through the process-wide KtvPlayerManager3, whose callbacks are registered in the
 * constructor. refreshPlayState maps the player's state onto the play button, pause button or
 * playing indicator. The handler field is shared with CallStateListener for delayed refreshes and
 * the resume after a call, while accept, decline and profile clicks go through releaseAndDismiss.
 */
package com.zaltatro.ktv.android.findfriend.invite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.keys.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.provider.SkinBitmapProvider;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.common.stats.StatsKeyProvider;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.dto.sing.friend.InviteFriendInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.log.DistanceFormatter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.LocationHelper;
import com.zaltatro.ktv.android.common.log.LocationListener;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.dynamic.DynamicDialog;
import com.zaltatro.ktv.android.invitesong.dispatch.InviteSongLauncher;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.friend.InviteFriendRequest;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.KtvPlayerManager3;
import com.zaltatro.ktv.framework.service.OnCompletionListener;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerBufferListener;
import com.zaltatro.ktv.framework.service.OnPlayerStopListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;

public class InviteFriendDialog extends BaseDialog2 implements View.OnClickListener, DynamicDialog {
    /**
     * Used as msg.what for the message sent to the fragment's handler when the avatar or nickname
     * is clicked.
     */
    public static int MSG_PLAY = 1;
    private Activity activity;
    private KtvBaseFragment fragment;
    private View contentView;
    private ViewTreeObserverRegister viewTreeObserverRegister;

    private ImageView avatarView;
    private TextView nicknameView;
    private SkinCommonIconText opusNameView;
    private TextView distanceView;
    private TextView opusStatusView;
    private SkinCommonIconBtn playButton;
    private SkinCommonIconBtn pauseButton;
    private ImageView playingIndicator;
    private Button declineButton;
    private Button acceptButton;
    private View infoContainer;
    private KtvEmptyView emptyView;
    private View backgroundView;

    private PlayerBase player;
    private InviteFriendInfo inviteInfo;
    private LocationHelper locationHelper;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the dialog. It carries the 50 ms refreshes and, through CallStateListener, the
     * resume after a call; unregisterCallbacks clears everything queued on it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private TelephonyManager telephonyManager;
    /**
     * Created at field initialisation with this dialog so its callbacks can reach handler and
     * refreshPlayState; it is attached to the TelephonyManager only in registerHeadsetAndCall.
     */
    private PhoneStateListener phoneStateListener = new CallStateListener(this);

    /**
     * Non-null only between registerHeadsetAndCall and unregisterCallbacks, which checks it so the
     * receiver is unregistered once.
     */
    private HeadsetReceiver headsetReceiver;

    public InviteFriendDialog(Activity activity, KtvBaseFragment fragment) {
        super(activity);
        setCanceledOnTouchOutside(false);
        this.activity = activity;
        this.fragment = fragment;
        // bindViews calls findViewById and dereferences the results at once, so the content view
        // must already be attached here; it also runs setupWindowSize, which turns outside-touch
        // cancel back on after the call above.
        bindViews();
        bindListeners();
        // Installed before any opus is played, so the first play already reports its prepare,
        // error, stop and buffer events to this dialog.
        registerPlayerCallbacks();
    }

    /**
     * Hides the content and action bar behind the loading view, then requests data; setPlayer must
     * have run first because loadInviteInfo reads player.getPlayerId(). It is also the retry
     * action of the error view.
     */
    public void reload() {
        emptyView.showLoading();
        infoContainer.setVisibility(View.INVISIBLE);
        avatarView.setVisibility(View.INVISIBLE);
        findViewById(ResourceIds.ViewIds.invite_action_bar).setVisibility(View.INVISIBLE);
        findViewById(ResourceIds.ViewIds.invite_action_divider).setVisibility(View.INVISIBLE);
        loadInviteInfo();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        contentView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.dialog_invite_friend, null);
        return contentView;
    }

    @Override
    public void show() {
        // Without a player there is nothing to load or show, so the call does nothing.
        if (player == null) return;
        if (isShowing()) {
            // Dismissing an already visible dialog fires the dismiss listener from bindListeners,
            // which stops the player and unregisters callbacks before the dialog is shown again.
            dismiss();
        }
        // The finishing check comes after the dismiss, so a finishing activity is still left with
        // the dialog closed.
        if (activity.isFinishing()) return;

        // Registered before super.show() so the blurred background is set on a pre-draw pass of
        // the content view.
        registerPreDrawBlur();

        super.show();
    }

    public void bindViews() {
        avatarView = (ImageView) findViewById(ResourceIds.ViewIds.invite_avatar);
        nicknameView = (TextView) findViewById(ResourceIds.ViewIds.invite_nickname);
        opusNameView = (SkinCommonIconText) findViewById(ResourceIds.ViewIds.invite_opus_name);
        distanceView = (TextView) findViewById(ResourceIds.ViewIds.invite_distance);
        opusStatusView = (TextView) findViewById(ResourceIds.ViewIds.invite_opus_status);
        playButton = (SkinCommonIconBtn) findViewById(ResourceIds.ViewIds.invite_play);
        pauseButton = (SkinCommonIconBtn) findViewById(ResourceIds.ViewIds.invite_pause);
        playingIndicator = (ImageView) findViewById(ResourceIds.ViewIds.invite_playing_indicator);

        infoContainer = findViewById(ResourceIds.ViewIds.invite_info_container);
        declineButton = (Button) findViewById(ResourceIds.ViewIds.invite_decline);
        acceptButton = (Button) findViewById(ResourceIds.ViewIds.invite_accept);
        emptyView = (KtvEmptyView) findViewById(ResourceIds.ViewIds.empty_view);
        emptyView.setCustomTextColor(activity.getResources().getColor(ResourceIds.ColorRes.empty_text_color));
        emptyView.hideAllView();
        // Tapping the error view retries the whole load through reload.
        emptyView.setErrorViewClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        backgroundView = findViewById(ResourceIds.ViewIds.invite_background);

        setupBackground();
        setupWindowSize();
    }

    public void bindListeners() {
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (viewTreeObserverRegister != null) {
                    viewTreeObserverRegister.destroy();
                }
                KtvPlayerManager3.getInstance().stop();
                unregisterCallbacks();
                if (locationHelper != null) {
                    locationHelper.setLocationCallback((LocationListener.LocationCallback) null);
                    locationHelper = null;
                }
            }
        });
    }

    public void setupWindowSize() {
        // Because this runs from bindViews after the constructor's
        // setCanceledOnTouchOutside(false), the dialog ends up cancelable by touches outside it.
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // The width is 90% of the screen width with a floor of 320: a 1080-wide screen gives 972,
        // while a 300-wide one gives 270, which is raised to 320.
        int width = (int) (DisplayUtils.getScreenWidth(activity) * 0.9);
        params.width = width < 320 ? 320 : width;
        mWindow.setAttributes(params);
    }

    public void setupBackground() {
        // A rounded card background with a 4 dp radius, coloured from the current skin's CARD_BG
        // key, is set on backgroundView; the pre-draw blur sets its own background on contentView.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtils.dip2px(activity, 4f));
        background.setColor(SkinManager.getInstance().getColor(SkinColorKeys2.CARD_BG));
        backgroundView.setBackgroundDrawable(background);
    }

    public void setPlayer(PlayerBase player) {
        this.player = player;
    }

    /**
     * Runs only from the load success callback, which assigns inviteInfo first, since the distance
     * and opus sections dereference it.
     */
    private void bindPlayer() {
        if (player != null) {
            Glide.with(activity)
                    .load(ImageUrlUtils.toImageUrl(player.getHeadImg()))
                    .placeholder(ResourceIds.DrawableRes.default_avatar)
                    .transform(new AvatarTransformation(activity))
                    .into(avatarView);
            nicknameView.setText(player.getNickname());
            // Sex 0 and sex 1 each get their own icon to the right of the nickname; any other
            // value clears the compound drawables.
            if (player.getSex() == 0) {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.icon_sex_0, 0);
            } else if (player.getSex() == 1) {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.icon_sex_1, 0);
            } else {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        // Distance is shown only when this device has a location and the friend's coordinates are
        // in range: longitude from -180 to 180 inclusive, latitude above -90 and up to 90.
        if (LocationHelper.getInstance(activity).hasLocation() &&
                (inviteInfo.getLongitude() >= -180 && inviteInfo.getLongitude() <= 180) &&
                (inviteInfo.getLatitude() > -90 && inviteInfo.getLatitude() <= 90)) {
            float distance = DistanceFormatter.calculateDistance(
                    inviteInfo.getLatitude(), inviteInfo.getLongitude(),
                    LocationHelper.getInstance(activity).getLatitude(),
                    LocationHelper.getInstance(activity).getLongitude());
            // The float distance is truncated to int before formatting, so 1234.7 becomes 1234;
            // when the check fails, distanceView is left untouched.
            distanceView.setText(DistanceFormatter.format((int) distance));
            distanceView.setVisibility(View.VISIBLE);
        }
        // Without a location fix a location request is started, and the helper is kept in
        // locationHelper so dismissal can detach its callback.
        if (!LocationHelper.getInstance(activity).hasLocation()) {
            initLocation();
        }

        // The buttons start in the play state whatever the shared player is doing. An empty opus
        // hash then hides the play button and opus name, leaving only the status text.
        showPlayButton();
        if (TextUtils.isEmpty(inviteInfo.getOpusHash())) {
            opusStatusView.setText("还没有上传过作品");
            opusNameView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        } else {
            opusNameView.setText(inviteInfo.getOpusName());
            opusNameView.setVisibility(View.VISIBLE);
            opusStatusView.setText("最新作品");
        }

        // Call and headset listening starts only once data has loaded, and unregisterCallbacks
        // stops both on dismissal.
        registerHeadsetAndCall();
    }

    private void initLocation() {
        locationHelper = LocationHelper.getInstance(activity);
        LocationListener.LocationCallback callback = new LocationListener.LocationCallback() {
            @Override
            public void onLocationResult(int result) {
            }
        };
        locationHelper.setLocationCallback(callback);
        locationHelper.requestLocation(StatsKeyProvider.create("KtvInviteFriend"));
    }

    public void loadInviteInfo() {
        new InviteFriendRequest(activity).requestInviteFriend(
                player.getPlayerId(), new InviteFriendRequest.InviteFriendListener() {
                    @Override
                    public void onSuccess(InviteFriendInfo info) {
                        // A null result returns before any view changes, so the loading view stays
                        // shown.
                        if (info == null) return;
                        infoContainer.setVisibility(View.VISIBLE);
                        avatarView.setVisibility(View.VISIBLE);
                        findViewById(ResourceIds.ViewIds.invite_action_bar).setVisibility(View.VISIBLE);
                        findViewById(ResourceIds.ViewIds.invite_action_divider).setVisibility(View.VISIBLE);
                        emptyView.hideAllView();
                        // inviteInfo must be assigned before bindPlayer, which reads it; it also
                        // enables onClick, which ignores clicks while it is null.
                        inviteInfo = info;
                        bindPlayer();
                    }

                    @Override
                    public void onFail(int code, String errorMessage, ProtocolError error) {
                        // Shows the error view with its retry action, while the content stays
                        // hidden as reload left it.
                        showLoadError();
                        if (LogUtils.DEBUG) {
                            LogUtils.logTagged("InviteFriendDialog", errorMessage);
                        }
                    }
                });
    }

    private void showLoadError() {
        // The message depends on network availability at the moment of failure: the load-failure
        // text when online, the no-network text otherwise.
        if (DisplayUtils.isNetworkAvailable(activity)) {
            emptyView.setErrorMessage(activity.getResources().getString(ResourceIds.KtvStringResource.load_fail_tip));
        } else {
            emptyView.setErrorMessage(activity.getResources().getString(ResourceIds.KtvStringResource.no_network_tip));
        }
        emptyView.showError();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until invite data has loaded, and whenever
        // ClickFilter.isFastClick(500) reports a fast click.
        if (inviteInfo == null || ClickFilter.isFastClick(500)) return;
        // A missing player, or a player id of 0, ends the click with only a debug log.
        if (player == null || player.getPlayerId() == 0) {
            if (LogUtils.DEBUG) {
                LogUtils.logMessage("onClick event playerId invalid");
            }
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.ViewIds.invite_play) {
            if (ClickFilter.isRepeatClick()) return;
            KtvStatistics.onEvent(activity, "ktv_shake_play");
            // States 6 and 4 resume the current stream with start(); any other state restarts
            // playback from the opus hash.
            if (KtvPlayerManager3.getInstance().getPlayState() == 6 || KtvPlayerManager3.getInstance().getPlayState() == 4) {
                resumeOpus();
            } else {
                playOpus(inviteInfo.getOpusHash());
            }
        } else if (id == ResourceIds.ViewIds.invite_pause) {
            pauseOpus();
        } else if (id == ResourceIds.ViewIds.invite_decline) {
            onDeclineClick();
        } else if (id == ResourceIds.ViewIds.invite_accept) {
            onAcceptClick();
        } else if (id == ResourceIds.ViewIds.invite_avatar || id == ResourceIds.ViewIds.invite_nickname) {
            if (id == ResourceIds.ViewIds.invite_avatar) {
                // Statistics value 3 marks an avatar click and 4 a nickname click; accept and
                // decline use 1 and 2.
                KtvStatistics.onEventValue(activity, "ktv_invite_userinfo_toast_click", "3");
            } else {
                KtvStatistics.onEventValue(activity, "ktv_invite_userinfo_toast_click", "4");
            }
            // The dialog is torn down before the fragment is messaged and the profile opened, so
            // the preview is already stopped when navigation happens.
            releaseAndDismiss();
            Message msg = new Message();
            msg.what = MSG_PLAY;
            fragment.getHandler().sendMessage(msg);
            openProfile(player.getPlayerId());
        }
    }

    /**
     * Public, so it checks inviteInfo and the player itself instead of relying on the checks in
     * onClick.
     */
    public void onAcceptClick() {
        if (inviteInfo == null) return;
        if (player == null || player.getPlayerId() == 0) {
            if (LogUtils.DEBUG) {
                LogUtils.logMessage("onClick event playerId invalid");
            }
            return;
        }

        KtvStatistics.onEventValue(activity, "ktv_invite_userinfo_toast_click", "1");
        releaseAndDismiss();
        // The launcher runs after releaseAndDismiss, so the preview player is already stopped when
        // the invite flow starts.
        InviteSongLauncher.acceptInvite(activity, UserManager.getUserId(), player.getPlayerId(), player.getSex(),
                player.getNickname(), "4", null);

    }

    /**
     * Decline only records statistics value 2 and closes the dialog; no request about the invite
     * is made here.
     */
    public void onDeclineClick() {
        if (inviteInfo == null) return;
        if (player == null || player.getPlayerId() == 0) {
            if (LogUtils.DEBUG) {
                LogUtils.logMessage("onClick event playerId invalid");
            }
            return;
        }

        KtvStatistics.onEventValue(activity, "ktv_invite_userinfo_toast_click", "2");
        releaseAndDismiss();
    }

    // 绘制前用模糊后的皮肤背景图作为弹窗背景
    private void registerPreDrawBlur() {
        viewTreeObserverRegister = new ViewTreeObserverRegister();
        // On each pre-draw pass, the main skin background is scaled, cropped to the content view's
        // measured size and blurred, then set as contentView's background. Returning true lets the
        // draw go ahead.
        viewTreeObserverRegister.observe(contentView, new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                int posX = params.x;
                int posY = params.y;
                int width = contentView.getMeasuredWidth();
                int height = contentView.getMeasuredHeight();

                Bitmap bmp = getSkinBitmap(SkinColorKeys.MAIN_BG);
                Bitmap blurrBitmap = blurBitmap(bmp, posX, posY, width, height);
                // A null result keeps whatever background contentView already has.
                if (blurrBitmap != null) {
                    contentView.setBackgroundDrawable(new BitmapDrawable(blurrBitmap));
                }
                return true;
            }
        });
    }

    /**
     * 根据当前进程获取皮肤背景图
     */
    private Bitmap getSkinBitmap(SkinColorKeys key) {
        // In the foreground process the bitmap comes from SkinManager by key; other processes get
        // SkinBitmapProvider's background bitmap, and key is not used.
        if (KGCommonApplication.isForeProcess()) {
            return SkinManager.getInstance().getBitmap(key);
        } else {
            return SkinBitmapProvider.getInstance().getBackgroundBitmap();
        }
    }

    /**
     * 获取皮肤背景并进行模糊
     */
    protected Bitmap blurBitmap(Bitmap src, int posX, int posY, int width, int height) {
        if (src == null) {
            return null;
        }
        // The skin image is scaled to the screen width, then cropped to the content's measured
        // width and height, and blurred with the radius from the blur_radius dimension.
        Bitmap scalBitmap = BitmapUtils.scaleToWidth(src, DimenUtils.getScreenSize(activity)[0]);
        final Bitmap bmp = BitmapUtils.cropToSize(scalBitmap, Bitmap.Config.ARGB_8888, width, height);
        float radius = activity.getResources().getDimension(ResourceIds.DimenRes.blur_radius);
        return BitmapUtils.blur(bmp, radius);
    }

    private void releaseAndDismiss() {
        // Does the same teardown as the dismiss listener before dismissing. unregisterCallbacks
        // nulls headsetReceiver, so the listener's second pass skips the receiver.
        KtvPlayerManager3.getInstance().stop();
        unregisterCallbacks();
        handler.removeCallbacksAndMessages(null);
        if (locationHelper != null) {
            // Detaching the callback stops location results from reaching this dialog after it
            // closes.
            locationHelper.setLocationCallback((LocationListener.LocationCallback) null);
            locationHelper = null;
        }
        dismiss();
    }

    /**
     * Each of the three show methods leaves exactly one of play button, pause button and playing
     * indicator visible.
     */
    private void showPauseButton() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        playingIndicator.clearAnimation();
        playingIndicator.setVisibility(View.GONE);
    }

    private void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        playingIndicator.clearAnimation();
        playingIndicator.setVisibility(View.GONE);
    }

    private void showPlayingIndicator() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        playingIndicator.clearAnimation();
        playingIndicator.setVisibility(View.VISIBLE);
    }

    private void openProfile(long playerId) {
        ProfileNavigator.openProfile(playerId);
    }

    private void playOpus(String hash) {
        // An empty hash shows an error toast and leaves the player untouched.
        if (TextUtils.isEmpty(hash)) {
            ToastUtils.showText(activity, "作品信息错误");
            return;
        }

        // The global opus player is stopped first so only this preview plays; then the shared
        // player is stopped and given the new hash, and onPrepared starts it.
        KtvOpusGlobalPlayDelegate.getInstance(activity).stopPlay();

        KtvPlayerManager3.getInstance().stop();
        KtvPlayerManager3.getInstance().play(hash);
        // The button state is read again 50 ms later on handler; unregisterCallbacks drops this if
        // the dialog closes first.
        handler.postDelayed(new Runnable() {
            public void run() {
                refreshPlayState();
            }
        }, 50);
    }

    private void resumeOpus() {
        // Resuming also stops the global opus player before starting the shared one again.
        KtvOpusGlobalPlayDelegate.getInstance(activity).stopPlay();
        KtvPlayerManager3.getInstance().start();
        handler.postDelayed(new Runnable() {
            public void run() {
                refreshPlayState();
            }
        }, 50);
    }

    private void pauseOpus() {
        KtvPlayerManager3.getInstance().pause();
        handler.postDelayed(new Runnable() {
            public void run() {
                refreshPlayState();
            }
        }, 50);
    }

    /**
     * Package-private and final so CallStateListener and ResumeAfterCallRunnable can call it; it
     * returns early if the views were never bound.
     */
    final void refreshPlayState() {
        if (playButton == null ||
                pauseButton == null ||
                playingIndicator == null) return;

        // State 5 shows the pause button; 6, 8 and 0 show the play button; anything else, for
        // example 4, shows the playing indicator with neither button.
        if (KtvPlayerManager3.getInstance().getPlayState() == 5) {
            showPauseButton();
        } else if (KtvPlayerManager3.getInstance().getPlayState() == 6 ||
                KtvPlayerManager3.getInstance().getPlayState() == 8 ||
                KtvPlayerManager3.getInstance().getPlayState() == 0) {
            showPlayButton();
        } else {
            showPlayingIndicator();
        }
    }

    private void registerPlayerCallbacks() {
        // These listeners are set on the process-wide KtvPlayerManager3 instance and declare
        // RemoteException; any view work inside them goes through runOnUiThread.
        KtvPlayerManager3.getInstance().setOnPreparedListener(new OnPreparedListener.PlayerPreparedCallback() {
            @Override
            public void onPrepared() throws RemoteException {
                if (LogUtils.DEBUG) {
                    LogUtils.trace("onPrepared...");
                }
                // Prepared playback is put in play mode 2 and started here, so play(hash) only has
                // to prepare; the button refresh then runs on the UI thread.
                KtvPlayerManager3.getInstance().setPlayMode(2);
                KtvPlayerManager3.getInstance().start();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayState();
                    }
                });
            }
        });
        KtvPlayerManager3.getInstance().setOnCompletionListener(new OnCompletionListener.PlayerCompletionCallback() {
            @Override
            public void onCompletion() throws RemoteException {
                if (LogUtils.DEBUG) {
                    LogUtils.trace("onCompletion...");
                }
            }
        });
        KtvPlayerManager3.getInstance().setOnErrorListener(new OnErrorListener.PlayerErrorCallback() {
            @Override
            public void onError(final int errorCode, final int type)
                    throws RemoteException {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 1 and 2 get their own toasts, and 104 toasts only when no SD card
                        // is found. Any other code shows the no-network text when offline; when
                        // online it shows the playback-failure text, or the SD card text if
                        // hasSdCard is false.
                        if (errorCode == 1) {
                            ToastUtils.showText(activity, "文件不存在");
                        } else if (errorCode == 2) {
                            ToastUtils.showText(activity, "格式不支持");
                        } else if (errorCode == 104) {
                            if (!DisplayUtils.hasSdCard()) {
                                ToastUtils.showText(activity, "未检测到SD卡，请检查是否正确插入");
                            }
                        } else {
                            if (DisplayUtils.isNetworkAvailable(activity)) {
                                String errMessage = "未检测到SD卡，请检查是否正确插入";
                                if (DisplayUtils.hasSdCard()) {
                                    errMessage = "作品播放失败！";
                                }
                                ToastUtils.showText(activity, errMessage);
                            } else {
                                ToastUtils.showRes(activity, ResourceIds.KtvStringResource.no_network_tip);
                            }
                        }
                    }
                });
            }
        });
        KtvPlayerManager3.getInstance().setOnPlayStopListener(new OnPlayerStopListener.PlayerStopCallback() {
            @Override
            public void onPlayStop(final int errorCode) throws RemoteException {
                if (LogUtils.DEBUG) {
                    LogUtils.trace("onPlayStop errorCode:" + errorCode);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only stop codes 109, 116 and 118 pause the player, and the no-network
                        // toast appears only when there is no connection; other codes are only
                        // logged in debug builds.
                        if (errorCode == 109 ||
                                errorCode == 116 ||
                                errorCode == 118) {
                            KtvPlayerManager3.getInstance().pause();
                            if (NetworkUtils.isNetworkConnected(activity)) {
                                if (LogUtils.DEBUG) {
                                    LogUtils.trace("onPlayStop networkConnected");
                                }
                            } else {
                                ToastUtils.showRes(activity, ResourceIds.KtvStringResource.no_network_tip);
                            }
                        }
                    }
                });
            }
        });
        KtvPlayerManager3.getInstance().setOnAskStopListener(new PlayControlProtocolListener.PlayerAskStopCallback() {
            @Override
            public void onAskStop() throws RemoteException {
                if (LogUtils.DEBUG) {
                    LogUtils.trace("askStop 被叫停了");
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a stop request the buttons are re-read from the player state on
                        // the UI thread.
                        refreshPlayState();
                    }
                });
            }
        });
        KtvPlayerManager3.getInstance().setOnBufferListener(new OnPlayerBufferListener.PlayerBufferCallback() {

            @Override
            public void onBufferUpdate(int percent) throws RemoteException {

            }

            @Override
            public void onBufferEnoughStart() throws RemoteException {
                if (LogUtils.DEBUG) {
                    LogUtils.trace("onBufferEnoughStart()");
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Switching to the pause button only while the indicator shows keeps a
                        // visible play button from being replaced when buffering recovers.
                        if (playingIndicator.getVisibility() == View.VISIBLE) {
                            showPauseButton();
                        }
                    }
                });
            }

            @Override
            public void onBufferNotEnoughPause() throws RemoteException {
                if (LogUtils.DEBUG) {
                    LogUtils.trace("onBufferNotEnoughPause()");
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The indicator replaces the buttons only when it is hidden, so a repeated
                        // buffering event does not reset it.
                        if (playingIndicator.getVisibility() == View.GONE) {
                            showPlayingIndicator();
                        }
                    }
                });
            }
        });
    }

    // 监听来电状态与耳机线控广播
    private void registerHeadsetAndCall() {

        // Phone-state listening is attached only when KGPermission.uCantAskMePermissionState
        // returns true for READ_PHONE_STATE; otherwise calls are not watched, but headset commands
        // still are.
        if (KGPermission.uCantAskMePermissionState(activity, new String[]{"android.permission.READ_PHONE_STATE"})) {
            telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                LocationMonitor.listen(telephonyManager, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        // Stored in headsetReceiver so unregisterCallbacks can remove it; the filter admits only
        // the headset-control action.
        headsetReceiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.action_headset_control");
        BroadcastHelper.registerReceiver(headsetReceiver, filter);
    }

    public void unregisterCallbacks() {
        if (telephonyManager != null) {
            // LISTEN_NONE detaches the call listener, while telephonyManager itself stays set.
            LocationMonitor.listen(telephonyManager, phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (headsetReceiver != null) {
            BroadcastHelper.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        // Clearing handler drops pending 50 ms refreshes and any queued resume after a call.
        handler.removeCallbacksAndMessages(null);
    }

    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
                String cmd = intent.getStringExtra("command");
                // togglepause and its notification variant pause in state 5 and resume in states 4
                // or 6. pause acts only in state 5, and other commands change nothing.
                if ("togglepause".equals(cmd)
                        || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti"
                        .equals(cmd)) {
                    if (KtvPlayerManager3.getInstance().getPlayState() == 5) {
                        pauseOpus();
                    } else if (KtvPlayerManager3.getInstance().getPlayState() == 4 ||
                            KtvPlayerManager3.getInstance().getPlayState() == 6) {
                        resumeOpus();
                    }
                } else if ("pause".equals(cmd)) {
                    if (KtvPlayerManager3.getInstance().getPlayState() == 5) {
                        pauseOpus();
                    }
                } else if ("stop".equals(cmd)) {

                }
            }
        }
    }
}
