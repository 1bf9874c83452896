/*
 * Shows a card about another player and lets the user preview that player's latest opus, invite
 * them to sing, ignore them, or open their profile. setPlayer must come before show(), which does
 * nothing without a player, and before requestInviteInfo, which reads the player id. Once the info
 * arrives, refreshInfo fills the card and may start a location request whose callback calls it
 * again. Playback goes through the shared KtvPlayerManager singleton, whose callbacks are set in
 * the constructor and which is stopped on every dismissal. Call-state changes and a
 * headset-control broadcast pause and resume the preview while the card is filled.
 */
package com.zaltatro.ktv.android.findfriend.dialog;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.skinpro.entity.SkinBitmapKey;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.wallpaper.SkinWallpaperManager;
import com.zaltatro.common.skinpro.widget.SkinCommonIconBtn;
import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.friend.InviteFriendInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.DistanceUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationProvider;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.friend.InviteFriendRequest;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.AskStopListener;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.PlayerBufferListener;
import com.zaltatro.ktv.framework.service.PlayerStopListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * One click handler serves the play, pause, avatar, nickname, invite and cancel views, telling
 * them apart by view id in onClick.
 */
public class InviteFriendDialog extends KtvBaseDialog implements View.OnClickListener {

    /**
     * The `what` value of the message posted to the fragment's UI handler just before the profile
     * page is opened.
     */
    public static int messageWhat = 1;
    private ImageView avatarView;
    private TextView nicknameView;
    private SkinCommonIconText opusNameText;
    private TextView distanceText;
    private TextView opusStatusText;
    private View backgroundView;
    private SkinCommonIconBtn playButton;
    private SkinCommonIconBtn pauseButton;
    private ImageView loadingView;
    private Button cancelButton;
    private Button inviteSongButton;
    private View contentLayout;
    private KtvEmptyView emptyView;
    private View contentView;
    private InviteFriendInfo inviteInfo;
    /**
     * Set by registerHeadsetReceiver, so it stays null until info has loaded at least once; the
     * dismiss listener uses that as the sign that listeners are registered.
     */
    private TelephonyManager telephonyManager;
    /**
     * At most one instance is registered at a time, because registerHeadsetReceiver unregisters
     * the old one before creating a new one.
     */
    private HeadsetReceiver headsetReceiver;
    /**
     * The player whose card is shown; every action method returns early while it is null or its id
     * is 0.
     */
    private PlayerBase player;
    private Context context;
    /**
     * handleMessage is empty, so this handler only runs the Runnables posted with postDelayed;
     * removeCallbacksAndMessages(null) cancels them all on cleanup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    /**
     * Kept so that removePreDrawListener can detach this exact instance.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    /**
     * Non-null only after requestLocation; dismissal clears its callback and nulls it so later
     * fixes do not call refreshInfo.
     */
    private LocationHelper locationHelper;
    private KtvBaseFragment fragment;

    /**
     * bindViews must run before bindListeners, which dereferences the fields it fills; the player
     * callbacks go on the shared manager once per dialog instance.
     */
    public InviteFriendDialog(Activity context, KtvBaseFragment fragment) {
        super(context);
        // updateWindowSize, called from bindViews below, sets this back to true, so touches
        // outside do cancel the dialog.
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.fragment = fragment;

        bindViews();
        bindListeners();
        registerPlayerCallbacks();
    }

    /**
     * Also called from the empty view's error click; the two id-only views hidden here are shown
     * again by onSuccess together with the content.
     */
    public void reload() {
        emptyView.showLoading();
        contentLayout.setVisibility(View.INVISIBLE);
        avatarView.setVisibility(View.INVISIBLE);

        findViewById(R.id.x9).setVisibility(View.INVISIBLE);
        findViewById(R.id.x_).setVisibility(View.INVISIBLE);

        requestInviteInfo();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Kept in a field because the pre-draw listener measures it and sets its background.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.ec, null);

        return contentView;
    }

    @Override
    public void show() {
        // Without a player nothing is shown at all.
        if (player != null) {
            // Dismissing first runs the dismiss listener, which removes the old pre-draw listener
            // and stops playback before a new listener is added.
            if (isShowing())
                dismiss();

            // Showing a dialog on a finishing activity fails in Android's window manager, so the
            // show is skipped then.
            if (!((Activity) context).isFinishing()) {
                addPreDrawListener();
                super.show();
            }
        }
    }

    /**
     * The empty view starts hidden and reloads on an error click.
     */
    public void bindViews() {
        avatarView = (ImageView) findViewById(R.id.wy);
        nicknameView = (TextView) findViewById(R.id.x0);
        opusNameText = (SkinCommonIconText) findViewById(R.id.x4);
        distanceText = (TextView) findViewById(R.id.x1);
        opusStatusText = (TextView) findViewById(R.id.x3);
        playButton = (SkinCommonIconBtn) findViewById(R.id.x6);
        pauseButton = (SkinCommonIconBtn) findViewById(R.id.x7);
        loadingView = (ImageView) findViewById(R.id.x8);
        contentLayout = findViewById(R.id.wz);
        cancelButton = (Button) findViewById(R.id.xa);
        inviteSongButton = (Button) findViewById(R.id.xc);
        emptyView = (KtvEmptyView) findViewById(R.id.ad);
        emptyView.setCustomTextColor(context.getResources().getColor(R.color.bx));
        emptyView.hideAllView();
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        backgroundView = findViewById(R.id.x2);
        updateBackground();

        updateWindowSize();

    }

    public void bindListeners() {
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);

        inviteSongButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Runs on every dismissal, including back press and outside touch, which skip
        // dismissAndCleanup, so playback and listeners are released on those paths too.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                removePreDrawListener();
                KtvPlayerManager.getInstance().stop();
                // A null telephonyManager means registerHeadsetReceiver never ran, so there is
                // nothing to unregister.
                if (telephonyManager != null) {
                    unregisterHeadsetReceiver();
                }
                if (locationHelper != null) {
                    locationHelper.setCallback((LocationProvider.LocationCallback) null);
                    locationHelper = null;
                }
            }
        });
    }

    public void updateWindowSize() {
        setCanceledOnTouchOutside(true);
        Window dialogWindow = InviteFriendDialog.this.mWindow;
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // 设置Window弹出窗体的宽
        int width = (int) (SystemUtils.getScreenWidth(context) * 0.9d);
        params.width = width >= 320 ? width : 320; // 最小宽度为320
        dialogWindow.setAttributes(params);

    }

    /**
     * A card-colored rectangle with 4 dp corners, converted to pixels, drawn behind the content.
     */
    public void updateBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(SystemUtils.dip2px(context, 4f));
        gradientDrawable.setColor(SkinManager.getInstance().getColor(SkinColorKeys.CARD_BACKGROUND));
        backgroundView.setBackgroundDrawable(gradientDrawable);
    }

    public void setPlayer(PlayerBase player) {
        this.player = player;
    }

    /**
     * Needs inviteInfo, so it runs only after a successful request; location updates call it again
     * to fill in the distance.
     */
    private void refreshInfo() {
        if (player != null) {
            //头像图片
            Glide.with(context).load(ImageUrlUtil.getImageUrl(player.getHeadImg())).placeholder(R.drawable.skin_sing_friedns_hstar_single).transform(new BitmapTransformation[] {new com.zaltatro.glide.AvatarTransformation(context)}).into(avatarView);
            nicknameView.setText(player.getNickname());
            // Sex 0 shows the skin_f icon after the nickname; any other value shows skin_m.
            if (player.getSex() == 0) {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_f, 0);
            } else {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_m, 0);
            }
        }
        // Longitude must lie in [-180, 180] and latitude in (-90, 90]; a friend at latitude -90
        // gets no distance. The distance is cast to int before formatting, dropping the fraction.
        if (LocationHelper.getInstance(context).hasLocation() && inviteInfo.getLongitude() >= -180 && inviteInfo.getLongitude() <= 180 && inviteInfo.getLatitude() > -90 && inviteInfo.getLatitude() <= 90) {
            float dis = DistanceUtil.getDistance(inviteInfo.getLatitude(), inviteInfo.getLongitude(), LocationHelper.getInstance(context).getLatitude(), LocationHelper.getInstance(context).getLongitude());
            distanceText.setText(DistanceUtil.formatDistance((int) dis));
            distanceText.setVisibility(View.VISIBLE);
        }
        // Without a fix, a request starts; its callback re-runs this method, and the check above
        // then shows the distance.
        if (!LocationHelper.getInstance(context).hasLocation()) {
            requestLocation();
        }

        // Each refresh resets the controls to the paused icons, so a repeated call also shows the
        // play button.
        showPausedState();

        // With no opus hash the play button and opus name are hidden and a "no works uploaded"
        // status is shown; the else branch relies on showPausedState having made play visible.
        if (TextUtils.isEmpty(inviteInfo.getOpusHash())) {
            opusStatusText.setText("还没有上传过作品");
            opusNameText.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        } else {
            opusNameText.setText(inviteInfo.getOpusName());
            opusNameText.setVisibility(View.VISIBLE);
            opusStatusText.setText("最新作品");
        }

        // This runs on every refreshInfo call, including the one fired by a location update. Each
        // run unregisters the previous HeadsetReceiver before registering a new one.
        registerHeadsetReceiver();
    }

    /**
     * Stores the singleton helper so dismissal can detach the callback set here.
     */
    private void requestLocation() {
        locationHelper = LocationHelper.getInstance(context);
        LocationProvider.LocationCallback callback = new LocationProvider.LocationCallback() {

            @Override
            public void onLocationError(int code) {
            }

            @Override
            public void onLocationUpdate(LocationProvider.LocationInfo location, int mapid) {
                refreshInfo();
            }
        };
        locationHelper.setCallback(callback);
        locationHelper.start();
    }

    public void requestInviteInfo() {
        InviteFriendRequest request = new InviteFriendRequest(context);
        // Reads player.getPlayerId() directly, so setPlayer must have been called with a non-null
        // player.
        request.requestInviteFriend(player.getPlayerId(), new InviteFriendRequest.InviteFriendListener() {
            @Override
            public void onSuccess(InviteFriendInfo friendInfo) {
                // A null result leaves the empty view loading and the content hidden; only a
                // failure shows the error view.
                if (friendInfo != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                    avatarView.setVisibility(View.VISIBLE);

                    findViewById(R.id.x9).setVisibility(View.VISIBLE);
                    findViewById(R.id.x_).setVisibility(View.VISIBLE);

                    emptyView.hideAllView();

                    inviteInfo = friendInfo;
                    refreshInfo();
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                showError();
                if (DebugLog.isDebug)
                    DebugLog.logWithTag("InviteFriendDialog", msg);
            }


        });
    }

    /**
     * Picks one error message when a network is available and the network-error message otherwise.
     */
    private void showError() {
        if (SystemUtils.isNetworkAvailable(this.context))
            emptyView.setErrorMessage(this.context.getResources().getString(R.string.zk));
        else
            emptyView.setErrorMessage(this.context.getResources().getString(R.string.kg_network_error));
        emptyView.showError();
    }

    /**
     * Guards run in order: info loaded, no second click within 500 ms, then a player with a
     * non-zero id.
     */
    public void onClick(View v) {
        if (inviteInfo == null) {
            return;
        }

        if (ClickFilter.isFastClick(500)) {
            return;
        }

        if (player == null || player.getPlayerId() == 0) {
            if (DebugLog.isDebug)
                DebugLog.log("onClick event playerId invalid");
            return;
        }

        switch (v.getId()) {
            case R.id.x6:
                if (ClickFilter.isInvalidClick()) {
                    break;
                }

                KtvStatistics.recordEvent(context, "ktv_shake_play");

                // States 6 and 4 resume the current source; any other state loads the opus from
                // its hash.
                if (KtvPlayerManager.getInstance().getPlayState() == 6 || KtvPlayerManager.getInstance().getPlayState() == 4) {
                    resumePlay();
                } else {
                    playOpus(inviteInfo.getOpusHash());
                }
                break;
            case R.id.x7:
                togglePause();
                break;
            case R.id.xa:
                ignoreInvite();
                break;
            case R.id.xc:
                inviteToSong();
                break;
            // Avatar and nickname share one branch; the statistics value is "3" for the avatar and
            // "4" for the nickname, while inviteToSong and ignoreInvite send "1" and "2".
            case R.id.wy:
                // fall through
            case R.id.x0:
                if (v.getId() == R.id.wy) {
                    KtvStatistics.recordEventWithValue(context, "ktv_invite_userinfo_toast_click", "3");
                } else {
                    KtvStatistics.recordEventWithValue(context, "ktv_invite_userinfo_toast_click", "4");
                }

                // Stops playback and dismisses before leaving; player stays set, so the id read
                // below is still valid.
                dismissAndCleanup();


                Message msg = new Message();
                msg.what = InviteFriendDialog.messageWhat;
                fragment.getUiHandler().sendMessage(msg);

                openUserProfile(player.getPlayerId());
                break;
        }
    }

    /**
     * Public, so it repeats onClick's guards for callers that bypass onClick.
     */
    public void inviteToSong() {

        if (inviteInfo == null) {
            return;
        }

        if (player == null || player.getPlayerId() == 0) {
            if (DebugLog.isDebug)
                DebugLog.log("onClick event playerId invalid");
            return;
        }

        KtvStatistics.recordEventWithValue(context, "ktv_invite_userinfo_toast_click", "1");

        dismissAndCleanup();

        // Sends the current user's id and the player's id, sex and nickname, with the fixed
        // argument "4" and null.
        InviteSongHelper.sendInviteRequest(context, UserSession.getUserId(), player.getPlayerId(), player.getSex(), player.getNickname(), "4", null);
    }

    /**
     * Records the statistics event and closes the dialog; no request is sent.
     */
    public void ignoreInvite() {
        if (inviteInfo == null) {
            return;
        }

        if (player == null || player.getPlayerId() == 0) {
            if (DebugLog.isDebug)
                DebugLog.log("onClick event playerId invalid");
            return;
        }

        KtvStatistics.recordEventWithValue(context, "ktv_invite_userinfo_toast_click", "2");

        dismissAndCleanup();
    }

    /**
     * On every pre-draw, as long as the listener stays attached, the background bitmap is blurred
     * again and set on the content view; returning true lets the draw continue.
     */
    private void addPreDrawListener() {
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                int x = attrs.x;
                int y = attrs.y;
                int width = contentView.getMeasuredWidth();
                int height = contentView.getMeasuredHeight();

                Bitmap bitmap = loadSkinBitmap(SkinBitmapKey.BACKGROUND);

                Bitmap blurTarget = blurBackground(bitmap, x, y, width, height);

                if (blurTarget != null) {
                    contentView.setBackgroundDrawable(new BitmapDrawable(blurTarget));
                }

                return true;
            }

        };
        contentView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    private void removePreDrawListener() {
        if (preDrawListener != null) {
            contentView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    private Bitmap loadSkinBitmap(SkinBitmapKey key) {
        // The foreground process uses the skin's background bitmap; any other process uses the
        // wallpaper.
        return KGCommonApplication.isForeProcess() ? SkinManager.getInstance().getBitmap(key) : SkinWallpaperManager.getInstance().getWallpaper();
    }

    /**
     * A null source returns null, and the caller then keeps the current background. Otherwise the
     * bitmap is scaled to the screen width, cropped to the target size as ARGB_8888, and blurred
     * with a radius read from a dimension resource.
     */
    protected Bitmap blurBackground(Bitmap bitmap, int x, int y, int targetWidth, int targetHeight) {
        Bitmap result = null;
        if (bitmap == null)
            return result;
        int screenWidth = DisplayUtils.getScreenSize(context)[0];

        bitmap = BitmapUtil.scaleBitmap(bitmap, screenWidth);

        result = BitmapUtil.cropBitmap(bitmap, Bitmap.Config.ARGB_8888, targetWidth, targetHeight);

        return BitmapUtil.blurBitmap(result, context.getResources().getDimension(R.dimen.lm));
    }

    /**
     * Cleanup runs before dismiss(), which then fires the dismiss listener; on that second pass
     * the location helper and headset receiver are already null, so those steps are skipped.
     */
    private void dismissAndCleanup() {
        KtvPlayerManager.getInstance().stop();

        unregisterHeadsetReceiver();

        // Cancels pending delayed button refreshes and any call-idle resume before the dialog goes
        // away.
        handler.removeCallbacksAndMessages(null);

        if (locationHelper != null) {
            locationHelper.setCallback((LocationProvider.LocationCallback) null);
            locationHelper = null;
        }

        dismiss();
    }

    /**
     * 展示播放中的图标
     */
    private void showPlayingState() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 展示暂停下的图标
     */
    private void showPausedState() {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示loading
     */
    private void showLoadingState() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 跳到用户个人主页
     */
    private void openUserProfile(int userId) {
        ZoneNavigator.openZone(userId);
    }

    /**
     * An empty hash shows an error toast and leaves the player alone.
     */
    private void playOpus(String opusHash) {
        if (TextUtils.isEmpty(opusHash)) {
            ToastUtils.show(context, "作品信息错误");
            return;
        }
        // Global opus playback and this manager are both stopped before the new source is set, so
        // only one opus plays. Playback itself starts in the onPrepared callback set in
        // registerPlayerCallbacks.
        KtvOpusGlobalPlayDelegate.getInstance((Activity) context).stopPlay();
        KtvPlayerManager.getInstance().stop();
        KtvPlayerManager.getInstance().setPlaySource(opusHash);
        // The buttons refresh after 50 ms so the manager's play state can change first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButtons();
            }
        }, 50L);
    }

    /**
     * Stops the global opus delegate before resuming so both do not play at once.
     */
    private void resumePlay() {
        KtvOpusGlobalPlayDelegate.getInstance((Activity) context).stopPlay();
        KtvPlayerManager.getInstance().start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButtons();
            }
        }, 50L);
    }

    /**
     * 暂停播放
     */
    private void togglePause() {
        // This only pauses; resuming goes through resumePlay.
        KtvPlayerManager.getInstance().pause();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayButtons();
            }
        }, 50L);
    }

    /**
     * Maps the manager's play state to the controls: 5 shows the pause button, 6, 8 and 0 show the
     * play button, and any other state shows loading. For example, state 4 shows loading.
     */
    private void updatePlayButtons() {
        if (null == playButton || null == pauseButton || null == loadingView) {
            return;
        }


        if (KtvPlayerManager.getInstance().getPlayState() == 5) {
            showPlayingState();
        } else if (KtvPlayerManager.getInstance().getPlayState() != 6 && KtvPlayerManager.getInstance().getPlayState() != 8 && KtvPlayerManager.getInstance().getPlayState() != 0) {
            showLoadingState();
        } else {
            showPausedState();
        }
    }

    /**
     * 注册监听器
     */
    private void registerPlayerCallbacks() {
        // These callbacks declare RemoteException and may arrive off the UI thread, so any that
        // touch views post to it with runOnUiThread.
        KtvPlayerManager.getInstance().setPreparedListener(new PreparedListener.PreparedCallback() {
            @Override
            public void onPrepared() throws RemoteException {
                if (DebugLog.isDebug)
                    DebugLog.trace("onPrepared...");

                // The playback started by playOpus begins here once the source is prepared.
                KtvPlayerManager.getInstance().setPlayFlag(2);
                KtvPlayerManager.getInstance().start();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayButtons();
                    }
                });
            }
        });

        KtvPlayerManager.getInstance().setCompletionListener(new CompletionListener.Callback() {
            @Override
            public void onCompletion() throws RemoteException {
                if (DebugLog.isDebug)
                    DebugLog.trace("onCompletion...");
                //目前不处理任何的
            }
        });


        KtvPlayerManager.getInstance().setErrorListener(new OnErrorListener.ErrorCallback() {
            @Override
            public void onError(final int what, final int extra) throws RemoteException {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error 1 and error 2 each have their own toast. Error 104 shows an SD
                        // card toast only when no card is mounted. Any other code shows a
                        // playback-failed or SD card message when a network is up, else the
                        // network-error toast.
                        if (what == 1) {
                            ToastUtils.show(context, "文件不存在");
                        } else if (what == 2) {
                            ToastUtils.show(context, "格式不支持");
                        } else if (what == 104) {
                            if (!SystemUtils.isSdCardMounted()) {
                                ToastUtils.show(context, "未检测到SD卡，请检查是否正确插入");
                            }
                        } else  if (SystemUtils.isNetworkAvailable(context)) {
                            String tipStr = "作品播放失败！";
                            if (!SystemUtils.isSdCardMounted()) {
                                tipStr = "未检测到SD卡，请检查是否正确插入";
                            }
                            ToastUtils.show(context, tipStr);
                        }else {
                            ToastUtils.show(context, R.string.kg_network_error);
                        }
                    }
                });
            }
        });

        KtvPlayerManager.getInstance().setPlayerStopListener(new PlayerStopListener.Callback() {
            @Override
            public void onPlayStop(final int errorCode) throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.trace("onPlayStop errorCode:" + errorCode);
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        // Only stop codes 109, 116 and 118 pause playback, and a toast appears
                        // only when the network is down; other codes are ignored.
                        if (errorCode == 109
                                || errorCode == 116
                                || errorCode == 118) {
                            KtvPlayerManager.getInstance().pause();
                            if (NetworkUtils.isNetworkConnected(context)) {
                                if (DebugLog.isDebug) {
                                    DebugLog.trace("onPlayStop networkConnected");
                                }
                            } else {
                                ToastUtils.show(context, R.string.kg_network_error);
                            }
                        }
                    }
                });
            }
        });

        KtvPlayerManager.getInstance().setPlayControlProtocolListener(new AskStopListener.Callback() {
            @Override
            public void onAskStop() throws RemoteException {
                if (DebugLog.isDebug) {
                    DebugLog.trace("askStop 被叫停了");
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayButtons();
                    }
                });
            }
        });

        KtvPlayerManager.getInstance().setPlayerBufferListener(new PlayerBufferListener.Callback() {
            @Override
            public void onBufferProgress(int progress) throws RemoteException {

            }

            @Override
            public void onBufferNotEnoughPause() throws RemoteException {
                if (DebugLog.isDebug)
                    DebugLog.trace("onBufferNotEnoughPause()");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Switches to loading only if it is not already showing.
                        if (loadingView.getVisibility() == View.GONE) {
                            showLoadingState();
                        }
                    }
                });
            }

            @Override
            public void onBufferEnoughStart() throws RemoteException {
                if (DebugLog.isDebug)
                    DebugLog.trace("onBufferEnoughStart()");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Switches to playing only if the loading view is visible, so buffer
                        // recovery does not override paused icons.
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            showPlayingState();
                        }
                    }
                });
            }
        });

    }

    /**
     * Called on every refreshInfo, including ones triggered by location updates.
     */
    private void registerHeadsetReceiver() {
        telephonyManager = (TelephonyManager) context
                .getSystemService(Activity.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        if (headsetReceiver != null) {
            BroadcastHelper.unregisterReceiver(headsetReceiver);
        }
        headsetReceiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.action_headset_control");
        BroadcastHelper.registerReceiver(headsetReceiver, filter);
    }

    /**
     * wasPlaying carries the playing flag from the ringing callback to the later idle callback.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        boolean wasPlaying = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // After a call that interrupted playback ends, waits 1000 ms, then restarts and
                // clears the flag. The Runnable is posted on handler, so cleanup cancels it.
                case TelephonyManager.CALL_STATE_IDLE: {
                    if (wasPlaying) {
                        handler.postDelayed(new Runnable() {

                            public void run() {
                                KtvPlayerManager.getInstance().start();
                                wasPlaying = false;
                                updatePlayButtons();
                            }
                        }, 1000);
                    }
                }
                break;

                case TelephonyManager.CALL_STATE_RINGING: {
                    // Only state 5 counts as playing; paused or loading playback is not resumed
                    // after the call.
                    wasPlaying = KtvPlayerManager.getInstance().getPlayState() == 5;
                    if (wasPlaying) {
                        KtvPlayerManager.getInstance().pause();
                    }
                    updatePlayButtons();
                }
                break;
            }

        }

    };


    /**
     * 监视耳机的广播
     */
    private class HeadsetReceiver extends BroadcastReceiver {

        /**
         * Both togglepause commands pause in state 5 and resume in state 4 or 6, "pause" acts only
         * in state 5, and "stop" does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
                String command = intent.getStringExtra("command");
                if ("togglepause".equals(command) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                    if (KtvPlayerManager.getInstance().getPlayState() == 5) {
                        togglePause();
                    } else if (KtvPlayerManager.getInstance().getPlayState() == 4 || KtvPlayerManager.getInstance().getPlayState() == 6) {
                        resumePlay();
                    }
                } else if ("pause".equals(command)) {
                    if (KtvPlayerManager.getInstance().getPlayState() == 5) {
                        togglePause();
                    }
                } else if ("stop".equals(command)) {

                }
            }
        }
    }


    /**
     * Stops call-state callbacks, unregisters and nulls the receiver, and clears handler
     * callbacks, so a pending call-idle resume or button refresh cannot fire later.
     */
    public void unregisterHeadsetReceiver() {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (headsetReceiver != null) {
            BroadcastHelper.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }

        handler.removeCallbacksAndMessages(null);

    }

}
