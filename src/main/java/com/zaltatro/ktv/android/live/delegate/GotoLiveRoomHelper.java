/*
 * Takes the user into a live room, or into other K-room screens. The public entry methods store
 * the entry source, sex and type in static fields and call tryEnterRoom. That method checks the
 * network, login and traffic prompts before requestAndEnterRoom fetches the room. The fetched
 * entity then opens the end page, shows an own-room notice, or opens LiveRoomContainerFragment
 * with a Bundle built from the entity and those static fields. The remaining methods resolve a
 * module target through KtvModuleLoader and start a named fragment on it.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.zaltatro.common.account.LoginHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.OptionDialog;
import com.zaltatro.common.setting.SettingPrefs;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.live.activity.LiveRoomContainerFragment;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.live.event.RoomInfoLoadedEvent;
import com.zaltatro.ktv.android.live.event.ShowHasSongEvent;
import com.zaltatro.ktv.android.live.protocol.LiveRoomInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.sendgift.ui.GiftResourceManager;
import com.zaltatro.ktv.delegate.DelegateLoader;
import com.zaltatro.ktv.delegate.KroomStartCallback;
import com.zaltatro.ktv.android.common.delegate.KtvDelegate;
import com.zaltatro.ktv.framework.common.KtvModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 进入K房间的辅助类
 */
public class GotoLiveRoomHelper {
    private static final String TAG = GotoLiveRoomHelper.class.getName();
    /**
     * The next three fields are shared by every entry call and are read only later, when
     * openRoomPage runs inside the async callback, so a second entry call made before the response
     * arrives overwrites the values the first one stored.
     */
    private static int enterSource = 0;
    private static int liveType = 0;
    private static int liveSex = 0;
    /**
     * Set to true when a room request starts and back to false on every success branch and on
     * failure, so only one room-info request runs at a time.
     */
    private static boolean entering = false;
    /**
     * 进入直播房间
     * @param context
     * @param anchorId
     * @param roomId
     * @param source 入口来源统计
     * @return
     */
    public static boolean enterLiveRoom(Context context, int anchorId, int roomId, int source) {
        // Sex and type default to 0, the same values enterLiveRoomWithSource writes.
        return enterLiveRoomWithConfig(context, anchorId, roomId, source, 0 , 0);
    }

    public static boolean enterLiveRoomWithConfig(Context context, int anchorId, int roomId, int source, int sex , int type) {
        // These must be written before tryEnterRoom, because the statistics switch and the Bundle
        // in openRoomPage read them after the request finishes.
        GotoLiveRoomHelper.enterSource = source;
        GotoLiveRoomHelper.liveSex = sex;
        GotoLiveRoomHelper.liveType = type;
        return tryEnterRoom(context, roomId, false);
    }

    /**
     * 进入直播房间
     * @param context
     * @param anchorId
     * @param roomId
     * @param source 入口来源统计
     * @param showHasSongs
     * @return
     */
    public static boolean enterLiveRoomWithSource(Context context, int anchorId, int roomId, int source, boolean showHasSongs) {
        GotoLiveRoomHelper.enterSource = source;
        // Resetting sex and type stops values left by an earlier enterLiveRoomWithConfig call from
        // reaching this room's Bundle.
        GotoLiveRoomHelper.liveSex = 0;
        GotoLiveRoomHelper.liveType = 0;
        return tryEnterRoom(context, roomId, showHasSongs);
    }

    /**
     * 获取指定房间的基本信息
     * @param roomId
     * @param callback
     */
    static void fetchRoomInfo(final int roomId, LiveRoomInfoProtocol.Callback callback) {
        // Unlike requestAndEnterRoom, this sends the request with no progress dialog and no
        // entering guard, and hands the result straight to the caller's callback.
        LiveRoomInfoProtocol protocol = new LiveRoomInfoProtocol(KGCommonApplication.getContext());
        protocol.request(roomId, callback);
    }

    /**
     * Returns true only when the room request starts at once. It returns false when offline or
     * when a login or traffic dialog is shown, yet in the dialog cases the room can still open
     * later from the dialog callback.
     */
    private static boolean tryEnterRoom(final Context context, final int roomId, final boolean showHasSong) {
        // 判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showResToast(context, R.string.ktv_no_network);
            return false;
        }

        // The same label is used as both values of the extra option handed to the login and
        // traffic dialogs.
        Pair<String, String> contWachingItem = new Pair<String, String>("继续浏览", "继续浏览");

        boolean hasLoginMsg = LoginHelper.isLogin();
        if (!hasLoginMsg) {// 用户未登录
            DensityUtils.showLoginDialog(context,
                    null, null, contWachingItem,
                    new OptionDialog.Callback() {
                        public void onOptionClick(int index) {
                            // 用户选择登录
                            if (LoginHelper.isLogin()) {
                                requestAndEnterRoom(context, roomId, showHasSong);
                            }
                        }

                        public void onNegativeClick() {
                            // do nothing
                        }
                    });
            // Entry is deferred to the dialog callback, so the caller sees false even if the room
            // opens afterwards.
            return false;
        }
        // 判断流量

        if (DensityUtils.needTrafficDialog(context)) {
            DensityUtils.showTrafficDialog(context, contWachingItem, 3, new OptionDialog.Callback() {

                        @Override
                        public void onOptionClick(int which) {
                            // Only option 0 proceeds. It switches off future traffic prompts
                            // through SettingPrefs before entering, so later entries skip this
                            // dialog.
                            if (which == 0) {
                                SettingPrefs.getInstance().setTrafficDialogEnabled(false);
                                requestAndEnterRoom(context, roomId, showHasSong);
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                            // 不允许流量播放
                        }
                    });
        } else {
            // 开始请求房间信息
            return requestAndEnterRoom(context,roomId, showHasSong);
        }
        // Reached only after the traffic dialog has been shown.
        return false;
    }

    /**
     * Runs the fetch-and-route flow. A null entity or a null player base gives an error toast.
     * Status 0 opens the end page. If the viewer is the anchor, a notice is shown and nothing is
     * opened. Otherwise gifts are preloaded and the room page opens.
     */
    private static boolean requestAndEnterRoom(final Context context, final int roomId, final boolean showHasSong) {
        if(!entering) {
            entering = true;
            // The progress dialog appears only when the context is an AbsFrameworkActivity;
            // dismissProgress has the same condition.
            showProgress(context);
            LiveRoomInfoProtocol protocol = new LiveRoomInfoProtocol(KGCommonApplication.getContext());
            protocol.request(roomId, new LiveRoomInfoProtocol.Callback() {
                @Override
                public void success(LiveRoomEntity roomEntity) {
                    dismissProgress(context);
                    if (roomEntity == null || roomEntity.getPlayerBase() == null) {
                        ToastUtils.showErrorToast(context,"获取房间信息错误");
                        entering = false;
                    } else {
                        // Posted before the status branches, so listeners hear of it even when the
                        // end page or the own-room notice follows.
                        EventBus.getDefault().post(new RoomInfoLoadedEvent());
                        int status = roomEntity.getStatus();
                        // Status is checked before the anchor check, so an anchor whose own room
                        // has status 0 reaches the end page, not the notice.
                        if(status == 0){
                            openLiveEndPage(roomEntity, showHasSong);
                            entering = false;
                        } else if (roomEntity.getPlayerBase().getPlayerId() == UserInfoHelper.getUserId()) {
                            KtvDialogs.showConfirmDialog(context,
                                    context.getResources().getString(R.string.ktv_live_enter_own_room_tip),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            entering = false;
                        } else {
                            GiftResourceManager.getInstance().requestGiftList(true, 19);
                            openRoomPage(context,LiveRoomContainerFragment.class, roomEntity, showHasSong);
                            // The flag is cleared right after openRoomPage returns, even when the
                            // fragment launch there is still waiting on its 500 ms delay.
                            entering = false;
                        }
                    }
                }

                @Override
                public void fail(int errCode, String errMsg, ProtocolError error) {
                    dismissProgress(context);
                    // The flag is cleared on failure too; without this, every later entry attempt
                    // would be ignored.
                    entering = false;
                    ToastUtils.showToast(context,errMsg);
                }
            });
        }
        // Returns true even when a request was already running and this call did nothing.
        return true;
    }

    private static void openRoomPage(final Context context, final Class<? extends Fragment> fragment, final LiveRoomEntity roomEntity, final boolean showHasSong) {

        // Each listed source value logs one statistics event; any other value, including the
        // default 0, logs nothing.
        switch (enterSource) {
            case 3:
                KtvStatistics.onEvent(context, "ktv_live_enter_recommend");
                break;
            case 4:
                KtvStatistics.onEvent(context, "ktv_live_enter_new");
                break;
            case 1:
                KtvStatistics.onEvent(context, "ktv_live_h5_ing_raiseapp");
                break;
            case 7:
                KtvStatistics.onEvent(context, "ktv_live_enter_nearby");
                break;
            case 8:
                KtvStatistics.onEvent(context, "ktv_live_enter_trend");
                break;
            case 5:
                KtvStatistics.onEvent(context, "ktv_live_enter_playpage");
                break;
            case 6:
                KtvStatistics.onEvent(context, "ktv_live_h5_ing_raiseapp");
                break;
            case 9:
                KtvStatistics.onEvent(context, "ktv_live_enter_push");
                break;
            case 10:
                KtvStatistics.onEvent(context, "ktv_live_enter_message");
                break;
        }

        // This Bundle is handed unchanged to FragmentLauncher.startFragment.
        final Bundle bundle = new Bundle();
        bundle.putInt("ROOM_ID", roomEntity.getRoomId());
        bundle.putInt("ANCHOR_ID", roomEntity.getPlayerBase().getPlayerId());
        bundle.putInt("SUPPORT_CONTACT", roomEntity.getSupportContact());
        bundle.putString("ROOM_IMG", roomEntity.getRoomImg());
        // Always false here, because an anchor entering their own live room was stopped earlier
        // with the notice.
        bundle.putBoolean("IS_ROOM_ANCHOR", false);
        bundle.putParcelable("LIVE_WALLPAPER", roomEntity.getWallPaper());
        bundle.putInt("LIVE_TYPE", liveType);
        bundle.putInt("LIVE_SEX", liveSex);
        // Page type 0 is used for the live room; openLiveEndPage uses 1 for the same container
        // fragment.
        bundle.putInt(LiveRoomContainerFragment.KEY_PAGE_TYPE,0);
        // A Handler made without a Looper argument binds to the calling thread's Looper, so the
        // delayed launch runs on that thread.
        Handler handler = new Handler();

        // With showHasSong, a ShowHasSongEvent for this room is posted first and the fragment
        // launch is postponed by 500 ms.
        if(showHasSong) {
            EventBus.getDefault().post(new ShowHasSongEvent(roomEntity.getRoomId()));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentLauncher.startFragment(fragment, bundle);
                }
            }, 500);
        } else {
            FragmentLauncher.startFragment(fragment, bundle);
        }
    }

    /**
     * Passes the whole entity as a parcelable under the end-info key instead of copying single
     * fields.
     */
    private static void openLiveEndPage(final LiveRoomEntity roomEntity, final boolean showHasSong) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("flag_live_end_info",roomEntity);
        // Unlike openRoomPage, the anchor flag is computed here, because an anchor viewing their
        // own ended room can reach this page. The null check on the player base gives false and
        // anchor id 0 when it is missing.
        bundle.putBoolean("IS_ROOM_ANCHOR",roomEntity.getPlayerBase() != null && roomEntity.getPlayerBase().getPlayerId() == UserInfoHelper.getUserId());
        bundle.putInt("ANCHOR_ID", roomEntity.getPlayerBase() != null ? roomEntity.getPlayerBase().getPlayerId() : 0);
        bundle.putInt(LiveRoomContainerFragment.KEY_PAGE_TYPE,1);
        if(showHasSong) {
            EventBus.getDefault().post(new ShowHasSongEvent(roomEntity.getRoomId()));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentLauncher.startFragment(LiveRoomContainerFragment.class, bundle);
                }
            }, 500);
        } else {
            FragmentLauncher.startFragment(LiveRoomContainerFragment.class, bundle);
        }
    }
    /**
     * 跳转至K房间
     * @param context
     * @param roomId
     * @param recordId
     * @param playerId
     * @param playerName
     * @param playerImage
     * @param mUrl 来源标识
     */
    public static void jumpToRoom(final Context context, int roomId, final int recordId,
                                       final int playerId, final String playerName, final String playerImage, String mUrl) {
        // The log string is built only when debug logging is on.
        if (DebugLog.isDebug()) DebugLog.log(TAG, "跳到k房 roomId:" + roomId + " recordId:" + recordId + " playerId:" + playerId + " source:" + mUrl);
        openLoopRoom(context, roomId, playerId, playerName, playerImage, mUrl);
    }

    public static void quicklyJoinRoom2(final KtvBaseFragment fragment) {
        // In the RxJava 1 subscribe call, the first action runs with the loaded target and
        // KroomStartCallback serves as the error action.
        KtvModuleLoader.wrapTargetCallback("GotoLiveRoomHelper#quicklyJoinRoom", fragment.getActivity())
                .subscribe(new rx.functions.Action1<KtvTargetHolder>() {
                    @Override
                    public void call(final KtvTargetHolder ktvDelegate) {
                        ktvDelegate.getKtvTarget().quicklyJoinRoom(fragment);
                    }
                }, new KroomStartCallback());
    }

    private static void openLoopRoom(final Context context, int roomId, final int playerId,
                                       final String playerName, final String playerImage, String mUrl) {
        // Source "1" or "5" gives needAuth 0; any other value, null included, gives 1. For
        // example, mUrl "5" yields 0 and mUrl "2" yields 1.
        boolean isOfficial = mUrl != null && ("1".equals(mUrl) || "5".equals(mUrl));
        final int needAuth = isOfficial ? 0 : 1;

        final Bundle bundle = new Bundle();
        bundle.putInt("room_id", roomId);
        bundle.putString("room_pwd", "");
        bundle.putString("room_followed_user_name", playerName);
        bundle.putInt("room_followed_user_id", playerId);
        bundle.putString("room_followed_user_avatar", playerImage);
        bundle.putInt("room_needAuth", needAuth);
        bundle.putString("room_cover", "");
        // The raw source string is passed on along with the needAuth value derived from it.
        bundle.putString("room_source", mUrl);

        // The module key passed to KtvModuleLoader differs from the fragment name handed to
        // startSecondFragment.
        KtvModuleLoader.wrapTargetCallback("KtvModuleImplLoopLiveRoomContainerFragment", context)
                .subscribe(new rx.functions.Action1<KtvTargetHolder>() {
                    @Override
                    public void call(final KtvTargetHolder ktvTargetHolder) {
                        ktvTargetHolder.getKtvTarget().startSecondFragment("LoopLiveRoomContainerFragment", bundle);
                    }
                }, new KroomStartCallback());
    }

    public static void openKtvCenter(final Bundle bundle, final Context context) {
        // Follows the same load-then-start pattern as openLoopRoom, with a caller-supplied Bundle.
        KtvModuleLoader.wrapTargetCallback("KtvModuleImplKTVCenterFragment", context)
                .subscribe(new rx.functions.Action1<KtvTargetHolder>() {
                    @Override
                    public void call(final KtvTargetHolder ktvTargetHolder) {
                        ktvTargetHolder.getKtvTarget().startSecondFragment("KTVCenterFragment", bundle);
                    }
                }, new KroomStartCallback());
    }

    public static void openKRoomLevel(final Bundle bundle, final Context context) {
        // Same pattern as openKtvCenter, for the room-level screen.
        KtvModuleLoader.wrapTargetCallback("KtvModuleImplKRoomLevelContainerFragment", context)
                .subscribe(new rx.functions.Action1<KtvTargetHolder>() {
                    @Override
                    public void call(final KtvTargetHolder ktvTargetHolder) {
                        ktvTargetHolder.getKtvTarget().startSecondFragment("KRoomLevelContainerFragment", bundle);
                    }
                }, new KroomStartCallback());
    }

    public static void dismissProgress(Context context) {
        // For any other kind of context this does nothing.
        if (context instanceof AbsFrameworkActivity) {
            ((AbsFrameworkActivity) context).dismissProgressDialog();
        }
    }

    public static void showProgress(Context context) {
        if (context instanceof AbsFrameworkActivity) {
            ((AbsFrameworkActivity) context).showProgressDialog(382938996, 4);
        }
    }
}
