/*
 * Moves the user into a live room through static calls. Each enterRoom variant records the
 * caller's source values, checkAndEnter gates on network, login and a confirm prompt, and
 * loadRoomAndEnter fetches the room through AnchorRoomProtocol and reacts in its callback. All
 * state is static and shared by every caller, so the loadingRoom flag lets only one fetch run at a
 * time. A progress dialog brackets the fetch when the context is an AbsFrameworkActivity. Separate
 * helpers load a second module by name and start a fragment in it.
 */
package com.zaltatro.ktv.android.live.room;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;

import com.zaltatro.common.account.UserSession;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.setting.SharedPreferencesHelper;
import com.zaltatro.common.utils.ApkInstaller;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.CurrentUser;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.live.event.RoomEnterEvent;
import com.zaltatro.ktv.android.live.request.AnchorRoomProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.sendgift.resource.GiftResourceManager;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetProvider;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

/**
 * 进入房间的控制类，负责加载房间信息，显示进度框，处理和加载状态
 */
public class LiveRoomNavigator {

    private static final String LOG_TAG = LiveRoomNavigator.class.getName();

    /**
     * Set before a fetch starts and reset to false in every branch of both callbacks; while it is
     * true, further entry attempts return true without sending a second request.
     */
    private static boolean loadingRoom = false;
    /**
     * Overwritten by each enterRoomWithSource or enterRoomWithAuth call, so these hold the most
     * recent caller's values rather than per-request ones.
     */
    private static int sourceType = 0;
    private static int sourceSubType = 0;
    private static int sourceFlag = 0;

    /**
     * Same as enterRoomWithSource with subType and flag 0 and no auth; userId is accepted but not
     * forwarded to checkAndEnter.
     */
    public static boolean enterRoom(final Context context, final long userId, final long roomId, int source) {
        return enterRoomWithSource(context, userId, roomId, source, 0, 0);
    }

    /**
     * Returns false when entry is blocked or handed to a dialog, and true when a fetch started or
     * one is already running, so true does not mean the room was entered.
     */
    public static boolean enterRoomWithSource(final Context context, final long userId, final long roomId, int source, int subType, int flag) {
        sourceType = source;
        sourceSubType = subType;
        sourceFlag = flag;
        return checkAndEnter(context, roomId, false);
    }

    public static boolean enterRoomWithAuth(final Context context, final long userId, final long roomId, int source, boolean needAuth) {
        sourceType = source;
        // Subtype and flag are reset to 0 so values from an earlier enterRoomWithSource call do
        // not carry over.
        sourceSubType = 0;
        sourceFlag = 0;
        return checkAndEnter(context, roomId, needAuth);
    }

    /**
     * Checks run in order: network, then login, then confirmation. Any dialog path returns false
     * at once, and only that dialog's listener can start loading later.
     */
    private static boolean checkAndEnter(final Context context, final long roomId, final boolean withAuth) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showMessageRes(context, ResourceIds.StringResources.no_network);
            return false;
        }

        // The same label pair is handed to both the login dialog and the confirm dialog.
        Pair<String, String> downloadParam = new Pair<String, String>(
                "继续浏览",
                "继续浏览"
        );

        if (!UserSession.isLoggedIn()) {
            ApkInstaller.showLoginDialog(context, null, null, downloadParam, new com.zaltatro.common.base.DialogListeners.OptionClickListener() {
                @Override
                public void onOptionClick(int which) {
                    // Login state is checked again because an option click alone does not prove
                    // the user finished logging in.
                    if (UserSession.isLoggedIn()) {
                        loadRoomAndEnter(context, roomId, withAuth);
                    }
                }

                @Override
                public void onNegativeClick() {

                }
            });
            return false;
        } else if (ApkInstaller.shouldConfirm(context)) {
            ApkInstaller.showConfirmDialog(context, downloadParam, 3, new com.zaltatro.common.base.DialogListeners.OptionClickListener() {
                @Override
                public void onOptionClick(int which) {
                    // Only option 0 proceeds, and it calls setShowTip(false) before loading; other
                    // choices and the negative button do nothing.
                    if (which == 0) {
                        SharedPreferencesHelper.getInstance().setShowTip(false);
                        loadRoomAndEnter(context, roomId, withAuth);
                    }
                }

                @Override
                public void onNegativeClick() {

                }
            });
            return false;
        }

        return loadRoomAndEnter(context, roomId, withAuth);

    }

    private static boolean loadRoomAndEnter(final Context context, final long roomId, final boolean withAuth) {
        // Re-entry guard: a call made during a fetch reports true but sends no request and shows
        // no second progress dialog.
        if (loadingRoom) {
            return true;
        }

        loadingRoom = true;
        showProgress(context);

        // The request is built with the application context, while progress, toasts and dialogs
        // use the caller's context.
        AnchorRoomProtocol anchorRoomProtocol = new AnchorRoomProtocol(KGCommonApplication.getContext());
        anchorRoomProtocol.fetchAnchorRoom(roomId, new AnchorRoomProtocol.AnchorRoomCallback() {
            @Override
            public void success(LiveRoomEntity entity) {
                // Progress is dismissed first in both callbacks, so it closes whatever the
                // outcome.
                dismissProgress(context);
                if (entity != null && entity.getPlayerBase() != null) {
                    // Posted for any room that has a player, before its status is checked, so
                    // listeners receive it even when the status is nonzero.
                    EventBus.getDefault().post(new RoomEnterEvent());

                    // Status 0 goes to handleRoomEntity. Any other status shows a message dialog
                    // when roomId equals the current user's id, and otherwise only requests a gift
                    // resource sync with arguments true and 19.
                    if (entity.getStatus() == 0) {
                        handleRoomEntity(entity, withAuth);
                        loadingRoom = false;
                    } else {
                        if (roomId == CurrentUser.getUserId()) {
                            KtvDialogs.showMessageDialog(context,
                                    context.getResources().getString(ResourceIds.StringResources.room_status_tip),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            loadingRoom = false;
                        } else {
                            GiftResourceManager.getInstance().requestSync(true, 19);
                            loadingRoom = false;
                        }
                    }
                } else {
                    // Reached when the entity or its player is null.
                    ToastUtils.showError(context, "获取房间信息错误");
                    loadingRoom = false;
                }
            }

            @Override
            public void fail(int code, String errMessage, ProtocolError protocolError) {
                dismissProgress(context);
                // The error message is shown as received, and this path never posts
                // RoomEnterEvent.
                loadingRoom = false;
                ToastUtils.showMessage(context, errMessage);
            }
        });
        return true;
    }

    private static void handleRoomEntity(LiveRoomEntity entity, boolean withAuth) {

    }

    /**
     * 跳到K房
     *
     * @param context         跳转的Activity
     * @param roomId          房间号
     * @param followedUserId  要跟随或关注的用户id
     * @param followedUerName 要跟随或关注的用户昵称
     */
    public static void jumpToRoom(Context context, long roomId, int recordId, long followedUserId, String followedUerName,
                                  String followedUserAvatar, String source) {
        // The log string is built only when debug logging is enabled; recordId is used for nothing
        // but this log line.
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "跳到k房 roomId:" + roomId + " recordId:" + recordId + " playerId:" + followedUserId + " source:" + source);
        }
        openLoopRoomFragment(context, roomId, followedUserId, followedUerName, followedUserAvatar, source);
    }

    private static void openLoopRoomFragment(Context context, long roomId, long playerId, String followedUserName, String followedUserAvatar, String source) {
        // Sources "1" and "5" open without auth, and any other value, null included, gets needAuth
        // 1; for example, source "3" yields 1.
        int needAuth = 1;
        if ("1".equals(source) || "5".equals(source)) {
            needAuth = 0;
        }
        // Password and cover are always empty strings. The follow fields pass through unchanged,
        // so a null name or avatar is stored as null.
        final Bundle roomArgs = new Bundle();
        roomArgs.putLong("room_id", roomId);
        roomArgs.putString("room_pwd", "");
        roomArgs.putString("room_followed_user_name", followedUserName);
        roomArgs.putLong("room_followed_user_id", playerId);
        roomArgs.putString("room_followed_user_avatar", followedUserAvatar);
        roomArgs.putInt("room_needAuth", needAuth);
        roomArgs.putString("room_cover", "");
        roomArgs.putString("room_source", source);

        // The module is loaded by name asynchronously. Once it arrives, its target starts the
        // container fragment with roomArgs, and load errors go to LoadErrorAction.
        KtvSecondModuleLoader.loadWithContext("KtvModuleImplLoopLiveRoomContainerFragment",
                context)
                .subscribe((Action1<KtvTargetProvider>) (new Action1<KtvTargetProvider>() {
                    @Override
                    public void call(KtvTargetProvider ktvTargetProvider) {
                        ktvTargetProvider.getKtvTarget().startSecondFragment("LoopLiveRoomContainerFragment", roomArgs);
                    }

                }), (Action1<Throwable>) new com.zaltatro.ktv.delegate.LoadErrorAction());
    }

    /**
     * Uses the same load-then-start pattern, passing the caller's bundle through untouched.
     */
    public static void openKtvCenterFragment(Bundle bundle, Context context) {
        KtvSecondModuleLoader.loadWithContext("KtvModuleImplKTVCenterFragment",
                context)
                .subscribe((Action1<KtvTargetProvider>) (new Action1<KtvTargetProvider>() {
                    @Override
                    public void call(KtvTargetProvider ktvTargetProvider) {
                        ktvTargetProvider.getKtvTarget().startSecondFragment("KTVCenterFragment", bundle);
                    }
                }), (Action1<Throwable>) new com.zaltatro.ktv.delegate.LoadErrorAction());
    }

    /**
     * 打开房间等级页面
     */
    public static void openRoomLevelFragment(Bundle bundle, Context context) {
        // Follows the same load-then-start path, with errors routed to LoadErrorAction.
        KtvSecondModuleLoader.loadWithContext("KtvModuleImplKRoomLevelContainerFragment",
                context)
                .subscribe((Action1<KtvTargetProvider>) (new Action1<KtvTargetProvider>() {
                    @Override
                    public void call(KtvTargetProvider ktvTargetProvider) {
                        ktvTargetProvider.getKtvTarget().startSecondFragment("KRoomLevelContainerFragment", bundle);
                    }
                }), (Action1<Throwable>) new com.zaltatro.ktv.delegate.LoadErrorAction());
    }

    /**
     * 隐藏加载进度条
     *
     * @param context
     */
    public static void dismissProgress(Context context) {
        // A context that is not an AbsFrameworkActivity, such as an application context, is
        // silently ignored, as in showProgress.
        if (context instanceof AbsFrameworkActivity) {
            final AbsFrameworkActivity activity = (AbsFrameworkActivity) context;
            activity.dismissProgressDialog();
        }
    }

    /**
     * 显示加载进度条
     *
     * @param context
     */
    public static void showProgress(Context context) {
        // Only AbsFrameworkActivity contexts get a dialog, so a fetch started from any other
        // context runs with no progress shown.
        if (context instanceof AbsFrameworkActivity) {
            final AbsFrameworkActivity activity = (AbsFrameworkActivity) context;
            activity.showProgressDialog(382938996, 4);
        }
    }
}
