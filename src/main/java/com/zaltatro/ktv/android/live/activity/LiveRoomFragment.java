/*
 * Runs one live karaoke room for either the anchor or a guest, chosen once by the IS_ROOM_ANCHOR
 * argument read in initOnCreate. The lifecycle callbacks build the UI delegates, open the room
 * socket on a worker HandlerThread, and fetch the anchor's song list and the guest's room info
 * through AsyncSubjects. Streaming is handed to the LivePlayUtil singleton: the anchor pushes and
 * guests pull. Data arrives by three paths: socket messages in mHandleMessage, KtvLiveRoomEvent
 * bus events dispatched to the handle* methods, and '&'-separated metadata strings that the anchor
 * sends every few seconds and guests decode in handleInfo2. Song state (mSongInfo,
 * curSongPosition, isSinging) and the 60 ms lyric refresh loop are shared by the sing, switch,
 * download and close paths, and onDestroyView shuts down the socket, timers, player and receiver.
 */
package com.zaltatro.ktv.android.live.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.network.util.ChinaIpChecker;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.UserRelationEvent;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.dialog.LivePersonalCardDialog;
import com.zaltatro.ktv.android.live.enitity.AgreeSingMsg;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSongList;
import com.zaltatro.ktv.android.live.enitity.BaseChatMsg;
import com.zaltatro.ktv.android.live.enitity.ChatMsg;
import com.zaltatro.ktv.android.live.enitity.FocusMsg;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.live.enitity.MobileGiftSendMsg;
import com.zaltatro.ktv.android.live.enitity.RoomInfo;
import com.zaltatro.ktv.android.live.enitity.SendGiftMsg;
import com.zaltatro.ktv.android.live.enitity.SystemMsg;
import com.zaltatro.ktv.android.live.event.FinishLiveRoomEvent;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.helper.AnchorSingDelegate;
import com.zaltatro.ktv.android.live.helper.BottomDelegate;
import com.zaltatro.ktv.android.live.helper.ChatListDelegate;
import com.zaltatro.ktv.android.live.helper.GiftNoticeAreaDelegate;
import com.zaltatro.ktv.android.live.helper.GuestSelectSongDelegate;
import com.zaltatro.ktv.android.live.helper.HeadInfoDelegate;
import com.zaltatro.ktv.android.live.helper.LiveDownloadHelper;
import com.zaltatro.ktv.android.live.helper.LiveShareHelper;
import com.zaltatro.ktv.android.live.helper.LyricDelegate;
import com.zaltatro.ktv.android.live.helper.QuickSendGiftDelegate;
import com.zaltatro.ktv.android.live.playMgr.LivePlayUtil;
import com.zaltatro.ktv.android.live.protocol.AnchorAdeptSongProtocol;
import com.zaltatro.ktv.android.live.protocol.AnchorExitProtocol;
import com.zaltatro.ktv.android.live.protocol.AnchorSingReportProtocol;
import com.zaltatro.ktv.android.live.protocol.GuestEnterRoomProtocol;
import com.zaltatro.ktv.android.live.socket.SocketConnecter;
import com.zaltatro.ktv.android.live.socket.SocketManager;
import com.zaltatro.ktv.android.live.socket.helper.MessageHelper;
import com.zaltatro.ktv.android.live.socket.listener.IHandleMessage;
import com.zaltatro.ktv.android.playopus.event.PageIndexEvent;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyRequest;
import com.zaltatro.ktv.android.record.helper.ErrorToaster;
import com.zaltatro.ktv.android.song.SongFetcher;
import com.zaltatro.ktv.android.zone.helper.UserInfoRequest;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.DefaultKtvService;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.functions.Action1;
import rx.subjects.AsyncSubject;

/**
 * The role is fixed for the fragment's lifetime: mIsAnchor is set once from the arguments, and
 * only the matching role delegate is created. Many handlers therefore branch on isAnchor() or on
 * whether anchorSingDelegate or guestSelectSongDelegate is non-null.
 */
public class LiveRoomFragment extends KtvBaseTitleFragment {

    private final String TAG = "LiveRoomFragment";
    /**
     * Static, so it is shared across instances. It starts at 1500 and is overwritten with the
     * server price whenever the song-list request in doGetSongList delivers a non-null result, for
     * both roles.
     */
    public static int songPrice = 1500;// 播歌价格
    /** The id of the song the room plays now (0: none); the guests' song lists mark it. */
    public static int playingSongId;

    private QuickSendGiftDelegate quickSendGiftDelegate; //快速送礼
    private SendGiftController sendGiftDelegate; //送礼面板
    private ChatListDelegate mChatListDelegate; //聊天列表
    private List<ChatMsg> mChatMsgList; //聊天消息列表
    private BottomDelegate mBottomDelegate; //底部菜单
    private AnchorSingDelegate anchorSingDelegate;  //主播演唱代理
    private GuestSelectSongDelegate guestSelectSongDelegate;  //观众点歌代理
    private LyricDelegate mLyricDelegate;  //歌词显示
    private HeadInfoDelegate mHeadInfoDelegate;  //头部信息
    private GiftNoticeAreaDelegate giftNoticeAreaDelegate; //礼物公告
    private LivePersonalCardDialog livePersonalCard;  //个人卡片

    /**
     * Leading order codes of the '&'-separated metadata strings. The anchor sends them through
     * sendMetaDataForRtmp, and guests switch on the first field in handleInfo2. Code 1 carries
     * level, level name and play time; 2 carries a song id; 3 has no payload; 4 is read as a lyric
     * position in milliseconds; 5 carries a 0/1 microphone flag.
     */
    private final int MetaDataForRtmp_LEVEL = 1; //元数据RTMP后台参数_评分级别
    private final int MetaDataForRtmp_SINGING = 2;//元数据RTMP后台参数_正在唱的歌
    private final int MetaDataForRtmp_NO_SING = 3;//元数据RTMP后台参数_没有唱歌
    private final int MetaDataForRtmp_LYRIC = 4;//元数据RTMP后台参数_歌词位置 毫秒
    private final int MetaDataForRtmp_TRUE_SING = 5;//元数据RTMP后台参数_真声演唱
    /**
     * Window in milliseconds for chat APM. One of the user's own messages that is echoed back
     * within 5000 ms counts as delivered in time, and checkApmChatMsg reports messages still
     * unmatched once they are at least this old.
     */
    private final int CHAT_CHECK_TIME = 5000; //聊天校验时间
    /**
     * Index into anchorAdeptSongList of the song being sung. The value -1 means none yet, so the
     * first step of handleSwitchSong or getNextSongInfo lands on index 0.
     */
    private int curSongPosition = -1;  //记录主播演唱的是第几首歌

    /**
     * True until the first onFragmentResume. That first resume skips registerPlayListener because
     * onActivityCreated has just registered the listeners.
     */
    private boolean mFirstOnResume = true;

    // 参数
    private int roomId = 0;
    private int mAnchorId = 0;
    /**
     * Passed to LivePlayUtil and tested by the guest lyric paths, which refresh lyrics only when
     * it is 0.
     */
    private int mSupportContact = 0;
    private String mRoomImg = "";
    private boolean mIsAnchor = false;
    private boolean isSinging = false;
    /**
     * Set by beginPush. Callers test it so that the anchor's stream is started, and the share
     * dialog shown, only while no push has happened yet.
     */
    private boolean havePush = false;
    /**
     * Set while the phone rings and cleared on idle in onCallStateChanged. Guests ignore stream
     * metadata in handleInfo2 while it is set.
     */
    private boolean mTelBusy = false;
    /**
     * Hysteresis flag for checkTrueSing. It is set after one quiet sample, so the mic animation
     * stops only on the second consecutive quiet sample.
     */
    private boolean canStopMicIcon = false;
    /**
     * Filled from the song-list request, from onNewBundle, or copied back from anchorSingDelegate.
     * handleSwitchSong, getNextSongInfo and checkCurSingPosition index into it together with
     * curSongPosition.
     */
    private List<AnchorAdeptSong> anchorAdeptSongList; //主播擅演列表

    //socket相关
    private SocketManager mSocketManager;
    /**
     * Worker thread whose looper backs mWorkerHandler. Socket start-up runs on it, and closeSocket
     * quits it.
     */
    private HandlerThread mHandlerThread;
    private Handler mWorkerHandler;

    // 时间记录更新
    private long mPlayerTime;
    /**
     * Start time of the lyric row at which playback was paused, as returned by
     * LyricDelegate.pausePlay. resumePlayer seeks to a point shortly before it.
     */
    private long mCurrentRowBeginTime;

    /**
     * The song in use. On the anchor side handleSing and handleSwitchSong set it; on guests
     * requestSongInfo sets it. The download, lyric and metadata code read it.
     */
    private SongInfo mSongInfo;
    /**
     * Local accompaniment path, taken from LiveDownloadHelper or from a finished download. An
     * empty value makes checkAccompanyExit start a download first.
     */
    private String mMp3File;

    private UserInfo mPersonalInfo;

    /**
     * Created by getRoomInfo, which runs only for guests, and consumed by doGuestEnterRoom. An
     * AsyncSubject keeps its last value and replays it after completion, so the later subscriber
     * still receives room info that arrived first.
     */
    private AsyncSubject<RoomInfo> guestGetRoomInfoSubject;
    private Subscription getRoomInfoSubscription;
    /**
     * Replaced on each getAnchorSongList call. doGetSongList subscribes to whichever instance is
     * current, so the request must be started before the subscription is made.
     */
    private AsyncSubject<AnchorAdeptSongList> getSongListSubject;
    private Subscription getSongListSubscription;
    /**
     * Created only for the anchor, in initData. onDestroyView uses it to send the exit request.
     */
    private AnchorExitProtocol anchorExitProtocol;

    private Subscription mTimerSubscription; //存储间隔回调关联关系
    private Subscription mTimerMicSubscription; //话筒状态定时器
    /**
     * Order matters here. initOnCreate must build mSocketManager and mWorkerHandler before
     * connectSocket posts to the worker. getAnchorSongList must create getSongListSubject before
     * onActivityCreated subscribes to it through doGetSongList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initZego();
        this.initOnCreate();
        //连接socket消息服务
        this.connectSocket();
        getAnchorSongList(); //获取主播的点歌列表
    }

    private void initZego() {
    }

    /**
     * Anchors register the local push and recording callbacks; guests register the network pull
     * callback. Called from onActivityCreated and again from each later onFragmentResume.
     */
    private void registerPlayListener(){
        if (isAnchor()) {
            //注册推送回调
            LivePlayUtil.getInstance().initLocalPlayListener();
            //注册录音状态回调
            LivePlayUtil.getInstance().initRecordPlayListener();
        } else {
            //注册拉流回调
            LivePlayUtil.getInstance().initNetPlayListener();
        }
    }

    /**
     * Keeps the screen on while the room is shown. onPause and onDestroyView clear the flag, and
     * onResume sets it again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return inflater.inflate(R.layout.h0, container, false);
    }

    /**
     * 是否为主播
     */
    private boolean isAnchor() {
        return mIsAnchor;
    }

    /**
     * attachView needs the delegates created in onCreate. initData then shows the header and
     * bottom bar and, for guests, starts the room-info request that onFragmentFirstStart
     * subscribes to.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KtvStatistics.onEvent(activity, "ktv_live_enter");
        this.attachView(view);
        adjustStatusBar();
        initData();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        KtvOpusGlobalPlayDelegate.getInstance(activity).stopPlay(); //停止当前正在播放的音频
        // LivePlayUtil is a shared singleton, so the room id, role, handler and fragment are set
        // before any listener is registered or any stream started.
        LivePlayUtil.getInstance().setRoomId(roomId);
        LivePlayUtil.getInstance().setSupportConnect(mSupportContact);
        LivePlayUtil.getInstance().setIsAnchor(this.isAnchor());
        LivePlayUtil.getInstance().setMainHandler(getUiHandler());
        LivePlayUtil.getInstance().setFragment(this);
        registerPlayListener();
        registerReceiver();
        // Guests start pulling at once. The anchor's push waits for the song-list path: the
        // onError branch of doGetSongList, or onFragmentResume.
        if (!isAnchor()) {
            beginPull();
        }
        doGetSongList();    //主播获取擅演歌单，观众就回去点歌列表
        getPersonalInfo(mAnchorId);
    }

    /**
     * Subscribes on the main thread to the current getSongListSubject and keeps the subscription
     * so that resume or destroy can drop it. On error, an anchor that has not pushed yet starts
     * pushing and opens share dialog 6. On a result, the price and list are stored; anchors get
     * the setup prompt, and guests pass the list to the selection panel.
     */
    private void doGetSongList() {
        getSongListSubscription = getSongListSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AnchorAdeptSongList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isAnchor()) {
                    if (!havePush) {
                        beginPush();
                        showShareDialog(6);
                    }
                }
            }

            @Override
            public void onNext(AnchorAdeptSongList songs) {
                if (songs != null) {
                    if (songs.getSongList() != null) {
                        anchorAdeptSongList = songs.getSongList();
                    }
                    songPrice = songs.getPrice();
                    if (isAnchor()) {
                        if (anchorSingDelegate != null) {
                            anchorSingDelegate.setAdeptSongs(anchorAdeptSongList);
                            anchorSingDelegate.dismissDialog();
                        }

                        // A missing list or fewer than five songs picks the variant with message
                        // R.string.pb; five or more picks R.string.p_. For example, a list of 3
                        // songs calls showSelectSongTipDialog(false). Neither branch starts the
                        // push.
                        if (anchorAdeptSongList == null || anchorAdeptSongList.size() < 5) {
                            showSelectSongTipDialog(false);
                        } else {
                            showSelectSongTipDialog(true);
                        }

                    } else {
                        if (guestSelectSongDelegate != null) {
                            guestSelectSongDelegate.setAdeptSongList(anchorAdeptSongList);
                        }
                    }
                } else {
                    //获取擅长歌曲失败
                    if (isAnchor()) {
                        showSelectSongTipDialog(false);
                    }
                }
            }
        });
    }

    /**
     * 注册广播事件
     */
    public void registerReceiver() {
        // Listens for connectivity changes through BroadcastHelper. mLiveReceiver handles them,
        // and unregisterReceiver removes it in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(1);
        BroadcastHelper.registerReceiver(mLiveReceiver, filter);
    }

    private void beginPull() {
        LivePlayUtil.getInstance().pullStream(roomId); //拉流
    }

    /**
     * 主播开始推流
     */
    private void beginPush() {
        // Does nothing when the fragment is no longer alive. havePush then stays false, so a later
        // onFragmentResume can try again.
        if (isAlive()) {
            LivePlayUtil.getInstance().pushStream();
            havePush = true;
        }
    }

    /**
     * Each delegate looks up its own views in the inflated layout. The delegates must already
     * exist, which initOnCreate provides during onCreate.
     */
    private void attachView(View view) {
        quickSendGiftDelegate.bindViews(view);
        mChatListDelegate.initViews(view);
        mBottomDelegate.bindViews(view);
        mLyricDelegate.bindViews(view);
        mHeadInfoDelegate.bindViews(view);
        giftNoticeAreaDelegate.bindViews(view);
    }

    private void initData() {
        mBottomDelegate.show();
        mHeadInfoDelegate.show();
        if (!isAnchor()) {
            // Guests request room info with their own user id. The result waits in
            // guestGetRoomInfoSubject until doGuestEnterRoom subscribes.
            getRoomInfo(AccountManager.getUserId());
        } else {
            // The anchor's view hides the quick flower-gift layout. The exit protocol created here
            // is used in onDestroyView.
            anchorExitProtocol = new AnchorExitProtocol(activity);
            quickSendGiftDelegate.flowerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Runs on each return to the page. Play listeners are re-registered except on the first
     * resume, the anchor timers restart, and the static gift send mode is set to 2 for this room.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LivePlayUtil.getInstance().setRoomId(roomId);
        if (!mFirstOnResume) {
            registerPlayListener();
        }
        mFirstOnResume = false;
        beginTimer();
        SendGiftController.sendMode = 2;
        // Retry path, used when there is no adept list and no stream yet. The old subscription is
        // dropped, a new request creates a fresh subject, and doGetSongList subscribes to it.
        // getAnchorSongList must run first because doGetSongList reads the field it assigns.
        if (CollectionUtils.isEmpty(anchorAdeptSongList) && !havePush) {
            if (getSongListSubscription != null && !getSongListSubscription.isUnsubscribed()) {
                getSongListSubscription.unsubscribe();
            }
            getAnchorSongList(); //获取主播的点歌列表
            doGetSongList();    //主播获取擅演歌单，观众就回去点歌列表
        } else if (isAnchor() && !havePush) {
            beginPush();
            showShareDialog(6);
        }
    }

    /**
     * The timers stop while the page is paused; onFragmentResume restarts them through beginTimer.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        unSubscribeTimer();
    }

    /**
     * Anchors start from zero coins and zero guests and show their own profile. Guests subscribe
     * to the room info requested in initData.
     */
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        AccountManager.init(activity);
        if (isAnchor()) {
            mHeadInfoDelegate.setKcoin(0L);
            mHeadInfoDelegate.setGuestNum(0);
            mHeadInfoDelegate.setHeadInfo(AccountManager.getUserInfo());
        } else {
            doGuestEnterRoom();
        }
    }

    /**
     * 观众进入房间
     */
    private void doGuestEnterRoom() {
        // When room info arrives, a non-zero gift id configures the quick-send flower gift from
        // the room's gift fields. The header then gets the coins, online count, anchor profile and
        // top viewers. Errors are ignored, and because getRoomInfo does not signal failure to the
        // subject, a failed request leaves the header unfilled.
        getRoomInfoSubscription = guestGetRoomInfoSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RoomInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RoomInfo roomInfo) {
                if (roomInfo.getGiftId() != 0) {
                    Gift gift = new com.zaltatro.dto.sing.gift.Gift();
                    gift.setPrice(roomInfo.getGiftPrice());
                    gift.setName(roomInfo.getGiftName());
                    gift.setId(roomInfo.getGiftId());
                    gift.setImg(roomInfo.getGiftUrl());
                    quickSendGiftDelegate.flowerLayout.setGift(gift);
                }
                mHeadInfoDelegate.setKcoin(roomInfo.getCurGolden());
                mHeadInfoDelegate.setGuestNum(roomInfo.getOnLiveNum());
                mHeadInfoDelegate.setHeadInfo(roomInfo.getPlayerBase());
                mHeadInfoDelegate.setTop4PlayerBase(roomInfo.getViewers(), false);
            }
        });
    }

    /**
     * 开启定时器
     */
    private void beginTimer() {

        // Only the anchor runs timers. Existing subscriptions are cancelled first so that repeated
        // resumes do not stack intervals. The metadata interval first fires after 5 s and then
        // every 5 s; the mic check first fires after 1 s and then every second; both deliver on
        // the main thread.
        if (isAnchor()) {
            unSubscribeTimer();
            //每5秒把状态数据发给流媒体服务器
            mTimerSubscription = Observable.interval(5, 5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long tick) {
                    sendIntervalMetaDataForRtmp();
                }
            });
            //每秒钟都检查是否是真唱
            mTimerMicSubscription = Observable.interval(1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long tick) {
                    checkTrueSing();
                }
            });
        }
    }

    /**
     * 取消定时器订阅
     */
    private void unSubscribeTimer() {
        // The null checks let this run before beginTimer has ever created the timers.
        if (mTimerSubscription != null && !mTimerSubscription.isUnsubscribed()) {
            mTimerSubscription.unsubscribe();
        }
        if (mTimerMicSubscription != null && !mTimerMicSubscription.isUnsubscribed()) {
            mTimerMicSubscription.unsubscribe();
        }
    }

    /**
     * Both variants show the same title and the same two buttons and differ only in the message
     * string. The dialog cannot be dismissed with back or an outside touch, so the anchor must
     * either open song setup or leave.
     */
    private void showSelectSongTipDialog(boolean isShow) {
        Dialog dialog;
        if (isShow) {
            dialog = KtvDialogs.showTitleDialog(activity, activity.getString(R.string.pa),
                    activity.getString(R.string.p_),
                    "马上去设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击统计
                            KtvStatistics.onEvent(activity, "ktv_live_host_setsongsheet");

                            // Writes the room id, anchor id and a minimum count of 5 into this
                            // fragment's own arguments bundle, then passes that same bundle to
                            // LiveSelectSongFragment.
                            Bundle bundle = getArguments();
                            bundle.putInt("ROOM_ID", roomId);
                            bundle.putInt("ANCHOR_ID", mAnchorId);
                            bundle.putInt("leastCount", 5);
                            startFragment(LiveSelectSongFragment.class, bundle);
                        }
                    },
                    "暂不开播",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击统计
                            KtvStatistics.onEvent(activity, "ktv_livestart_quit");
                            finish();
                        }
                    }
            );
        } else {
            dialog = KtvDialogs.showTitleDialog(activity, activity.getString(R.string.pa),
                    activity.getString(R.string.pb),
                    "马上去设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击统计
                            KtvStatistics.onEvent(activity, "ktv_live_host_setsongsheet");

                            Bundle bundle = getArguments();
                            bundle.putInt("ROOM_ID", roomId);
                            bundle.putInt("ANCHOR_ID", mAnchorId);
                            bundle.putInt("leastCount", 5);
                            startFragment(LiveSelectSongFragment.class, bundle);
                        }
                    },
                    "暂不开播",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击统计
                            KtvStatistics.onEvent(activity, "ktv_livestart_quit");
                            finish();
                        }
                    }
            );
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 面数据初始化
     */
    public void initOnCreate() {
        // Reads the room arguments, creates the socket manager and the delegates, and registers
        // each delegate with addDelegate. The role decides whether AnchorSingDelegate or
        // GuestSelectSongDelegate is built. The other stays null, and later null checks depend on
        // that.
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getInt("ROOM_ID");
            mAnchorId = bundle.getInt("ANCHOR_ID");
            mSupportContact = bundle.getInt("SUPPORT_CONTACT", 0);
            // Whatever SUPPORT_CONTACT held, mSupportContact ends as 0. The guest lyric refresh in
            // mRefreshRunnable and handleAnchorStartAccompanyOnGuest therefore take their
            // mSupportContact == 0 branch.
            mSupportContact = 0;
            mRoomImg = bundle.getString("ROOM_IMG", "");
            mIsAnchor = bundle.getBoolean("IS_ROOM_ANCHOR");
        }
        mSocketManager = new SocketManager(activity);//消息管理

        quickSendGiftDelegate = new QuickSendGiftDelegate(this);
        mChatListDelegate = new ChatListDelegate(this);
        mBottomDelegate = new BottomDelegate(this);
        mLyricDelegate = new LyricDelegate(this);
        mHeadInfoDelegate = new HeadInfoDelegate(this);
        giftNoticeAreaDelegate = new GiftNoticeAreaDelegate(this, roomId);

        mChatMsgList = new ArrayList<>();

        if (isAnchor()) { //主播
            anchorSingDelegate = new AnchorSingDelegate(this);
            anchorSingDelegate.setLiveBundle(getArguments());
            addDelegate(anchorSingDelegate);
        } else {  //观众
            guestSelectSongDelegate = new GuestSelectSongDelegate(this, roomId, mAnchorId);
            addDelegate(guestSelectSongDelegate);
        }
        // The role delegate must exist before setRoomId and setAnchorId run, because they skip
        // whichever role delegate is null.
        setRoomId();
        setAnchorId(mAnchorId);
        mSocketManager.setRoomInfo(roomId);
        mSocketManager.setHandleMessage(mHandleMessage);
        // Starts the worker thread and wraps its looper in mWorkerHandler. connectSocket, called
        // right after this method in onCreate, posts to that handler.
        mHandlerThread = new HandlerThread("activity worker:" + getClass().getSimpleName());
        mHandlerThread.start();
        mWorkerHandler = new Handler(mHandlerThread.getLooper());

        addDelegate(quickSendGiftDelegate);
        addDelegate(mChatListDelegate);
        addDelegate(mBottomDelegate);
        addDelegate(mLyricDelegate);
        addDelegate(mHeadInfoDelegate);
        addDelegate(giftNoticeAreaDelegate);
    }

    /**
     * 设置房间号
     */
    private void setRoomId() {
        // Passes the room id and role to each delegate, skipping the role delegate that was not
        // created.
        quickSendGiftDelegate.setRoomid(roomId, mIsAnchor);
        mChatListDelegate.setRoomid(roomId, mIsAnchor);
        mBottomDelegate.setRoomid(roomId, mIsAnchor);
        mLyricDelegate.setRoomid(roomId, mIsAnchor);
        mHeadInfoDelegate.setRoomid(roomId, mIsAnchor);
        if (anchorSingDelegate != null) {
            anchorSingDelegate.setRoomid(roomId, mIsAnchor);
        }
        if (guestSelectSongDelegate != null) {
            guestSelectSongDelegate.setRoomid(roomId, mIsAnchor);
        }
    }

    /**
     * 设置主播id
     */
    private void setAnchorId(int anchorId) {
        quickSendGiftDelegate.setAnchorId(anchorId);
        mChatListDelegate.setAnchorId(anchorId);
        mBottomDelegate.setAnchorId(anchorId);
        mLyricDelegate.setAnchorId(anchorId);
        mHeadInfoDelegate.setAnchorId(anchorId);
        if (anchorSingDelegate != null) {
            anchorSingDelegate.setAnchorId(anchorId);
        }
        if (guestSelectSongDelegate != null) {
            guestSelectSongDelegate.setAnchorId(anchorId);
        }

        // Also writes the anchor id into the fragment arguments, so later readers of getArguments,
        // such as the song-setup dialog, see it.
        this.getArguments().putInt("ANCHOR_ID", anchorId);
    }

    /**
     * 获取房间信息
     *
     * @param userId
     */
    public void getRoomInfo(int userId) {
        // The subject is created only once. On success the room info is emitted and the subject
        // completed; a failure only shows a toast and leaves the subject open.
        if (guestGetRoomInfoSubject == null) {
            guestGetRoomInfoSubject = AsyncSubject.create();
        }

        GuestEnterRoomProtocol mGuestEnterRoomProtocol = new GuestEnterRoomProtocol(activity);
        mGuestEnterRoomProtocol.request(
                mAnchorId,
                roomId,
                userId,
                new GuestEnterRoomProtocol.Callback() {
                    @Override
                    public void onSuccess(RoomInfo info) {
                        guestGetRoomInfoSubject.onNext(info);
                        guestGetRoomInfoSubject.onCompleted();
                    }

                    @Override
                    public void onFail(int erroCode, String msg, ProtocolError protocolError) {
                        ToastUtils.show(activity, msg);
                    }
                });
    }

    /**
     * 获取个人详细信息
     */
    public void getPersonalInfo(int mAnchorId) {
        // The parameter shadows the field of the same name. A successful lookup stores the profile
        // in mPersonalInfo, which the share dialog, the follow handler and goToLiveEndFragment
        // read.
        new UserInfoRequest(mAnchorId, new UserInfoRequest.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                mPersonalInfo = userInfo;
                mHeadInfoDelegate.initPersonView(userInfo);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(activity, msg);
            }
        }).request();
    }

    /**
     * 查询主播擅演歌曲
     */
    public void getAnchorSongList() {
        // Creates a fresh AsyncSubject on each call. Success emits the list and completes. Failure
        // reports a plain Throwable through onError, which makes the observer in doGetSongList
        // start the anchor's push. onError terminates the subject, so the onCompleted that follows
        // has no further effect.
        getSongListSubject = AsyncSubject.create();
        AnchorAdeptSongProtocol mAnchorAdeptSongProtocol = new AnchorAdeptSongProtocol(activity);
        mAnchorAdeptSongProtocol.request(mAnchorId, roomId, new AnchorAdeptSongProtocol.Callback() {
            @Override
            public void onSuccess(AnchorAdeptSongList songs) {
                getSongListSubject.onNext(songs);
                getSongListSubject.onCompleted();
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError protocolError) {
                Throwable e = new Throwable();
                getSongListSubject.onError(e);
                getSongListSubject.onCompleted();
            }
        });
    }

    /**
     * 连接socket
     */
    private void connectSocket() {
        // Marks the connecter as running, then starts the socket service and opens the socket on
        // the worker thread rather than the main thread.
        SocketConnecter.isRuning = true;
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                mSocketManager.startSocketService();
                mSocketManager.openSocket();
            }
        });
    }

    /**
     * 关闭socket
     */
    private void closeSocket() {
        // Clears the running flag first. If a connection attempt is in progress, shutdown runs on
        // a new thread that also closes the connecting socket and interrupts and quits the worker
        // thread. Otherwise shutdown is queued on the worker thread behind its pending work: it
        // calls makeSurePriorMessageSend before stopping and quits the thread last.
        SocketConnecter.isRuning = false;
        if (mSocketManager.isConnecting()) {
            new Thread() {
                @Override
                public void run() {
                    mSocketManager.stopSocketService();
                    mSocketManager.closeSocket();
                    SocketConnecter.closeConnectingSocket();
                    try {
                        if (mHandlerThread.isAlive()) {
                            mHandlerThread.interrupt();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mHandlerThread.quit();
                }
            }.start();

        } else {
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSocketManager.makeSurePriorMessageSend();
                    mSocketManager.stopSocketService();
                    mSocketManager.closeSocket();
                    mHandlerThread.quit();
                }
            });
        }
    }

    private void adjustStatusBar() {
        adjustStatusbarByMargin(R.id.aen, ScreenUtils.dpToPx(activity, 10.0F));
    }

    /**
     * 接收socket消息处理
     */
    private IHandleMessage mHandleMessage = new IHandleMessage() {
        // One Gson instance is reused for every message type this handler parses.
        Gson gson = new Gson();

        @Override
        public void handleMessage(int msgType, long currentRoomId, String content) {
            // msgType selects the payload layout. Many cases parse content as JSON or into a chat
            // entity and update the header or chat list. Cases 18, 19, 21 and 28 act only when the
            // payload's roomId equals currentRoomId, and case 8 checks the gift message's room id.
            // Types not listed fall through without effect.
            switch (msgType) {
                // Type 1 carries the room's coin total in "golden". A parse failure is printed and
                // otherwise ignored.
                case 1:
                    if (mHeadInfoDelegate != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            mHeadInfoDelegate.setKcoin(jsonObject.getInt("golden"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Type 2 carries a "viewers" array of PlayerBase objects. It is parsed with a
                // TypeToken so that Gson builds the element type, and it is passed with true,
                // whereas the room-info path passes false.
                case 2: //观众列表
                    if (mHeadInfoDelegate != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            Type type = new TypeToken<ArrayList<PlayerBase>>() {}.getType();
                            List viewers = gson.fromJson(jsonObject.getJSONArray("viewers").toString(), type);
                            mHeadInfoDelegate.setTop4PlayerBase(viewers, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Gift messages for another room are dropped. The header coin total only moves up:
                // with 100 shown, a totalCoin of 120 sets 120, while 90 leaves 100. The message
                // then feeds a chat entry, the gift animation queue and the gift notice area.
                case 8:  //接收别人发送的礼物
                    MobileGiftSendMsg giftSendMsg  = gson.fromJson(content, MobileGiftSendMsg.class);
                    if (giftSendMsg != null && giftSendMsg.getRoomId() == currentRoomId) {
                        if (giftSendMsg.getTotalCoin() > mHeadInfoDelegate.getKcoin()) {
                            mHeadInfoDelegate.setKcoin(giftSendMsg.getTotalCoin());
                        }
                        // The chat entry gets type 297 and the text R.string.oy, filled with
                        // nickname and gift name. The clickable name span runs from 0 to the
                        // nickname's length, so it lands on the name only if the format string
                        // starts with it.
                        SendGiftMsg sendGiftMsg = new SendGiftMsg();
                        sendGiftMsg.setType(297);
                        sendGiftMsg.setNickname(giftSendMsg.getNickname());
                        sendGiftMsg.setGiftNum(giftSendMsg.getGiftNum());
                        sendGiftMsg.setGiftUrl(giftSendMsg.getGiftUrl());
                        sendGiftMsg.setHeadImg(giftSendMsg.getHeadImg());
                        sendGiftMsg.setPlayerId(giftSendMsg.getSendId());
                        String helloString = getString(R.string.oy, giftSendMsg.getNickname(), giftSendMsg.getGiftName());
                        SpannableString spannable = new SpannableString(helloString);
                        int start = 0;
                        int end = sendGiftMsg.getNickname().length();
                        spannable.setSpan(mChatListDelegate.getNameClickSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sendGiftMsg.setBaseContent(spannable);
                        mChatListDelegate.addChat(sendGiftMsg);

                        //礼物动画队列
                        MobileGiftSendMsg giftSend = new MobileGiftSendMsg();   //把对象换成 MobileGiftSendMsg
                        // A separate MobileGiftSendMsg, holding just the fields copied here, is
                        // queued for the animation instead of the parsed message.
                        giftSend.setNickname(giftSendMsg.getNickname());
                        giftSend.setGiftNum(giftSendMsg.getGiftNum());
                        giftSend.setGiftUrl(giftSendMsg.getGiftUrl());
                        giftSend.setHeadImg(giftSendMsg.getHeadImg());
                        giftSend.setGiftId(giftSendMsg.getGiftId());
                        giftSend.setSendId(giftSendMsg.getSendId());
                        quickSendGiftDelegate.giftAnimateQueue.playAnimate(giftSend);

                        giftNoticeAreaDelegate.receiveNewGift(giftSendMsg);
                    }
                    break;
                // Type 3 sets the online count from "onliveNum" without checking the room. Type
                // 18, by contrast, reads "listenNum" after matching roomId.
                case 3:
                    if (mHeadInfoDelegate != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            mHeadInfoDelegate.setGuestNum(jsonObject.getInt("onliveNum"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // The chat entry gets type 291. reportChatApm then checks whether it echoes one of
                // this user's pending messages.
                case 4:  //发言/说话
                    if (mChatListDelegate != null) {
                        ChatMsg chatMsg = gson.fromJson(content, ChatMsg.class);
                        chatMsg.setType(291);
                        mChatListDelegate.addChat(chatMsg);
                        reportChatApm(chatMsg);
                    }
                    break;
                // Entries without a player id or nickname are skipped, and so is the anchor's own
                // entry. Others get type 293, the text R.string.ow, and a clickable name span
                // starting at index 0.
                case 6:  //进入房间
                    if (mChatListDelegate != null) {
                        BaseChatMsg enterMsg = gson.fromJson(content, BaseChatMsg.class);
                        if (enterMsg != null && enterMsg.getPlayerId() != 0 && !TextUtils.isEmpty(enterMsg.getNickname())
                                && enterMsg.getPlayerId() != mAnchorId) {
                            enterMsg.setType(293);
                            String enterString = getString(R.string.ow, enterMsg.getNickname());
                            SpannableString enterSpannable = new SpannableString(enterString);
                            enterSpannable.setSpan(mChatListDelegate.getNameClickSpan(), 0,
                                    enterMsg.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            enterMsg.setBaseContent(enterSpannable);
                            mChatListDelegate.addChat(enterMsg);
                        }
                    }
                    break;
                // Type 9 builds a type-294 chat line from R.string.ox, with the nickname clickable
                // from index 0.
                case 9:
                    if (mChatListDelegate != null) {
                        BaseChatMsg nameMsg = gson.fromJson(content, BaseChatMsg.class);
                        nameMsg.setType(294);
                        String nameString = getString(R.string.ox, nameMsg.getNickname());
                        SpannableString nameSpannable = new SpannableString(nameString);
                        nameSpannable.setSpan(mChatListDelegate.getNameClickSpan(), 0,
                                nameMsg.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameMsg.setBaseContent(nameSpannable);
                        mChatListDelegate.addChat(nameMsg);
                    }
                    break;
                // The system text is wrapped in a colored font tag and rendered through
                // Html.fromHtml, so any markup in the server content is interpreted as well.
                case 11:   //显示系统消息
                    if (mChatListDelegate != null) {
                        SystemMsg systemMsg = gson.fromJson(content, SystemMsg.class);
                        systemMsg.setType(292);
                        systemMsg.setBaseContent(Html.fromHtml("<font color='#70DDFC'>" + systemMsg.getContent() + "</font>"));
                        mChatListDelegate.addChat(systemMsg);
                    }
                    break;
                // Type 12 is a guest's song request. handleGuestDemandSong queues it on the anchor
                // side and adds one to the bottom red point.
                case 12:   //点歌
                    GuestChooseSong guestSongs = gson.fromJson(content, GuestChooseSong.class);
                    handleGuestDemandSong(guestSongs);
                    break;
                // Type 17 carries no checked payload; handleGuestQuitRoom acts only for guests.
                case 17: //离开房间
                    handleGuestQuitRoom();
                    break;
                case 18: //观众数
                    if (mHeadInfoDelegate != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (currentRoomId == jsonObject.getInt("roomId")) {
                                mHeadInfoDelegate.setGuestNum(jsonObject.getInt("listenNum"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 19:  //粉丝数
                    if (mHeadInfoDelegate != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (currentRoomId == jsonObject.getInt("roomId")) {
                                mHeadInfoDelegate.setFansNum(jsonObject.getInt("fanNum"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Type 21 replaces this fragment with LiveEndFragment when the room id matches.
                case 21://直播结束
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (currentRoomId == jsonObject.getInt("roomId")) {
                            goToLiveEndFragment();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Type 7 becomes a type-304 chat line, and the coin total is raised only if the
                // message's total is higher. The clickable span starts at offset 5 and runs for
                // the nickname's length, so with a 4-character nickname it covers indices 5 to 9.
                case 7: //主播同意
                    AgreeSingMsg agreeSingMsg = gson.fromJson(content, AgreeSingMsg.class);
                    agreeSingMsg.setType(304);
                    if (mHeadInfoDelegate != null && mHeadInfoDelegate.getKcoin() < agreeSingMsg.getTotalCoin()) {
                        mHeadInfoDelegate.setKcoin(agreeSingMsg.getTotalCoin());
                    }

                    String chatString = getString(R.string.oz, agreeSingMsg.getNickname(), agreeSingMsg.getSongName());
                    SpannableString spannable = new SpannableString(chatString);
                    int start = 5;
                    int end = 5 + agreeSingMsg.getNickname().length();
                    spannable.setSpan(mChatListDelegate.getNameClickSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    agreeSingMsg.setBaseContent(spannable);
                    mChatListDelegate.addChat(agreeSingMsg);
                    break;
                // Type 13 tells a guest the anchor's answer to a request. Results 1 and 2 each
                // show a toast naming the song; other results, and anchor instances, show nothing.
                case 13: //点歌结果
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (!isAnchor()) {
                            int result = jsonObject.getInt("result");
                            String songName = jsonObject.getString("songName");
                            if (result == 1) {
                                ToastUtils.show(activity, "主播同意了你的点歌，准备唱《" + songName + "》");
                            } else if (result == 2) {
                                ToastUtils.show(activity, "主播暂时不太想唱《" + songName + "》，唱币将退还你的账户，再点首别的歌曲吧");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Names longer than five characters are cut to four plus an ellipsis: "abcdefg"
                // becomes "abcd...", while "abcde" stays whole.
                case 10:  //贡献第一
                    if (mChatListDelegate != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            BaseChatMsg topOneMsg = new BaseChatMsg();
                            topOneMsg.setType(295);
                            String nickname = jsonObject.getString("nickname");
                            if (nickname != null && nickname.length() > 5) {
                                nickname = nickname.substring(0, 4) + "...";
                            }
                            String chatStr = "恭喜" + nickname + "成为本场贡献第1名";
                            topOneMsg.setBaseContent(chatStr);
                            mChatListDelegate.addChat(topOneMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Type 16 applies only on guests, and only when playerId is the current user.
                // Result 1 disables input, adds a type-296 chat line and shows a toast. Result 2
                // disables input and shows a toast. Other results change nothing.
                case 16:
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (!isAnchor()) {
                            int result = jsonObject.getInt("result");
                            int playerId = jsonObject.getInt("playerId");
                            if (result == 1 && playerId == AccountManager.getUserId()) {
                                mBottomDelegate.setForbid(true);
                                if (mChatListDelegate != null) {
                                    BaseChatMsg stopWordsMsg = gson.fromJson(content, BaseChatMsg.class);
                                    stopWordsMsg.setType(296);
                                    stopWordsMsg.setBaseContent("你被主播禁言30分钟");

                                    mChatListDelegate.addChat(stopWordsMsg);
                                }
                                ToastUtils.show(activity, "你被主播禁言30分钟");
                            } else if (result == 2 && playerId == AccountManager.getUserId()) {
                                mBottomDelegate.setForbid(true);
                                ToastUtils.show(activity, "你被主播禁言中");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Type 28 for this room shows the payload's text as a notice, sends the leave
                // message and moves to the end page. optString yields an empty string when
                // "content" is absent.
                case 28:
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int tosRoomId = jsonObject.getInt("roomId");
                        String text = jsonObject.optString("content");
                        if (currentRoomId == tosRoomId) {
                            ToastUtils.showNotice(activity, text);
                            sendLeaveRoomMessage();
                            goToLiveEndFragment();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * Anchor step once the accompaniment file is known. It reports the song id to the server, then
     * after 500 ms shows the lyric area, resets the anchor view and loads the lyric. mSongInfo is
     * read without a null check, so callers set it first.
     */
    public void readyToPlayAccompany() {
        //上报歌曲Id
        new AnchorSingReportProtocol(activity).request(mAnchorId, mSongInfo.getSongId(), null);
        //延迟显示歌词
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLyricDelegate.show();
                mLyricDelegate.resetAnchorView();
                mLyricDelegate.getLyric();
            }
        }, 500);
    }

    /**
     * Reached through handleDownloadReady. Scoring is turned on only when the lyric has a score
     * and a non-empty pitch array. Otherwise the score area is hidden or scoring is disabled, and
     * playback starts either way.
     */
    public void beforePlayAccompany() {
        mLyricDelegate.showAnchorSongName();
        mLyricDelegate.caculateSongCount();
        if (mLyricDelegate.getHasScore()) {
            mLyricDelegate.setSongPointVisibility(View.VISIBLE);
            if (mLyricDelegate.getPitchArray() != null && mLyricDelegate.getPitchArray().length > 0) {
                LivePlayUtil.getInstance().initPitchLine(mLyricDelegate.getPitchArray());
                LivePlayUtil.getInstance().enableScore(true);
            } else {
                LivePlayUtil.getInstance().enableScore(false);
            }
        } else {
            mLyricDelegate.setSongPointVisibility(View.GONE);
            LivePlayUtil.getInstance().enableScore(false);
        }
        startPlayAccompany();
    }

    /**
     * 开始播放伴奏
     */
    public void startPlayAccompany() {
        // Passes the local accompaniment path to the player and starts the 60 ms lyric refresh
        // loop.
        LivePlayUtil.getInstance().setPlaySourcePath(mMp3File);
        postRefreshRunnable();
    }

    /**
     * Anchor entry point for a chosen song, doing nothing without mSongInfo. It marks
     * accompaniment as showing and sends the metadata at once instead of waiting for the next 5 s
     * tick. It then resolves the local file: an empty path goes to the download check, and an
     * existing file goes straight to readyToPlayAccompany.
     */
    private void checkAccompanyExit() {
        if (mSongInfo != null) {
            mLyricDelegate.setIsPlayShowAccompany(true);
            sendIntervalMetaDataForRtmp();

            mMp3File = LiveDownloadHelper.getFilePath(mSongInfo);
            mLyricDelegate.setSongInfo(mSongInfo);
            mLyricDelegate.hideNextSong();
            mLyricDelegate.hideCurrentSongName();
            if (TextUtils.isEmpty(mMp3File)) {
                checkChinaIpToDownload();
            } else {
                readyToPlayAccompany();
            }
        }
    }

    /**
     * Guest counterpart, reached from requestSongInfo. It returns early without a song, or when
     * the lyric view already shows the same song id, so the repeated "2&songId" metadata does not
     * restart the lyric.
     */
    private void handleAnchorStartAccompanyOnGuest() {
        if (mSongInfo == null) {
            return;
        }

        SongInfo currentSongInfo = mLyricDelegate.getCurrentSongInfo();
        if (currentSongInfo != null) {
            if (currentSongInfo.getSongId() == mSongInfo.getSongId()) {
                return;
            }
        }

        mLyricDelegate.setIsPlayShowAccompany(true);
        mLyricDelegate.setSongInfo(mSongInfo);
        mLyricDelegate.setSongName(mSongInfo.getSingerName() + "-" + mSongInfo.getSongName());
        mLyricDelegate.clearLevelSet();
        mLyricDelegate.getLyric();
        mLyricDelegate.startWave();
        // The refresh loop starts only in the mSupportContact == 0 mode, matching the guest guard
        // inside mRefreshRunnable.
        if (mSupportContact == 0) {
            postRefreshRunnable();
        }
    }

    /**
     * A loop that reschedules itself on the UI handler about every 60 ms until closeSong removes
     * it. For the anchor it reads position and duration from EventRecordServiceOne and updates
     * progress, lyric and pitch; for guests it reads EventRecordServiceTwo and updates the lyric
     * only. mPlayerTime keeps the anchor's last position for pause and score reports.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAnchor()) {
                if (mLyricDelegate != null) {
                    long playerTime = EventRecordServiceOne.getInstance().getPlayPosition();
                    long millisecondTime = EventRecordServiceOne.getInstance().getDuration();
                    mPlayerTime = playerTime;
                    mLyricDelegate.setMaxProgress((int) millisecondTime);
                    mLyricDelegate.refreshLyric(playerTime);
                    mLyricDelegate.setProgress((int) playerTime);
                    if (mLyricDelegate.getHasScore()) {
                        mLyricDelegate.showRect();
                        mLyricDelegate.setCurrentPlayPitch(playerTime);
                    }
                }
            } else {
                if (mLyricDelegate != null && mSupportContact == 0) {
                    long playerTime = EventRecordServiceTwo.getInstance().getPlayPosition();
                    mLyricDelegate.refreshLyric(playerTime);
                }
            }
            // Reposting at the end keeps the loop running, and postRefreshRunnable clears any
            // queued copy first, so at most one copy is pending.
            postRefreshRunnable();
        }
    };

    /**
     * Removing before posting keeps a single pending callback even when several paths start the
     * loop.
     */
    private void postRefreshRunnable() {
        removeRefreshRunnable();
        getUiHandler().postDelayed(mRefreshRunnable, 60);
    }

    private void removeRefreshRunnable() {
        getUiHandler().removeCallbacks(mRefreshRunnable);
    }

    private void checkChinaIpToDownload() {
        // The download is refused only when the IP is outside China and OVERSEAS_SONG_DOWNLOAD is
        // 0. The config default of 1 allows it.
        if (!ChinaIpChecker.isChinaIp() && ConfigManager.getInstance().getInt(ConfigKeys.OVERSEAS_SONG_DOWNLOAD, 1) == 0) {
            KtvDialogs.showOneButtonDialog(activity, "抱歉，您所在的国家或地区暂无法提供此歌曲服务", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            //需要重新下载
            mSongInfo.setFileExist(0);
            // Otherwise the song is marked as not on disk and downloaded with the lyric download
            // view shown. onDownloadEvent picks out this song's events by hash.
            mLyricDelegate.show();
            mLyricDelegate.showDownloadView();
            DownloadManager.getInstance(activity).download(mSongInfo, true);
        }
    }

    /**
     * Base-class broadcast hook. It refreshes the follow relation in the header and re-sends the
     * enter-room message through the priority socket path.
     */
    @Override
    public void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
        if (mHeadInfoDelegate != null) {
            mHeadInfoDelegate.checkRelation();
        }
        //发送进入房间消息
        mSocketManager.sendPriorSocketMsg(MessageHelper
                .makeEnterRoomMessage(roomId, AccountManager.getUserId(), AccountManager.getNickname(),
                        AccountManager.getHeadImg()));
    }

    /**
     * Download events for other songs are ignored: the task hash must match mSongInfo's best hash,
     * and the view is updated only while the fragment is alive.
     */
    @Override
    protected void onDownloadEvent(KtvDownloadInfo downloadEvent) {
        super.onDownloadEvent(downloadEvent);
        if (downloadEvent != null && mSongInfo != null) {
            String hash = downloadEvent.getTask().getHash();
            if (FileSizeFormat.isEqual(mSongInfo.getBestHash(), hash)) {
                if (isAlive()) {
                    mLyricDelegate.handleDownloadSong(downloadEvent);
                }
            }
        }
    }

    /**
     * Sends the leave message on the socket before finishing the fragment.
     */
    public void onEventMainThread(FinishLiveRoomEvent event) {
        sendLeaveRoomMessage();
        finish();
    }

    /**
     * Events carry a room id. Those for another room, or arriving once the fragment is no longer
     * alive, are dropped before dispatch.
     */
    public void onEventMainThread(KtvLiveRoomEvent event) {
        if (!isAlive() || event.getRoomId() != roomId) {
            return;
        }
        switch (event.event) {
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_SEND_CHAT:  //发送消息
                handleSendChatEvent(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_TOGGLE_ORIN: //切换原唱和伴奏
                handleToggleOrin(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_DIALOG_SEND_GIFT: //显示礼物面板
                showGiftDialog(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_SHARE: //显示分享面板
                // The share status passed on is 7 for the anchor and 8 for a guest; beginPush
                // paths use 6.
                showShareDialog(this.isAnchor() ? 7 : 8);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_QUIT: //退出房间
                handleQuitRoom(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_SONG:  //显示演唱面板
                handleSong(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_HIDE_CUR_SONG:
                handleHideCurSong(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_TOGGLE_PLAY_SONG: //切换歌状态
                handleTogglePlaySong(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_DOWNLOAD_STATE: //下载状态
                handleDownloadState(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_DOWNLOAD_READY:
                handleDownloadReady(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_ANCHOR_SING:
                handleSing(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_GUEST_SELECT_SONG:
                handleSelectSong(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_POPUP_USER_CARD:
                handlePopupUserCard(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_ON_INFO2:
                handleInfo2(event);
                break;
            // Cutting a song and the player completing both advance to the next song through
            // handleSwitchSong.
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_CUT_SONG:
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_PLAYER_COMPLETE:
                handleSwitchSong();
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_PLAYER_PREPARED:
                handlePlayerPrepare(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_SCORE_LEVEL:
                handleScoreLevel(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_CLOSE_SONG:
                handleCloseSong(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_FOCUS_SUCCESS:
                handleFocusSuccess(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_PANNEL_CHANGE:
                handlePannelShow(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_PANNEL_CLOSE:
                handlePannelClose(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_NO_RECORD_PERMISSION:
                handleNoRecordPermission(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_GO_TO_ZONE:
                goToZoneFragment(event);
                break;
            case KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_RED_POINT_REFRESH:
                handleRedPointRefresh(event);
                break;
        }
    }

    /**
     * Event type 0 sets the red-point count to obj; any other type adds obj to it. obj must be an
     * Integer.
     */
    private void handleRedPointRefresh(KtvLiveRoomEvent event) {
        if (!isDestroyed){
            if (event != null && mBottomDelegate != null){
                if (event.type == 0){
                    mBottomDelegate.setRedPointView((Integer) event.obj);
                }else{
                    mBottomDelegate.redPointAdd((Integer) event.obj);
                }
            }
        }
    }

    /**
     * Shows the next song's name from getNextSongInfo, when that song has one.
     */
    private void handleHideCurSong(KtvLiveRoomEvent event) {
        SongInfo songInfo = getNextSongInfo();
        if (songInfo != null && !TextUtils.isEmpty(songInfo.getSongName())){
            mLyricDelegate.setAndShowNextSong(songInfo.getSongName());
        }
    }

    /**
     * event.type carries the user id for the target profile page. The leave message is sent before
     * the page is replaced, and the target class is loaded by name through reflection.
     */
    private void goToZoneFragment(KtvLiveRoomEvent event) {
        if (event != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("guest_user_id", event.type);
            bundle.putInt("source_type", 3);
            try {
                sendLeaveRoomMessage();
                replaceFragment(Class.forName("com.zaltatro.android.userCenter.newest.NewestUserCenterMainFragment"), bundle);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 主播切换歌曲
     */
    public void handleSwitchSong() {
        //流媒体状态初始化
        EventRecordServiceOne.getInstance().reset();
        // Reached on cut-song, player-complete and download cancel. It uses anchorSingDelegate
        // without a null check, and only the anchor creates that delegate. The lyric delegate is
        // marked unprepared and its menu hidden before the next song is chosen.
        if (mLyricDelegate != null) {
            mLyricDelegate.setPlayerPrepare(false);
            mLyricDelegate.hideMenu();
        }

        // If guests have queued requests, their dialog is shown; the adept-list rotation below
        // still runs.
        if (CollectionUtils.isNotEmpty(anchorSingDelegate.getDemandSongQueue())) {
            anchorSingDelegate.showDemandSongDialog();
        }
        // A non-empty list in the delegate replaces the field, so edits made in the sing panel are
        // followed.
        if (CollectionUtils.isNotEmpty(anchorSingDelegate.getAdeptSongs())) {
            anchorAdeptSongList = anchorSingDelegate.getAdeptSongs();
        }
        // When isSinging is false, the song closes instead of advancing. Otherwise the next adept
        // song is chosen, wrapping to the start: with 3 songs and curSongPosition 2, the index
        // becomes 3 and wraps to 0.
        if (!isSinging) {
            handleCloseSong(null);
        } else {
            curSongPosition++;
            if (CollectionUtils.isNotEmpty(anchorAdeptSongList)) {
                if (curSongPosition >= anchorAdeptSongList.size()) {  //访问到最后重新回到第一首
                    curSongPosition = 0;
                }
                mSongInfo = anchorAdeptSongList.get(curSongPosition);
                playingSongId = mSongInfo == null ? 0 : mSongInfo.getSongId();
                // A song id of 0 is first resolved through SongFetcher. checkAccompanyExit then
                // runs on success, while an error only shows a toast.
                if (mSongInfo.getSongId() == 0) {
                    getP2PSongId(mSongInfo, new SongFetcher.SongFetchCallback() {
                        @Override
                        public void onSongReady(Song song, int songId) {
                            checkAccompanyExit();
                        }

                        @Override
                        public void onSongError(String msg, ProtocolError protocolError) {
                            ToastUtils.show(activity, msg);
                        }
                    });
                } else {
                    checkAccompanyExit();
                }
            }
        }
    }

    /**
     * 获取下一首歌信息
     */
    private SongInfo getNextSongInfo(){
        // Looks one past curSongPosition, wrapping around, without changing curSongPosition. With
        // 4 songs, position 1 gives index 2, position 3 gives 0, and the initial -1 gives 0.
        // Returns null when no list is known.
        if (CollectionUtils.isNotEmpty(anchorSingDelegate.getAdeptSongs())) {
            anchorAdeptSongList = anchorSingDelegate.getAdeptSongs();
        }
        SongInfo songInfo = null;
        if (!CollectionUtils.isEmpty(anchorAdeptSongList)) {
            int position = curSongPosition;
            position += 1;
            if (position >= anchorAdeptSongList.size()) {  //访问到最后重新回到第一首
                position = 0;
            }
            songInfo = anchorAdeptSongList.get(position);
        }
        return  songInfo;
    }

    /**
     * Used for the close-song event and by handleSwitchSong when not singing. The event is not
     * read, so null is accepted.
     */
    private void handleCloseSong(KtvLiveRoomEvent event) {
        closeSong();
        EventRecordServiceOne.getInstance().reset();
    }

    /**
     * objs[0] must be a Boolean; it is passed to enableExtendAudioTrack and recoverOrin. The
     * original-vocal toggle is hidden when the player reports fewer than two tracks and the song
     * has no original; otherwise the track setting is applied and the toggle shown. Scoring is set
     * up again afterwards.
     */
    public void handlePlayerPrepare(KtvLiveRoomEvent event) {
        boolean recordPlay = (boolean) event.objs[0];
        if (mSongInfo != null) {
            if (EventRecordServiceOne.getInstance().getTrackCount() < 2 && !mSongInfo.hasOriginal()) {
                mLyricDelegate.setOrinVisible(View.GONE);
            } else {
                LivePlayUtil.getInstance().enableExtendAudioTrack(recordPlay);
                mLyricDelegate.recoverOrin(recordPlay);
                mLyricDelegate.setOrinVisible(View.VISIBLE);
            }
        } else {
            mLyricDelegate.setOrinVisible(View.GONE);
        }
        mLyricDelegate.updatePrepare();
        mLyricDelegate.resumeScoreView();
        initPitchForSo();
    }

    /**
     * objs[0] must be an Integer level and objs[1] a String level name. They are forwarded as a
     * type-1 metadata string.
     */
    public void handleScoreLevel(KtvLiveRoomEvent event) {
        final Object[] objs = event.objs;
        sendScoreMetaDataForRtmp((int) objs[0], (String) objs[1]);
    }

    /**
     * Same scoring setup as beforePlayAccompany, but it does not check for an empty array and does
     * not disable scoring when the condition fails.
     */
    private void initPitchForSo() {
        if (mLyricDelegate != null
                && mLyricDelegate.getPitchArray() != null && mLyricDelegate.getHasScore()) {
            //初始化音高线
            LivePlayUtil.getInstance().initPitchLine(mLyricDelegate.getPitchArray());
            LivePlayUtil.getInstance().enableScore(true);
        }
    }

    /**
     * Broadcasts this user's follow to the room, with the user's profile and the header's fan
     * count.
     */
    public void handleFocusSuccess(KtvLiveRoomEvent event) {
        //点击统计
        KtvStatistics.onEvent(activity, "ktv_live_listener_followhost");
        FocusMsg message = new FocusMsg();
        message.setHeadImg(AccountManager.getHeadImg());
        message.setPlayerId(AccountManager.getUserId());
        message.setRoomId(roomId);
        message.setNickname(AccountManager.getUserInfo().nickname);
        message.setFanNum(mHeadInfoDelegate.getFansNum());
        mSocketManager.sendSocketMsg(MessageHelper.makeFocusMessage(message));
    }

    /**
     * obj must be an Integer height. The chat list, header and lyric each adjust to it, and
     * handlePannelClose reverses the change.
     */
    public void handlePannelShow(KtvLiveRoomEvent ktvLiveRoomEvent) {
        int height = (int) ktvLiveRoomEvent.obj;
        if (mChatListDelegate != null) {
            mChatListDelegate.onPannelShow(height);
        }
        if (mHeadInfoDelegate != null) {
            mHeadInfoDelegate.onPannelShow();
        }
        if (mLyricDelegate != null) {
            mLyricDelegate.onPannelShow();
        }
    }

    public void handlePannelClose(KtvLiveRoomEvent ktvLiveRoomEvent) {
        if (mChatListDelegate != null) {
            mChatListDelegate.onPannelClose();
        }
        if (mHeadInfoDelegate != null) {
            mHeadInfoDelegate.onPannelClose();
        }
        if (mLyricDelegate != null) {
            mLyricDelegate.onPannelClose();
        }
    }

    /**
     * 关注状态改变
     */
    public void onEventMainThread(UserRelationEvent event) {
        // Only relation changes about the anchor whose profile was loaded count, and only guests
        // react. Each status updates the follow button; statuses 0 and 2 also send an unfollow
        // message with the current fan count.
        if (mPersonalInfo == null || mPersonalInfo.getUserId() != event.getUserId()) {
            return;
        }
        if (!isAnchor()) {
            int status = event.getStatus();
            if (mHeadInfoDelegate != null) {
                mHeadInfoDelegate.updateFollowFirst(status);
                if (status == 0 || status == 2) {
                    mSocketManager.sendSocketMsg(MessageHelper
                            .makeUnFocusMessage(roomId, mHeadInfoDelegate.getFansNum()));
                }
            }
        }

    }

    /**
     * Creates the gift controller in mode 2 for this room on first use. Event type 0 opens the
     * payment choice with the controller's current amount and pay type; other types open the gift
     * panel.
     */
    public void onEventMainThread(PageIndexEvent event) {
        if (!isDestroyed && isAlive()) {
            if (sendGiftDelegate == null) {
                sendGiftDelegate = new SendGiftController(activity, 2,
                        AccountManager.getUserId(), roomId, mAnchorId);
            }
            if (event.type == 0) {//充值
                sendGiftDelegate.showPayChoice(sendGiftDelegate.getAmount(), sendGiftDelegate.getPayType());
            } else {//显示礼物列表
                sendGiftDelegate.showGiftPanel();
            }
        }
    }

    /**
     * 处理点歌(观众端)
     */
    private void handleSelectSong(KtvLiveRoomEvent event) {
        // After a guest's pick (a non-null obj), the song-selection panels are closed.
        if (event.obj != null && guestSelectSongDelegate != null) {
            guestSelectSongDelegate.dismissAll();
        }
    }

    /**
     * 观众端点击头部弹出的个人卡片
     */
    private void handlePopupUserCard(KtvLiveRoomEvent event) {
        // obj must be a PlayerBase. One card dialog is created and reused for later taps.
        if (event.obj != null) {
            PlayerBase playerBase = (PlayerBase) event.obj;
            if (livePersonalCard == null) {
                livePersonalCard = new LivePersonalCardDialog(activity, this);
            }
            livePersonalCard.showDialog(roomId, playerBase, this.isAnchor());
        }
    }

    /**
     * 处理流媒体元数据
     */
    private void handleInfo2(KtvLiveRoomEvent event) {
        // Guests decode the anchor's metadata unless a call is ringing. The first field selects
        // the order; a non-numeric value parses to 0 and matches no branch.
        if (!isAnchor() && !mTelBusy) {
            //格式： 1&level&levelName&playTime
            //格式： 2&songId
            String info2 = (String) event.obj;
            String[] result = StringUtils.split(info2, "&");
            int order = FileSizeFormat.parseInt(result[0], 0);
            if (order == MetaDataForRtmp_LEVEL) {
                if (mLyricDelegate != null && result.length >= 4) {
                    mLyricDelegate.addLiveLevel(FileSizeFormat.parseLong(result[3], 0L), FileSizeFormat.parseInt(result[1], 0));
                }
            } else if (order == MetaDataForRtmp_SINGING) {
                if (mLyricDelegate != null) {
                    mLyricDelegate.show();
                    //根据songId 去网络请求获取歌曲的SongInfo信息
                    int songId = FileSizeFormat.parseInt(result[1], 0);
                    SongInfo currentSongInfo = mLyricDelegate.getCurrentSongInfo();
                    //此处目标歌曲信息为空或者目标歌曲与现在正在播放的歌曲不一致的时候，重新请求目标歌曲的实体对象
                    if (currentSongInfo == null || currentSongInfo.getSongId() != songId) {
                        // A song id of 0 or below is ignored. A different positive id calls
                        // requestSongInfo, which updates mSongInfo and the lyric view.
                        if (songId > 0) {
                            requestSongInfo(songId);
                        }
                    }
                }
            } else if (order == MetaDataForRtmp_NO_SING) {//主播关闭演唱
                //关闭歌状态
                closeSong();
            } else if (order == MetaDataForRtmp_LYRIC) {
                if (mLyricDelegate != null) {
                    mLyricDelegate.refreshLyric(FileSizeFormat.parseLong(result[1], 0L));
                }
            } else if (order == MetaDataForRtmp_TRUE_SING) {
                if (mHeadInfoDelegate != null) {
                    // For order 5, field 1 mirrors the anchor's microphone state: 0 stops the
                    // animation, and any other number starts it.
                    if (FileSizeFormat.parseInt(result[1], 0) == 0) {
                        mHeadInfoDelegate.stopMicAnimate();
                    } else {
                        mHeadInfoDelegate.playMicAnimate();
                    }
                }
            }
        }
    }

    /**
     * Resets the lyric view for the current role and hides it, but only when it is showing. The
     * refresh loop is stopped either way.
     */
    private void closeSong() {
        if (mLyricDelegate != null && mLyricDelegate.isShown()) {
            if (isAnchor()) {
                mLyricDelegate.resetAnchorView();
            } else {
                mLyricDelegate.stopWave();
                mLyricDelegate.resetGuestView();
            }
            mLyricDelegate.setIsPlayShowAccompany(false);
            mLyricDelegate.hide();
        }
        removeRefreshRunnable();
    }


    /**
     * 处理同意唱歌
     */
    private void handleSing(KtvLiveRoomEvent event) {
        // The anchor starts a song. obj goes through the SongInfo cast below, a GuestChooseSong
        // included. For a guest request, isSinging keeps the current accompaniment state, so the
        // adept rotation afterwards continues only if it was already running. A directly chosen
        // song sets isSinging and reopens any pending requests.
        if (event.obj != null) {
            if (event.obj instanceof GuestChooseSong) {
                isSinging = mLyricDelegate.isPlayShowAccompany();
            } else {
                isSinging = true;
                if (CollectionUtils.isNotEmpty(anchorSingDelegate.getDemandSongQueue())) {
                    anchorSingDelegate.showDemandSongDialog();
                }
            }

            mSongInfo = (SongInfo) event.obj;
            playingSongId = mSongInfo == null ? 0 : mSongInfo.getSongId();

            anchorSingDelegate.dismissDialog();

            EventRecordServiceOne.getInstance().reset(); //流媒体状态初始化

            // As in handleSwitchSong, an id of 0 is resolved first. curSongPosition is then synced
            // to the song's list index, so the next switch continues after it.
            if (mSongInfo.getSongId() == 0) {
                getP2PSongId(mSongInfo, new SongFetcher.SongFetchCallback() {
                    @Override
                    public void onSongReady(Song song, int songId) {
                        checkCurSingPosition(songId);
                        checkAccompanyExit();
                    }

                    @Override
                    public void onSongError(String msg, ProtocolError protocolError) {
                        ToastUtils.show(activity, msg);
                    }
                });
            } else {
                checkCurSingPosition(mSongInfo.getSongId());
                checkAccompanyExit();
            }
        }
    }

    /**
     * 查找当前的点歌信息是第几首
     *
     * @param songId
     */
    private void checkCurSingPosition(int songId) {
        // Stores the first list index holding this song id in curSongPosition; without a match the
        // position keeps its old value. Example: with ids [11, 22, 33], songId 22 gives 1, so the
        // next switch plays 33.
        if (CollectionUtils.isNotEmpty(anchorSingDelegate.getAdeptSongs())) {
            anchorAdeptSongList = anchorSingDelegate.getAdeptSongs();
        }
        if (CollectionUtils.isNotEmpty(anchorAdeptSongList)) {
            for (int i = 0; i < anchorAdeptSongList.size(); i++) {
                if (songId == anchorAdeptSongList.get(i).getSongId()) {
                    curSongPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * 发送消息
     */
    private void handleSendChatEvent(KtvLiveRoomEvent event) {
        // Checks run in order: empty text, blank-only text, then a follow status of 4 or 6. Each
        // failure shows a message and sends nothing.
        if (!isDestroyed) {
            String chat = (String) event.obj;
            if (TextUtils.isEmpty(chat)) {
                ToastUtils.showMessage(activity, "什么都没写呢");
            } else if (FileSizeFormat.isBlank(chat)) {
                ToastUtils.showMessage(activity, "请不要只输入空格");
            } else {
                int followStatus = mHeadInfoDelegate.getFollowStatus();
                if (followStatus == 4 || followStatus == 6) {
                    ToastUtils.showMessage(activity, "由于对方设置，你无法在直播中聊天");
                } else {
                    if (isAnchor()) {
                        //点击统计
                        KtvStatistics.onEvent(activity, "ktv_live_host_clickchat");
                    } else {
                        //点击统计
                        KtvStatistics.onEvent(activity, "ktv_live_listener_clickchat");
                    }

                    if (mSocketManager != null) {
                        ChatMsg message = new ChatMsg();
                        message.setContent(chat);
                        message.setHeadImg(ImageUrlUtils.formatUrl(AccountManager.getHeadImg()));
                        message.setPlayerId(AccountManager.getUserId());
                        message.setRoomId(roomId);
                        message.setNickname(AccountManager.getUserInfo().nickname);
                        message.setTimestamp(System.currentTimeMillis());
                        // The message is kept in mChatMsgList with its send timestamp and the 5 s
                        // check is re-armed, so its echo in socket type 4 can be timed by
                        // reportChatApm.
                        mChatMsgList.add(message);
                        handleResetChatTimer();
                        mSocketManager.sendSocketMsg(MessageHelper.makeChatMessage(message));
                    }
                    if (mBottomDelegate != null) {
                        mBottomDelegate.clearInputText();
                    }
                }
            }
        }
    }

    /**
     * 切换原唱和伴奏
     */
    private void handleToggleOrin(KtvLiveRoomEvent event) {
        // obj must be a Boolean; true turns the extra audio track on and false turns it off.
        boolean recordPlay = (boolean) event.obj;
        LivePlayUtil.getInstance().enableExtendAudioTrack(recordPlay);
    }

    /**
     * 显示礼物面板
     */
    private void showGiftDialog(KtvLiveRoomEvent event) {
        // 点击统计
        KtvStatistics.onEvent(activity, "ktv_live_listener_click_gift");
        // Creates the gift controller in mode 2 on first use, then opens the gift panel.
        if (!isDestroyed) {
            if (sendGiftDelegate == null) {
                sendGiftDelegate = new SendGiftController(
                        activity, 2,
                        AccountManager.getUserId(), roomId, mAnchorId);
            }
            sendGiftDelegate.showGiftPanel();
        }
    }

    /**
     * 显示分享面板
     */
    private void showShareDialog(final int shareStatus) {
        // Without a loaded profile, a new empty UserInfo is assigned to mPersonalInfo and used for
        // the nickname and pronoun; sex 1 gives 他, and any other value 她. shareStatus is passed to
        // LiveShareHelper unchanged.
        if (mPersonalInfo == null) {
            mPersonalInfo = new UserInfo();
        }
        String title = String.format("嗨，你的好友%s正在唱歌直播", mPersonalInfo.getNickname());
        String content = String.format("%s又在直播间搞事了，快来围观", mPersonalInfo.getSex() == 1 ? "他" : "她");
        String sharePic = "";
        // The room image is preferred; the profile image is used only when no room image was
        // passed in.
        if (!TextUtils.isEmpty(mRoomImg)) {
            sharePic = mRoomImg;
        } else {
            if (mPersonalInfo != null) {
                sharePic = mPersonalInfo.getImageUrl();
            }
        }

        LiveShareHelper.share(activity, LiveShareHelper.getUrl(roomId, mAnchorId), title, content, ImageUrlUtils.formatUrl(sharePic), shareStatus);
    }

    /**
     * 处理退出房间消息
     */
    private void handleQuitRoom(KtvLiveRoomEvent event) {
        // An anchor with pending requests (a non-zero red-point count) is offered to handle them
        // first; otherwise the anchor is asked to confirm. Both exit buttons send the leave
        // message and open the end page. Guests leave at once and finish without the end page. The
        // event is not read, so onKeyDown passes null.
        if (isAnchor()) {
            // 点击统计
            KtvStatistics.onEvent(activity, "ktv_live_host_clickclose");
            if (mBottomDelegate != null && mBottomDelegate.getRedPointNum() != 0) {
                KtvDialogs.showTwoButtonDialog(activity,
                        "您还有点歌未处理,如果继续退出唱币将退还观众",
                        "去处理",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击统计
                                KtvStatistics.onEvent(activity, "ktv_live_host_close_sing");

                                dialog.dismiss();
                                anchorSingDelegate.showSingDialog(2);
                            }
                        },
                        "继续退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击统计
                                KtvStatistics.onEvent(activity, "ktv_live_host_notsing");

                                dialog.dismiss();
                                sendLeaveRoomMessage();
                                goToLiveEndFragment();
                            }
                        }
                );
            } else {
                KtvDialogs.showTwoButtonDialog(activity, "确定结束直播吗", "继续直播",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                //点击统计
                                KtvStatistics.onEvent(activity, "ktv_live_host_close_continue");

                                dialog.dismiss();
                            }
                        }, "结束",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                sendLeaveRoomMessage();
                                goToLiveEndFragment();
                            }
                        });
            }
        } else {
            // 点击统计
            KtvStatistics.onEvent(activity, "ktv_live_listener_quit");
            sendLeaveRoomMessage();
            finish();
        }
    }

    /**
     * 观众退出房间
     */
    private void handleGuestQuitRoom() {
        // Only guests act on this socket message. Open selection panels are closed before moving
        // to the end page.
        if (!isAnchor()) {
            if (guestSelectSongDelegate != null) {
                guestSelectSongDelegate.dismissAll();
            }
            sendLeaveRoomMessage();
            goToLiveEndFragment();
        }
    }

    /**
     * 跳转至直播结束页面
     */
    private void goToLiveEndFragment() {
        // Passes the room id, follow status, role and the loaded profile's user id (0 if none) to
        // LiveEndFragment, which replaces this fragment.
        Bundle bundle = new Bundle();
        bundle.putInt("ROOM_ID", roomId);
        bundle.putInt("flag_live_follow_status", mHeadInfoDelegate.getFollowStatus());
        bundle.putBoolean("IS_ROOM_ANCHOR", isAnchor());
        bundle.putInt("ANCHOR_ID", mPersonalInfo != null ? mPersonalInfo.getUserId() : 0);
        replaceFragment(LiveEndFragment.class, bundle);
    }

    /**
     * 发送离开房间消息
     */
    private void sendLeaveRoomMessage() {
        // Sent through sendPriorSocketMsg, the same priority path as the enter-room message.
        mSocketManager.sendPriorSocketMsg(MessageHelper.makeLeaveRoomMessage(roomId, AccountManager.getUserId()));
    }


    /**
     * 处理点歌
     *
     * @param song
     */
    private void handleGuestDemandSong(GuestChooseSong song) {
        // The request is queued on the anchor. Its dialog opens at once only when the play state
        // is not 5 and no download view is showing; otherwise handleSwitchSong or handleSing shows
        // the queue later. The red point grows by one per request.
        if (!isDestroyed) {
            if (anchorSingDelegate != null) {
                anchorSingDelegate.addDemandSong(song);
                if (EventRecordServiceOne.getInstance().getPlayState() != 5          //主播是否在播歌中
                        && !mLyricDelegate.isDownloadViewShow()) { //是否在下载中
                    anchorSingDelegate.showDemandSongDialog();
                }
            }
            if (mBottomDelegate != null) {
                mBottomDelegate.redPointAdd(1);
            }
        }
    }

    /**
     * 处理点击演唱按钮
     */
    private void handleSong(KtvLiveRoomEvent event) {
        // obj must be a Boolean role flag. true with an anchor delegate opens the sing panel;
        // otherwise the guest song-selection dialog opens.
        if (!isDestroyed) {
            boolean isAnchor = (boolean) event.obj;
            if (isAnchor && anchorSingDelegate != null) {
                anchorSingDelegate.showSingDialog(true);
                //点击统计
                KtvStatistics.onEvent(activity, "ktv_live_host_clicksing");
            } else {
                guestSelectSongDelegate.showSelectSongDialog();
                //点击统计
                KtvStatistics.onEvent(activity, "ktv_live_listener_clickchoose");
            }
        }
    }

    /**
     * 切换歌曲状态
     */
    private void handleTogglePlaySong(KtvLiveRoomEvent event) {
        // obj must be a Boolean telling whether the song is playing now, so true pauses and false
        // resumes.
        if (!isDestroyed) {
            boolean isPlaying = (boolean) event.obj;
            if (isPlaying) {
                pausePlayer();
            } else {
                resumePlayer();
            }
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayer() {
        // mPlayerTime is the last position seen by the refresh loop. Pausing also freezes the
        // score view when scoring is on.
        if (DebugLog.isDebug) {
            DebugLog.print("LivePlayer", "pausePlayer:" + this.mPlayerTime);
        }
        mCurrentRowBeginTime = mLyricDelegate.pausePlay(mPlayerTime); //获得要播放的那行歌词的开始时间
        LivePlayUtil.getInstance().pausePlay();
        if (mLyricDelegate.getHasScore()) {
            mLyricDelegate.pauseScoreView();
        }
    }

    /**
     * 恢复播放
     */
    private void resumePlayer() {
        if (DebugLog.isDebug) {
            DebugLog.print("LivePlayer", "resumePlayer:" + this.mCurrentRowBeginTime);
        }
        LivePlayUtil.getInstance().startPlay();
        // Seeks 4 s before the paused row, clamped at 0. A row starting at 12500 ms resumes at
        // 8500 ms; one starting at 3000 ms resumes at 0.
        int position = (int) (mCurrentRowBeginTime - 4 * 1000l);
        position = position < 0 ? 0 : position;
        LivePlayUtil.getInstance().seekTo(position);
        if (mLyricDelegate.getHasScore()) {
            mLyricDelegate.resumeScoreView();
        }

    }

    /**
     * 处理下载状态
     */
    private void handleDownloadState(KtvLiveRoomEvent event) {
        // obj must be a KtvDownloadInfo. A finished task supplies the accompaniment path. Any
        // other state shows an error dialog whose buttons either retry the download, or cancel it,
        // reset the anchor view and move to the next song.
        final KtvDownloadInfo info = (KtvDownloadInfo) event.obj;
        boolean downloadSuccess = info.getTask().getState() == DownloadState.FINISHED ? true : false;
        if (downloadSuccess) {
            mMp3File = info.getFile().getPath();
            readyToPlayAccompany();
        } else {
            LiveDownloadHelper.showDownloadErrorDialog(activity, info.getError(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadManager.getInstance(activity).retry(info.getKey());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadManager.getInstance(activity).cancel(info.getKey());
                            mLyricDelegate.resetAnchorView();
                            handleSwitchSong();
                        }
                    }
            );
        }
    }

    /**
     * 处理下载完成
     */
    private void handleDownloadReady(KtvLiveRoomEvent event) {
        // When objs[0] is true, playback starts through beforePlayAccompany; when false, only a
        // debug line is logged.
        boolean redPoint = (boolean) event.objs[0];
        if (redPoint) {
            beforePlayAccompany();
        } else {
            if (DebugLog.isDebug){
                DebugLog.debug(TAG, "观众端下载歌词成功");
            }
        }
    }

    /**
     * 处理没有录音权限事件
     */
    private void handleNoRecordPermission(KtvLiveRoomEvent event) {
        // Tapping the dialog's button finishes the fragment.
        KtvDialogs.showOneButtonDialog(activity, activity.getString(R.string.y7), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * 获取p2p歌曲的songId
     *
     * @param songInfo
     */
    private void getP2PSongId(SongInfo songInfo, SongFetcher.SongFetchCallback callback) {
        // Converts the SongInfo to a Song and lets SongFetcher resolve it; the callback receives
        // the resolved id.
        SongInfo songInfo1 = songInfo;
        Song song = SongConverter.toSong(songInfo1);
        SongFetcher fetcher = new SongFetcher(activity);
        fetcher.fetchSong(song, callback);
    }

    /**
     * Guest lookup of the anchor's song by id. A result sets mSongInfo and playingSongId and
     * starts the guest lyric. Error 2600 shows R.string.c; other codes try ErrorToaster and fall
     * back to the server message.
     */
    private void requestSongInfo(int songId) {
        SongSpecifyRequest request = new SongSpecifyRequest(activity);
        //根据songId 获取歌曲具体实体信息
        request.request(songId, "", new SongSpecifyRequest.Callback() {
            @Override
            public void onSuccess(RespSongSpecify respSongSpecify) {
                if (respSongSpecify != null) {
                    Song song = respSongSpecify.getSong();
                    mSongInfo = SongConverter.toSongInfo(song);
                    playingSongId = mSongInfo == null ? 0 : mSongInfo.getSongId();
                    handleAnchorStartAccompanyOnGuest(); //处理观众端开始播放伴奏
                }
            }

            public void onFail(int i, String s, ProtocolError error) {
                if (i == 2600) {
                    ToastUtils.showMessage(activity, getString(R.string.c));
                } else if (!ErrorToaster.showErrorToast(activity, i)) {
                    ToastUtils.showMessage(activity, s);
                }
            }
        });
    }

    /**
     * 后台状态上报
     */
    public void sendIntervalMetaDataForRtmp() {
        // Anchor heartbeat: "2&songId" while an accompaniment plays, for example "2&1234",
        // otherwise "3". It is sent by the 5 s timer and right after a song is chosen.
        if (isAnchor()) {
            String songState;
            if (mSongInfo != null && mLyricDelegate != null && mLyricDelegate.isPlayShowAccompany()) {
                songState = String.valueOf(MetaDataForRtmp_SINGING) + "&" + mSongInfo.getSongId();
            } else {
                songState = String.valueOf(MetaDataForRtmp_NO_SING);
            }
            sendMetaDataForRtmp(songState);
        }
    }

    /**
     * 辨别是否真唱
     */
    private void checkTrueSing() {
        // Samples the voice volume each second. At 30 or more, if the header is not already
        // animating, the animation starts and "5&1" is sent. Below 30, the animation stops and
        // "5&0" is sent only when the previous sample was quiet too. Samples 40, 10, 10 start the
        // animation on the first, do nothing on the second and stop it on the third.
        if (DebugLog.isDebug) DebugLog.log("getVoice: " + DefaultKtvService.getInstance().getVoiceVolume());
        if (DefaultKtvService.getInstance().getVoiceVolume() >= 30) {
            if (mHeadInfoDelegate != null && !mHeadInfoDelegate.getLiveMicStatus()) {
                mHeadInfoDelegate.playMicAnimate();
                sendMetaDataForRtmp(MetaDataForRtmp_TRUE_SING + "&1");
            }
            canStopMicIcon = false;
        } else {
            //连续两次音量不足才停止动画
            if (mHeadInfoDelegate != null && mHeadInfoDelegate.getLiveMicStatus() && canStopMicIcon) {
                mHeadInfoDelegate.stopMicAnimate();
                sendMetaDataForRtmp(MetaDataForRtmp_TRUE_SING + "&0");
            }
            canStopMicIcon = true;
        }
    }

    /**
     * 分数级别上报
     *
     * @param levelNum
     * @param levelName
     */
    public void sendScoreMetaDataForRtmp(int levelNum, String levelName) {
        if (isAnchor()) {
            // %1s, %2s and %3s are width specifiers, not argument indexes, so the fields come in
            // order: level 3, name "A" and time 45000 give "1&3&A&45000". An empty level name is
            // padded to one space.
            String level = String.format("1&%1s&%2s&%3s",
                    levelNum, levelName, mPlayerTime);
            sendMetaDataForRtmp(level);
        }
    }

    /**
     * 发送给流媒体信息
     *
     * @param content
     */
    public void sendMetaDataForRtmp(String content) {
        // Every metadata string built in this class goes out through DefaultKtvService here.
        DefaultKtvService.getInstance().sendMetaData(content);
    }

    /**
     * Acts only while the fragment is active. LivePlayUtil is told of each call state; ringing
     * sets mTelBusy and idle clears it, while off-hook leaves it unchanged.
     */
    @Override
    protected void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        if (isActive) {
            LivePlayUtil.getInstance().onCallStateChanger(state, incomingNumber, isAnchor());
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: //来电
                    mTelBusy = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:  // 电话挂断
                    mTelBusy = false;
                    break;
            }
        }

    }

    /**
     * 处理检查接受消息
     */
    private void handleResetChatTimer() {
        // Keeps one pending check and pushes it back on each send, so it fires 5 s after the
        // latest message.
        getUiHandler().removeCallbacks(chatCheck);
        getUiHandler().postDelayed(chatCheck, CHAT_CHECK_TIME);
    }

    private Runnable chatCheck = new Runnable() {
        @Override
        public void run() {
            checkApmChatMsg();
        }
    };

    /**
     * 上报聊天消息
     *
     * @param chatMsg
     */
    private void reportChatApm(ChatMsg chatMsg) {
        // Scans newest first for a pending message with the same timestamp and player id. Incoming
        // chats from others find no match and are not reported. A match is removed and counts as
        // in time if it returns within 5000 ms: sent at t and received at t+1200 is in time,
        // received at t+6000 is late.
        for (int i = mChatMsgList.size() - 1; i >= 0; i--) {
            ChatMsg msg = mChatMsgList.get(i);
            if (msg.getTimestamp() == chatMsg.getTimestamp()
                    && msg.getPlayerId() == chatMsg.getPlayerId()) {
                mChatMsgList.remove(i);
                reportChatApm(chatMsg, System.currentTimeMillis() - chatMsg.getTimestamp() < CHAT_CHECK_TIME);
                break;
            }
        }
    }

    /**
     * 上报聊天消息到amp
     *
     * @param chatMsg 聊天信息
     * @param inTime  是否准时收到消息
     */
    private void reportChatApm(ChatMsg chatMsg, boolean inTime) {
        // Timing starts at the send timestamp. Late messages add error-type, function-code and
        // position parameters before the state is set and the measurement ended.
        ApmReporter2.getInstance().setStartTime(ApmDataEnum.LIVE_CHAT_MESSAGE, chatMsg.getTimestamp());
        if (!inTime) { //如果聊天有丢包
            ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_CHAT_MESSAGE, "te", "E4"); //错误类型
            ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_CHAT_MESSAGE, "fs", "14");  //功能代码
            ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_CHAT_MESSAGE, "position", "00");
        }
        ApmReporter2.getInstance().setState(ApmDataEnum.LIVE_CHAT_MESSAGE, inTime); //是否成功
        ApmReporter2.getInstance().end(ApmDataEnum.LIVE_CHAT_MESSAGE, -2L);
    }

    private void checkApmChatMsg() {
        // Runs from chatCheck. Iterating in reverse keeps the indices of unvisited items valid
        // after a removal. Messages at least 5000 ms old are reported as late and dropped; younger
        // ones stay until their echo or a later check.
        for (int i = mChatMsgList.size() - 1; i >= 0; i--) {
            ChatMsg msg = mChatMsgList.get(i);
            if (System.currentTimeMillis() - msg.getTimestamp() >= CHAT_CHECK_TIME) {
                reportChatApm(msg, false);
                mChatMsgList.remove(i);
            }
        }
    }

    /**
     * Teardown order: the anchor sends the exit request, then the lyric delegate uploads the song
     * count (anchor) or stops its wave (guest), and input is dismissed. Socket, timers, player and
     * receiver are shut down before the base class runs. The static gift list is cleared and
     * pending subscriptions dropped last, so late network results do not reach the destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (anchorExitProtocol != null) {
            anchorExitProtocol.request(roomId, mAnchorId, null);
        }

        if (mLyricDelegate != null) {
            if (isAnchor()) {
                mLyricDelegate.uploadSongCount();
            } else {
                mLyricDelegate.stopWave();
            }
        }

        if (mBottomDelegate != null) {
            mBottomDelegate.dismissInput();
        }
        // closeSocket quits mHandlerThread, so nothing may be posted to mWorkerHandler after this
        // point.
        closeSocket();
        unSubscribeTimer();
        LivePlayUtil.getInstance().stop(isAnchor(), mSupportContact);
        unregisterReceiver();
        super.onDestroyView();
        SendGiftController.allGifts = null;
        if (getRoomInfoSubscription != null && !getRoomInfoSubscription.isUnsubscribed()) {
            getRoomInfoSubscription.unsubscribe();
        }
        if (getSongListSubscription != null && !getSongListSubscription.isUnsubscribed()) {
            getSongListSubscription.unsubscribe();
        }
    }

    /**
     * Back is consumed and routed to the quit flow with a null event: a confirmation for the
     * anchor, an immediate leave for guests.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleQuitRoom(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    /**
     * Also clears the field once the receiver has been unregistered.
     */
    public void unregisterReceiver() {
        BroadcastHelper.unregisterReceiver(mLiveReceiver);
        mLiveReceiver = null;
    }

    /**
     * A KEY_LIVE_ADEPT_LIST argument replaces the adept list. A non-empty list then lets
     * onFragmentResume start the anchor's push instead of fetching the list again.
     */
    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        if (args.containsKey("KEY_LIVE_ADEPT_LIST")) {
            anchorAdeptSongList = args.getParcelableArrayList("KEY_LIVE_ADEPT_LIST");
        }
    }

    /**
     * Ignores broadcasts while the fragment is not active. On a connectivity change, a restored
     * network is reported to LivePlayUtil with the role; a lost network is only logged in debug
     * builds.
     */
    private BroadcastReceiver mLiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isActive) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean isConnected = NetworkUtils.isNetworkAvailable(context);
                if (isConnected) {
                    if (DebugLog.isDebug) {
                        DebugLog.debug("LiveRoomFragment", "网络连接");
                    }
                    LivePlayUtil.getInstance().networkAvailable(isAnchor());
                } else {
                    if (DebugLog.isDebug) {
                        DebugLog.debug("LiveRoomFragment", "网络断开");
                    }
                }
            }
        }
    };

}
