/*
 * Shows a bottom card about another player in a live room. The card has the avatar, name, fan,
 * follow and work counts, and a follow button; the room owner also gets a mute button, while other
 * viewers get a link to the player's zone. showDialog resets the card, then getPersonalInfo,
 * getOpusNum and checkRelation each fill their part, either from a WeakHashMap keyed by player id
 * or, when there is no entry, from an async request whose result is then stored. Async results
 * only touch the views if the dialog still shows the same PlayerBase object, because showDialog
 * can replace player before a response arrives.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.msgcenter.entity.RelationInfo;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.OpusCount;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.UserRelationEvent;
import com.zaltatro.common.userCenter.protocol.OpusCountRequest;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.RoundedCornersTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.protocol.CheckRelationProtocol;
import com.zaltatro.ktv.android.live.protocol.FollowProtocol;
import com.zaltatro.ktv.android.live.protocol.ForbiddenSpeakProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.zone.helper.UserInfoRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.WeakHashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LivePersonalCardDialog extends KtvBaseDialog {
    private final String TAG = "LivePersonalCardDialog";
    /**
     * Per-player-id caches of follow status, work count and user info; each is created lazily by
     * the method that reads it and filled when its request succeeds.
     */
    private WeakHashMap<Integer, Integer> focusCacheMap;
    private WeakHashMap<Integer, Integer> opusCacheMap;
    private WeakHashMap<Integer, UserInfo> userCacheMap;
    private ImageViewCompat image;
    private TextView nameTv;
    private TextView fansNum;
    private TextView focusNum;
    private TextView opusNum;
    private TextView focusBtn;
    private TextView zoneBtn;
    private TextView forbiddenBtn;
    /**
     * Player currently shown on the card; set by showDialog and compared by reference in async
     * callbacks to drop stale results.
     */
    private PlayerBase player;
    private int roomId;
    /**
     * Progress dialog shown while a follow request runs; showLoadingDialog replaces it and
     * dismissLoadingDialog hides it.
     */
    private Dialog mDialog;
    /**
     * Relation status with the shown player: 0 and 2 show "+关注" and let the button follow, 1 and 3
     * show "已关注"; the current value is also sent with the follow request.
     */
    private int mFollowStatus;
    /**
     * True while a follow request is in flight, so repeated taps on the follow button send only
     * one request.
     */
    private boolean following = false;
    private KtvBaseFragment ktvBaseFragment;

    public LivePersonalCardDialog(Context context, KtvBaseFragment ktvBaseFragment) {
        super(context, false);
        this.ktvBaseFragment = ktvBaseFragment;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.gx, null);
    }

    private void initView() {
        image = (ImageViewCompat) findViewById(R.id.acs);
        nameTv = (TextView) findViewById(R.id.act);
        fansNum = (TextView) findViewById(R.id.acx);
        focusNum = (TextView) findViewById(R.id.acw);
        opusNum = (TextView) findViewById(R.id.acy);
        focusBtn = (TextView) findViewById(R.id.ad1);
        zoneBtn = (TextView) findViewById(R.id.ad0);
        forbiddenBtn = (TextView) findViewById(R.id.acr);

        // Mute action for the room owner: the card is dismissed first, then the shown player is
        // muted in roomId with argument 1. On success the nickname is toasted with the 30-minute
        // mute text; a failure is only logged in debug builds.
        forbiddenBtn.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
                if (player != null) {
                    KtvStatistics.onEvent(mContext, "ktv_live_host_chatbanned");
                    new ForbiddenSpeakProtocol(mContext).request(player.getPlayerId(), roomId, 1, new ForbiddenSpeakProtocol.Callback() {
                        @Override
                        public void onSuccess(ResultEntity entity) {
                            ToastUtils.show(mContext, player.getNickname() + "禁言30分钟");
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                            if (DebugLog.isDebug) {
                                DebugLog.debug(TAG, "ForbiddenSpeakProtocol fail" + errorMessage);
                            }
                        }
                    });

                }
            }
        });

        focusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // statuses 0 and 2 mean the user is not followed yet
                if (mFollowStatus == 0 || mFollowStatus == 2) {
                    followBtn();
                }
            }
        });

        // Shared by the zone button and, for non-owners, by the avatar. After dismissing the card
        // it asks for confirmation, since entering the zone leaves the live room, then posts a
        // go-to-zone KtvLiveRoomEvent with the player id and roomId on the EventBus.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (player != null) {
                    KtvDialogs.showConfirmDialog(mContext, "进入个人空间会离开直播间", "确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("guest_user_id", player.getPlayerId());
                                    bundle.putInt("source_type", 3);
                                    try {
                                        KtvLiveRoomEvent liveRoomEvent = new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_GO_TO_ZONE, player.getPlayerId());
                                        liveRoomEvent.setRoomId(roomId);
                                        EventBus.getDefault().post(liveRoomEvent);
                                        // A hosting fragment other than LiveRoomFragment is
                                        // finished once the event is posted; a LiveRoomFragment is
                                        // left open.
                                        if (!(ktvBaseFragment instanceof LiveRoomFragment)) {
                                            ktvBaseFragment.finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            , "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        };
        zoneBtn.setOnClickListener(onClickListener);
    }

    /**
     * Built once in initView during construction and reused by showDialog, which attaches it to
     * the avatar or removes it depending on isOwner.
     */
    private View.OnClickListener onClickListener;

    /**
     * Does nothing for a null player or for the logged-in account's own id. Otherwise it resets
     * the button, the status and the counters to their defaults, so values from the previous
     * player never linger while the lookups run. With isOwner true the mute button shows and the
     * zone link and avatar click are off; with false it is the reverse. It then loads the avatar
     * and name, starts the three lookups and slides the card in.
     */
    public void showDialog(int roomId, PlayerBase player, boolean isOwner) {
        if (player != null && player.getPlayerId() != AccountManager.getUserId()) {
            this.roomId = roomId;
            this.player = player;
            focusBtn.setText("+关注");
            mFollowStatus = 0;
            fansNum.setText("0");
            opusNum.setText("0");
            focusNum.setText("0");

            if (isOwner) {
                KtvStatistics.onEvent(mContext, "ktv_live_host_personalcard");
                forbiddenBtn.setVisibility(View.VISIBLE);
                zoneBtn.setVisibility(View.GONE);
                image.setOnClickListener(null);
            } else {
                KtvStatistics.onEvent(mContext, "ktv_live_listener_personalcard");
                image.setOnClickListener(onClickListener);
                forbiddenBtn.setVisibility(View.GONE);
                zoneBtn.setVisibility(View.VISIBLE);
            }
            // The same drawable resource serves as placeholder and error image;
            // RoundedCornersTransformation gets white and the sizes 2dp, 80dp and 80dp converted
            // to pixels.
            Glide.with(mContext).load(ImageUrlUtils.getImageUrl(this.player.getHeadImg())).placeholder(2130838933).error(2130838933).transform(new RoundedCornersTransformation(mContext, Color.WHITE, NetworkUtils2.dip2px(mContext, 2.0F),
                    NetworkUtils2.dip2px(mContext, 80.0F), NetworkUtils2.dip2px(mContext, 80.0F))).into(image);
            nameTv.setText(this.player.getNickname());
            getPersonalInfo(player);
            getOpusNum(player);
            checkRelation();
            showFromBottom();
        }
    }

    /**
     * A cached count is written at once. Otherwise OpusCountRequest runs on the io scheduler and
     * its result is applied on the main thread, where views may be touched.
     */
    private void getOpusNum(final PlayerBase player) {
        if (opusCacheMap == null) {
            opusCacheMap = new WeakHashMap<>();
        }
        if (opusCacheMap.containsKey(player.getPlayerId())) {
            opusNum.setText("" + String.valueOf(opusCacheMap.get(player.getPlayerId())));
        } else {
            rx.Observable.just(player.getPlayerId())
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Integer, OpusCount>() {
                        @Override
                        public OpusCount call(Integer u_id) {
                            return OpusCountRequest.request(u_id);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<OpusCount>() {
                        public void call(OpusCount opusCount) {
                            // Only updates the counter if showDialog has not switched to another
                            // player meanwhile; the cache below is still filled, so reopening the
                            // card for this id skips the request.
                            if (player == LivePersonalCardDialog.this.player) {
                                opusNum.setText("" + opusCount.getCount());
                            }
                            if (opusCacheMap != null) {
                                opusCacheMap.put(player.getPlayerId(), opusCount.getCount());
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        // On failure only a toast is shown, and the counter keeps the "0" set by
                        // showDialog.
                        public void call(Throwable throwable) {
                            ToastUtils.show(mContext, "获取作品信息失败");
                        }
                    });
        }
    }

    /**
     * Same cache-or-request pattern for fans and follow counts and the sex icon. A sex value of 1
     * selects one drawable to the right of the name, and any other value selects the other.
     */
    private void getPersonalInfo(final PlayerBase player) {
        if (userCacheMap == null) {
            userCacheMap = new WeakHashMap<>();
        }

        UserInfo userInfo = userCacheMap.get(player.getPlayerId());
        if (userInfo != null) {
            fansNum.setText("" + userInfo.getFansCount());
            focusNum.setText("" + userInfo.getFollowCount());
            if (userInfo.getSex() == 1) {
                nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(2130840613), null);
            } else {
                nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(2130840548), null);
            }
        } else {
            // On a cache miss, UserInfoRequest delivers the result through its callback; onFail
            // toasts the message it receives.
            new UserInfoRequest(player.getPlayerId(), new UserInfoRequest.UserInfoCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    if (player == LivePersonalCardDialog.this.player) {
                        fansNum.setText("" + userInfo.getFansCount());
                        focusNum.setText("" + userInfo.getFollowCount());
                        if (userInfo.getSex() == 1) {
                            nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(2130840613), null);
                        } else {
                            nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(2130840548), null);
                        }
                    }
                    if (userCacheMap != null) {
                        userCacheMap.put(player.getPlayerId(), userInfo);
                    }
                }

                @Override
                public void onFail(String msg) {
                    ToastUtils.show(mContext, msg);
                }
            }).request();
        }
    }

    /**
     * Reads the player field, so showDialog must have set it first. A cached status is applied
     * directly; otherwise CheckRelationProtocol is asked and its onNext applies the result.
     */
    private void checkRelation() {
        if (focusCacheMap == null) {
            focusCacheMap = new WeakHashMap<>();
        }

        Integer cachedStatus = focusCacheMap.get(player.getPlayerId());
        if (cachedStatus != null) {
            mFollowStatus = cachedStatus;
            if (mFollowStatus == 1
                    || mFollowStatus == 3) {
                focusBtn.setText("已关注");

            } else {
                focusBtn.setText("+关注");

            }
        } else {
            // Captured so the response can be checked against the player shown when it arrives,
            // because the field may have changed by then.
            final PlayerBase requestPlayer = player;
            new CheckRelationProtocol().request(player.getPlayerId(), new rx.Observer<RelationInfo>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.show(mContext, "获取关注状态失败");
                }

                @Override
                public void onNext(RelationInfo relation) {
                    if (requestPlayer == player) {
                        mFollowStatus = relation.status;
                        if (mFollowStatus == 1
                                || mFollowStatus == 3) {
                            focusBtn.setText("已关注");
                        } else {
                            focusBtn.setText("+关注");
                        }
                    }
                    if (focusCacheMap != null) {
                        focusCacheMap.put(requestPlayer.getPlayerId(), relation.status);
                    }
                }
            });
        }
    }

    /**
     * Taps are ignored while following is true. The request sends the current mFollowStatus with
     * the player id, and the loading dialog and flag are cleared in onNext, onError and
     * onCompleted alike, so either ending re-enables the button.
     */
    private void followBtn() {
        if (!following) {
            following = true;
            showLoadingDialog();
            new FollowProtocol().request(mFollowStatus, player.getPlayerId(), new rx.Observer<FollowResult>() {
                @Override
                public void onCompleted() {
                    dismissLoadingDialog();
                    following = false;
                }

                @Override
                public void onError(Throwable e) {
                    dismissLoadingDialog();
                    following = false;
                    ToastUtils.show(mContext, "关注失败");
                }

                @Override
                public void onNext(FollowResult result) {
                    dismissLoadingDialog();
                    // Status 1 is success: the button and status are advanced and a
                    // UserRelationEvent for this player id is posted for other listeners.
                    if (result.getStatus() == 1) {
                        updateFollowSucceed();
                        EventBus.getDefault().post(new UserRelationEvent(player.getPlayerId(), 1, 1));
                    } else if (result.getErrorCode() == 31701) {
                        ToastUtils.show(mContext, "由于对方设置，你无法对ta进行关注");
                    } else if (result.getErrorCode() == 31704) {
                        ToastUtils.show(mContext, "你已经拉黑ta了，无法再关注");
                    } else if (result.getErrorCode() == 31703) {
                        ToastUtils.show(mContext, "你关注的用户数已超过上限");
                    } else if (result.getErrorCode() == 31712) {
                        ToastUtils.show(mContext, "对方的粉丝数已超过上限");
                    } else if (result.getErrorCode() == 20001) {
                        ToastUtils.show(mContext, "网络繁忙, 请重试");
                    } else if (result.getErrorCode() == 31702) {
                        ToastUtils.show(mContext, "你已关注ta了，不需要再关注");
                    } else {
                        ToastUtils.show(mContext, "关注失败");
                    }
                    following = false;
                }
            });
        }
    }

    /**
     * 更改关注成功后的状态
     */
    private void updateFollowSucceed() {
        // 0 becomes 1 and 2 becomes 3, both showing "已关注". Any other value re-runs checkRelation,
        // which uses the cached status if present and otherwise asks the server.
        switch (mFollowStatus) {
            case 0:
                focusBtn.setText("已关注");
                mFollowStatus = 1;
                break;
            case 2:
                focusBtn.setText("已关注");
                mFollowStatus = 3;
                break;
            default:
                checkRelation();
                break;
        }
        // Stores the new status so the next showDialog for the same id reads it from the cache
        // instead of requesting it.
        if (focusCacheMap != null) {
            focusCacheMap.put(player.getPlayerId(), mFollowStatus);
        }
    }

    /**
     * Does nothing when no progress dialog is showing, so every observer callback can call it.
     */
    public void dismissLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Any showing progress dialog is dismissed before a new one is created, so at most one is
     * visible; it can be cancelled.
     */
    public void showLoadingDialog(String str) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = ProgressDialog.show(mContext, "", str);
        mDialog.setCancelable(true);
    }

    public void showLoadingDialog() {
        showLoadingDialog("正在加载...");
    }
}
