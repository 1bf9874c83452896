/*
 * Static entry points for opening live and KTV rooms. The startLiveRoomFragment overloads record
 * the caller's fromType and then fetch the room through GetCreateRoomInfoProtocol. By the room's
 * status and owner, they open the end page, show an own-room dialog or launch LiveRoomFragment. A
 * static loading flag makes new calls do nothing until the current request's callback clears it.
 * The other methods build a Bundle and hand it to a KTV module that is loaded asynchronously,
 * whose target opens the room pages.
 */
package com.zaltatro.ktv.android.live.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.activity.LiveEndFragment;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.live.event.FinishLiveRoomEvent;
import com.zaltatro.ktv.android.live.protocol.GetCreateRoomInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.delegate.KroomStartCallback;
import com.zaltatro.ktv.framework.common.KtvModuleLoader;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 进入K歌房间工具类
 */
public class GotoLiveRoomHelper {
    private static final String TAG = GotoLiveRoomHelper.class.getName();
  /**
   * The caller's source code, stored by the public overloads and read later by startFragment to
   * pick the statistics event; because it is static, all calls share it.
   */
  private static int fromType=0;
    /**
     * 标识是否在加载中，避免重复触发
     */
    private static boolean loading = false;

    /**
     * Stores fromtype, then enters without closing the current room page first.
     */
    public static boolean startLiveRoomFragment(Context context, int ignoredId, int roomId, int fromtype) {
        fromType=fromtype;
        return startLiveRoomFragment(context, roomId, false);
    }
    /** The same from a list entry: sourceTab and position say where in the list it was (not used to enter). */
    public static boolean startLiveRoomFragment(Context context, int ignoredId, int roomId, int fromtype, int sourceTab, int position) {
        return startLiveRoomFragment(context, ignoredId, roomId, fromtype);
    }

    /**
     * Stores fromtype, then enters; finishFirst closes the current room page before the new one
     * opens.
     */
    public static boolean startLiveRoomFragment(Context context, int ignoredId, int roomId, int fromtype, boolean finishFirst) {
        fromType=fromtype;
        return startLiveRoomFragment(context, roomId, finishFirst);
    }

    /**
     * Returns true in every case, including when a request is already loading and this call does
     * nothing. A response without a player base shows an error toast.
     */
    private static boolean startLiveRoomFragment(final Context context, final int roomId,final boolean finishFirst) {
        if (!loading) {
            loading = true;
            GetCreateRoomInfoProtocol protocol = new GetCreateRoomInfoProtocol(KGCommonApplication.getContext());
            protocol.request(roomId, new GetCreateRoomInfoProtocol.Callback() {
                @Override
                public void onError(int errorCode, String msg, ProtocolError error) {
                    loading = false;
                    ToastUtils.show(context, msg);
                }

                @Override
                public void onSuccess(final LiveRoomEntity result) {
                    if (result != null && result.getPlayerBase() != null) {
                        if (result.getStatus() == 0) {//房间已结束
                            // 跳到直播结束界面
                            goToLiveEndFragment(result);
                            loading = false;
                        } else if (roomId == AccountManager.getPlayerId()) {
                            // 自己的房间，弹框提示
                            KtvDialogs.showMessageDialog(context, context.getResources()
                                    .getString(R.string.ktv_live_own_room_tip), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            loading = false;
                        } else {
                            // the big gifts' list (and packs) before the room opens, as live/delegate/GotoLiveRoomHelper does
                            com.zaltatro.ktv.android.sendgift.ui.GiftResourceManager.getInstance().requestGiftList(true, 19);
                            // When the room supports contact, the user must be logged in before
                            // the room opens. loading is cleared right after either path, without
                            // waiting for the login.
                            if (result.getSupportContact() == 1) {
                                LoginHelper.checkLoginAndRun(context, new Runnable() {
                                    @Override
                                    public void run() {
                                        startFragment(context, LiveRoomFragment.class, result,finishFirst);
                                    }
                                });


                            } else {
                                startFragment(context, LiveRoomFragment.class, result,finishFirst);
                            }
                            loading = false;
                        }
                    } else {
                        ToastUtils.showError(context, "获取房间信息错误");
                        loading = false;
                    }
                }
            });
        }
        return true;
    }

    /**
     * Logs the entry event for fromType 3, 4, 5, 7 or 8 and none for other values. It then opens
     * the fragment with the room id, anchor id, contact support and cover, always as a viewer.
     */
    private static void startFragment(Context context, Class<? extends Fragment> fragmentCls,
                                      final LiveRoomEntity result, boolean finishFirst) {
        switch (fromType){
            case 5:
                KtvStatistics.onEvent(context, "ktv_live_enter_playpage");
            break;
            case 3:
                KtvStatistics.onEvent(context, "ktv_live_enter_recommend");
                break;
            case 4:
                KtvStatistics.onEvent(context, "ktv_live_enter_new");
                break;
            case 7:
                KtvStatistics.onEvent(context, "ktv_live_enter_nearby");
                break;
            case 8:
                KtvStatistics.onEvent(context, "ktv_live_enter_trend");//趋势页
                break;

        }
        Bundle bundle = new Bundle();
        bundle.putInt("ROOM_ID", result.getRoomId());
        bundle.putInt("ANCHOR_ID", result.getPlayerBase().getPlayerId());
        bundle.putInt("SUPPORT_CONTACT", result.getSupportContact());
        bundle.putString("ROOM_IMG", result.getRoomImg());
        bundle.putBoolean("IS_ROOM_ANCHOR", false);

        final Handler handler = new Handler();
        // With finishFirst, FinishLiveRoomEvent is posted for the target room id first, and the
        // new page opens 500 ms later on the thread this Handler was created on.
        if (finishFirst){
            EventBus.getDefault().post(new FinishLiveRoomEvent(result.getRoomId()));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentLauncher.startFragment(fragmentCls,bundle);
                }
            },500);
        }else{
            FragmentLauncher.startFragment(fragmentCls,bundle);
        }
    }

    /**
     * 跳转到房间结束页面
     */
    private static void goToLiveEndFragment(LiveRoomEntity info) {
        // Tells the end page whether the current player is the anchor; without a player base it
        // marks no anchor and an anchor id of 0.
        Bundle bundle = new Bundle();
        bundle.putParcelable("flag_live_end_info", info);
        bundle.putBoolean("IS_ROOM_ANCHOR",
                info.getPlayerBase() != null && info.getPlayerBase().getPlayerId() == AccountManager.getPlayerId());
        bundle.putInt("ANCHOR_ID", info.getPlayerBase() != null ? info.getPlayerBase().getPlayerId() : 0);
        FragmentLauncher.startFragment(LiveEndFragment.class, bundle);
    }


    /**
     * Opens the live room of the anchor from a notice (fromType names where it came from); with
     * finishFirst the room page open now is closed first.
     */
    public static boolean enterRoomWithFlag(Context context, int roomId, int anchorId, int fromType, boolean finishFirst) {
        // anchorId fills the ignoredId slot, so only roomId selects the room.
        return startLiveRoomFragment(context, anchorId, roomId, fromType, finishFirst);
    }

    /** Joins any KTV room with a free microphone, through the module's room pages. */
    public static void quicklyJoin(final KtvBaseFragment fragment) {
        // The module is loaded asynchronously; once its target is ready, it runs the quick join
        // for this fragment.
        KtvModuleLoader.wrapTargetCallback("GotoLiveRoomHelper#quicklyJoinRoom", fragment.getActivity())
                .subscribe(new rx.functions.Action1<KtvTargetHolder>() {
                    @Override
                    public void call(final KtvTargetHolder ktvDelegate) {
                        ktvDelegate.getKtvTarget().quicklyJoinRoom(fragment);
                    }
                }, new KroomStartCallback());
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
        // recordId is only logged. The debug check avoids building the log string otherwise.
        if (DebugLog.isDebug()) DebugLog.log(TAG, "跳到k房 roomId:" + roomId + " recordId:" + recordId + " playerId:" + playerId + " source:" + mUrl);
        openLoopRoom(context, roomId, playerId, playerName, playerImage, mUrl);
    }

    private static void openLoopRoom(final Context context, int roomId, final int playerId,
                                       final String playerName, final String playerImage, String mUrl) {
        // Sources "1" and "5" open without auth (needAuth 0); any other value, including null,
        // gives needAuth 1.
        boolean isOfficial = mUrl != null && ("1".equals(mUrl) || "5".equals(mUrl));
        final int needAuth = isOfficial ? 0 : 1;

        // The password and cover are sent as empty strings.
        final Bundle bundle = new Bundle();
        bundle.putInt("room_id", roomId);
        bundle.putString("room_pwd", "");
        bundle.putString("room_followed_user_name", playerName);
        bundle.putInt("room_followed_user_id", playerId);
        bundle.putString("room_followed_user_avatar", playerImage);
        bundle.putInt("room_needAuth", needAuth);
        bundle.putString("room_cover", "");
        bundle.putString("room_source", mUrl);

        KtvModuleLoader.wrapTargetCallback("KtvModuleImplLoopLiveRoomContainerFragment", context)
                .subscribe(new rx.functions.Action1<KtvTargetHolder>() {
                    @Override
                    public void call(final KtvTargetHolder ktvTargetHolder) {
                        ktvTargetHolder.getKtvTarget().startSecondFragment("LoopLiveRoomContainerFragment", bundle);
                    }
                }, new KroomStartCallback());
    }

    /** Loads the live room of the anchor to switch to; the callback gets it. */
    public static void switchLiveRoom(int anchorId, GetCreateRoomInfoProtocol.Callback callback) {
        // Makes its own request without touching the loading flag, so it runs even while
        // startLiveRoomFragment is loading.
        new GetCreateRoomInfoProtocol(KGCommonApplication.getContext()).request(anchorId, callback);
    }

    public static void gotoLiveRoom(Activity activity, AbsFrameworkFragment fragment, OpusBaseInfo opusBaseInfo) {
        // Room type 1, with no vocal hash and sing mode 0.
        gotoLiveRoom(1, activity, fragment, opusBaseInfo, null, 0);
    }

    public static void gotoLiveRoom(Activity activity, AbsFrameworkFragment fragment, OpusBaseInfo opusBaseInfo, int singMode) {
        // Room type 1, with no vocal hash.
        gotoLiveRoom(1, activity, fragment, opusBaseInfo, null, singMode);
    }

    /**
     * Sings the work's song in a KTV room of the given type: the module's room pages start a room
     * with the song (its id, the work, the sing mode and, when given, the work's vocal hash).
     */
    public static void gotoLiveRoom(final int roomType, final Activity activity, final AbsFrameworkFragment fragment,
            OpusBaseInfo opusBaseInfo, SOpusStatus opusStatus, int singMode) {
        // Returns silently without an activity or a work.
        if (activity == null || opusBaseInfo == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putInt("song_id", opusBaseInfo.getSongId());
        bundle.putLong("opus_id", opusBaseInfo.getOpusId());
        bundle.putInt("sing_mode", singMode);
        if (opusStatus != null) {
            bundle.putString("vocal_opus_hash", opusStatus.getVocalOpusHash());
        }
        KtvSecondModuleLoader.loadModuleAsyncWithContext("GotoLiveRoomHelper#gotoLiveRoom", activity)
                .subscribe(new rx.functions.Action1<KtvTargetHolder>() {
                    @Override
                    public void call(KtvTargetHolder holder) {
                        // The fragment is passed on only when it is a KtvBaseFragment; otherwise
                        // null is passed.
                        holder.getKtvTarget().quickStartKroom(activity, roomType, fragment instanceof KtvBaseFragment ? (KtvBaseFragment) fragment : null, bundle);
                    }
                }, new com.zaltatro.ktv.delegate.KroomStartCallback());
    }
}
