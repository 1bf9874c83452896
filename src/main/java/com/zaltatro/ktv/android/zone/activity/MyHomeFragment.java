/*
 * Builds the signed-in user's home page: the name, circular avatar and badges; album, opus, K
 * coin, gift storage, achievement and invite counts from a server request; downloaded and local
 * song counts; and entries that open other screens. refreshData drives loading from onResume,
 * while the page is not hidden, and from onFragmentResume. When logged in, it requests the home
 * info and counts. With saved login data but no session, it starts auto login, and onLoginSuccess
 * then reloads the same data. personalInfo comes from the bundle passed to setFragmentArguments
 * and is read in onViewCreated and onFragmentResume, so that bundle must be set first for the name
 * and badges to appear.
 */
package com.zaltatro.ktv.android.zone.activity;

import com.bumptech.glide.Glide;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.userCenter.LogoutLayout;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.player.MyHomeInfoEntity;
import com.zaltatro.glide.CircleTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.util.ConfigFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.user.UserStateListener;
import com.zaltatro.ktv.android.invitesong.ReceiveInviteSongParentFragment;
import com.zaltatro.ktv.android.invitesong.SendInviteSongParentFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.MyHomeInfoProtocol;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.song.activity.DownloadSongTitleFragment;
import com.zaltatro.ktv.android.song.activity.LocalSongTitleFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.stats.StatsReporter;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 我的首页
 */
public class MyHomeFragment extends KtvBaseTitleFragment implements View.OnClickListener,
        UserStateListener {

    private ImageView avatarView;
    private TextView nameText;
    /**
     * At most one of the two badge views is visible at a time; showUserInfo decides which.
     */
    private View firstBadgeView;
    private View secondBadgeView;

    /**
     * These count views are hidden by bindHomeInfo when their value is zero, except kbText, which
     * is always shown.
     */
    private TextView kbText;
    private TextView songCountText;
    private TextView localSongCountText;
    private TextView albumNumText;
    private TextView opusNumText;
    private TextView giftStorageText;
    private TextView achievementNumText;

    private LocalSongDao localSongDao;
    /**
     * The last server result. bindHomeInfo reads it without a null check, which holds because
     * loadHomeInfo stores only non-null results.
     */
    private MyHomeInfoEntity homeInfo;
    /**
     * The profile from the "personalInfo" argument. It may be null, in which case the name display
     * and the profile fields of the card and achievement entries are skipped; syncPlayerInfo
     * updates its nickname and head image.
     */
    private UserInfo personalInfo;
    private Bundle arguments;
    /**
     * True while auto login runs.
     */
    private boolean loading;
    /**
     * Mirrors onHiddenChanged so that onResume skips refreshing while the fragment is hidden.
     */
    private boolean hidden = false;

    private ScrollView scrollView;
    private TextView receivedSongText;
    private TextView initiateSongText;

    private LogoutLayout logoutLayout;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ou, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        StatsReporter.report(mContext);
        super.onViewCreated(view, savedInstanceState);
        AccountManager.setActive(true);
        bindViews(view);
        bindClickListeners(view);
        // 初始化DAO
        localSongDao = new LocalSongDao(getActivity());
        // Arguments are read here and again in onFragmentResume, so a bundle set after view
        // creation is picked up on the next fragment resume.
        if (arguments != null) {
            personalInfo = (UserInfo) arguments.getSerializable("personalInfo");
        }
    }

    /**
     * Stores the bundle in a field instead of using Fragment.setArguments; it takes effect only at
     * the next onViewCreated or onFragmentResume.
     */
    public void setFragmentArguments(Bundle bundle) {
        arguments = bundle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the nickname is blank, the nickname and head image switch to the backup pair
        // together, so the name and avatar shown here come from the same pair.
        if (!hidden) {
            refreshData();
            if (personalInfo != null) {
                String nickName = personalInfo.getNickName();
                String headImg = personalInfo.getHeadImg();
                if (StringUtils.isBlank(nickName)) {
                    nickName = personalInfo.getBackupNickName();
                    headImg = personalInfo.getBackupHeadImg();
                }
                showUserInfo(nickName, headImg, personalInfo.getBadgeType(),
                        personalInfo.getVipType(), personalInfo.getVipType2());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Becoming visible reloads only the avatar and scrolls up; the counts refresh through
        // onResume and onFragmentResume instead.
        if (!hidden) {
            KtvStatistics.onEvent(mContext, "ktv_ting_click_ktvspace_tab");
            refreshAvatar();
            scrollToTop();

        }
    }

    @Override
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (arguments != null) {
            personalInfo = (UserInfo) arguments.getSerializable("personalInfo");
        }
        // 这里全部都直接刷新罢
        refreshData();
        // Runs after personalInfo is re-read, so the account's current nickname and head image
        // overwrite the values from the argument bundle.
        syncPlayerInfo();
    }

    private void refreshData() {
        // When neither branch holds (no session and no stored login data), nothing is refreshed
        // and the count views keep their earlier text.
        if (AccountManager.isLogin()) {
            loadHomeInfo();
            loadSongCount();// 刷新酷狗歌曲数量
            loadLocalSongCount();// 刷新本地歌曲数量
        } else if (AccountManager.hasLoginInfo() && !AccountManager.isLogin()) {
            loginUser();
        }
    }

    /**
     * 自动登录用户
     */
    private void loginUser() {
        // When offline, a toast is shown and the name and avatar visibility are left untouched.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToastRes(mContext, R.string.khb);
            return;
        }
        // Name and avatar are hidden while auto login runs; showUserInfo and loadAvatar make them
        // visible again, and a failed login restores their earlier visibility.
        final int nameVisibility = nameText.getVisibility();
        final int avatarVisibility = avatarView.getVisibility();
        nameText.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
        loading = true;
        AccountManager.autoLogin(mContext, new AccountManager.LoginCallback() {

            @Override
            public void onSuccess() {
                // Success only clears the flag; the data reload happens in onLoginSuccess, not
                // here.
                loading = false;
            }

            @Override
            public void onFail(String errMsg) {
                loading = false;
                nameText.setVisibility(nameVisibility);
                avatarView.setVisibility(avatarVisibility);
            }

        });
    }

    /**
     * 重新登录成功后,重新发送请求,刷新界面
     */
    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        loadHomeInfo();
        // The local song count is posted through mHandler and is skipped when mHandler is null;
        // the home info and downloaded count load right away.
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    loadLocalSongCount();
                }

            });
        }
        loadSongCount();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindViews(View parentView) {
        scrollView = (ScrollView) parentView.findViewById(R.id.asx);
        kbText = (TextView) parentView.findViewById(R.id.at_);
        giftStorageText = (TextView) parentView.findViewById(R.id.atb);
        albumNumText = (TextView) parentView.findViewById(R.id.bjo);
        opusNumText = (TextView) parentView.findViewById(R.id.bjn);
        songCountText = (TextView) parentView.findViewById(R.id.asz);
        localSongCountText = (TextView) parentView.findViewById(R.id.at2);
        achievementNumText = (TextView) parentView.findViewById(R.id.at7);
        avatarView = (ImageView) parentView.findViewById(R.id.bjk);
        nameText = (TextView) parentView.findViewById(R.id.bjt);
        firstBadgeView = parentView.findViewById(R.id.bk0);
        secondBadgeView = parentView.findViewById(R.id.bk1);
        initiateSongText = (TextView) parentView.findViewById(R.id.atf);
        receivedSongText = (TextView) parentView.findViewById(R.id.atj);
        // 退出登录
        logoutLayout = (LogoutLayout) parentView.findViewById(R.id.atm);
        // The logout layout receives the parent fragment, not this one.
        logoutLayout.setCurFragment(getParentFragment());
        // 默认为GONE
        initiateSongText.setVisibility(View.GONE);
        receivedSongText.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
    }

    private void bindClickListeners(View parentView) {
        parentView.findViewById(R.id.bjr).setOnClickListener(this);
        parentView.findViewById(R.id.at4).setOnClickListener(this);
        parentView.findViewById(R.id.bju).setOnClickListener(this);
        parentView.findViewById(R.id.at9).setOnClickListener(this);
        parentView.findViewById(R.id.asy).setOnClickListener(this);
        parentView.findViewById(R.id.at1).setOnClickListener(this);
        parentView.findViewById(R.id.atd).setOnClickListener(this);
        parentView.findViewById(R.id.ath).setOnClickListener(this);
        parentView.findViewById(R.id.atl).setOnClickListener(this);
        parentView.findViewById(R.id.ata).setOnClickListener(this);
        parentView.findViewById(R.id.at6).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the eleven views registered in bindClickListeners. Eight entries
        // are wrapped in LoginHelper.runAfterLogin, while K coin, downloads and local songs open
        // without it.
        final int id = view.getId();
        if (id == R.id.bjr) {
            // 我的空间
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_myspace");
            LoginHelper.runAfterLogin(mContext, new Runnable() {

                @Override
                public void run() {
                    ZoneNavigator.openZone(AccountManager.getPlayerId());
                }

            });
        } else if (id == R.id.at4) {
            // 我的K歌界面
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_namecard");
            LoginHelper.runAfterLogin(mContext, new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    // The card gets personalInfo under "playerInfo" only when it is known;
                    // otherwise the bundle is empty.
                    if (personalInfo != null) {
                        bundle.putSerializable("playerInfo", personalInfo);
                    }
                    startFragment(MyKtvCardFragment.class, bundle);
                }

            });
        } else if (id == R.id.bju) {
            // 相册
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_photos");
            LoginHelper.runAfterLogin(mContext, new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("AlbumType", 0);
                    bundle.putInt("play_id", AccountManager.getPlayerId());
                    startFragment(AlbumMainFragment.class, bundle);
                }

            });
        } else if (id == R.id.at9) {
            // K币
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_mykcoin");
            RechargeUtil.gotoRecharge(getActivity(), "1",1);
        } else if (id == R.id.asy) {
            // 下载
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_downloadacc");
            startFragment(DownloadSongTitleFragment.class, new Bundle());
        } else if (id == R.id.at1) {
            // 本地歌曲
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_localrecord");
            startFragment(LocalSongTitleFragment.class, new Bundle());
        } else if (id == R.id.atd) {
            // 我发起的
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_iinvitsong");
            LoginHelper.runAfterLogin(mContext, new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("playerId", AccountManager.getPlayerId());
                    startFragment(SendInviteSongParentFragment.class, bundle);
                }
            });
        } else if (id == R.id.ath) {
            // 我收到的
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_ireceivesong");
            LoginHelper.runAfterLogin(mContext, new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("playerId", AccountManager.getPlayerId());
                    startFragment(ReceiveInviteSongParentFragment.class,
                            bundle);
                }
            });
        } else if (id == R.id.atl) {
            // 设置
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_setting");
            LoginHelper.runAfterLogin(mContext, new Runnable() {

                @Override
                public void run() {
                    startFragment(ZoneSettingFragment.class, null);
                }

            });
        } else if (id == R.id.ata) {
            // 我的库存
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_warehouse");
            LoginHelper.runAfterLogin(mContext, new Runnable() {

                @Override
                public void run() {
                    startFragment(MyGiftStorageFragment.class, null);
                }

            });
        } else if (id == R.id.at6) {
            // 我的成就
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_honor");
            LoginHelper.runAfterLogin(mContext, new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    KtvPlayerInfoEntity playerInfo = new KtvPlayerInfoEntity();
                    // playerId starts as the logged-in id and is replaced by personalInfo's user
                    // id when a profile is present. Without a profile, the other fields keep their
                    // defaults.
                    playerInfo.playerId = AccountManager.getPlayerId();
                    if (personalInfo != null) {
                    playerInfo.nickName = personalInfo.getNickName();
                    playerInfo.headImg = personalInfo.getHeadImg();
                    playerInfo.gender = personalInfo.getGender();
                    playerInfo.vipType = personalInfo.getVipType();
                    playerInfo.badgeType = personalInfo.getBadgeType();
                    playerInfo.level = personalInfo.getLevel();
                    playerInfo.vipType2 = personalInfo.getVipType2();
                    playerInfo.playerId = personalInfo.getUserId();
                    }
                    bundle.putParcelable("playerInfo", playerInfo);
                    startFragment(ZoneAchievementFragment.class, bundle);
                }

            });
        }
    }

    /**
     * 更新个人基本信息显示
     */
    public void syncPlayerInfo() {
        KtvPlayerInfoEntity playerInfo = AccountManager.getPlayerInfo();
        // Both the account's cached player info and personalInfo are needed; if either is null,
        // the display is left as is.
        if (playerInfo == null || personalInfo == null)
            return;
        // Writing the values back into personalInfo means refreshAvatar and the card and
        // achievement entries later use the updated nickname and head image.
        personalInfo.setNickName(playerInfo.nickName);
        personalInfo.setHeadImg(playerInfo.headImg);
        showUserInfo(playerInfo.nickName, playerInfo.headImg, personalInfo.getBadgeType(),
                personalInfo.getVipType(), personalInfo.getVipType2());
    }

    public void loadHomeInfo() {
        MyHomeInfoProtocol protocol = new MyHomeInfoProtocol(getActivity());
        protocol.setShowProgress(true);
        protocol.requestMyHomeInfo(AccountManager.getPlayerId(),
                new MyHomeInfoProtocol.MyHomeInfoCallback() {

                    @Override
                    public void onSuccess(MyHomeInfoEntity result) {
                        // A null result is ignored, leaving the earlier counts on screen.
                        if (result != null) {
                            homeInfo = result;
                            bindHomeInfo();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg,
                            ProtocolError error) {
                        // On failure, the server message is shown, or a fixed fallback text when
                        // that message is empty.
                        ToastUtils.showToast(
                                getActivity(),
                                TextUtils.isEmpty(errMsg) ? "获取用户信息失败"
                                        : errMsg);
                    }
                });
    }

    public void bindHomeInfo() {
        // A zero count hides its view instead of showing 0. Example: albumNum 0 hides
        // albumNumText, while opusNum 3 shows it through the R.string.ts format with 3.
        if (homeInfo.getAlbumNum() == 0) {
            albumNumText.setVisibility(View.GONE);
        } else {
            albumNumText.setVisibility(View.VISIBLE);
            albumNumText.setText(mContext.getString(R.string.tu,
                    homeInfo.getAlbumNum()));
        }
        if (homeInfo.getOpusNum() == 0) {
            opusNumText.setVisibility(View.GONE);
        } else {
            opusNumText.setVisibility(View.VISIBLE);
            opusNumText.setText(mContext.getString(R.string.ts, homeInfo.getOpusNum()));
        }
        kbText.setVisibility(View.VISIBLE);
        kbText.setText(String.valueOf(homeInfo.getTotalKb()));
        if (homeInfo.getGiftStorageNum() == 0) {
            giftStorageText.setVisibility(View.GONE);
        } else {
            giftStorageText.setText(String.valueOf(homeInfo
                    .getGiftStorageNum()));
            giftStorageText.setVisibility(View.VISIBLE);
        }

        if (homeInfo.getAchievementNum() == 0) {
            achievementNumText.setVisibility(View.GONE);
        } else {
            achievementNumText.setText(String.valueOf(homeInfo
                    .getAchievementNum()));
            achievementNumText.setVisibility(View.VISIBLE);
        }

        // 发起的
        if (homeInfo.getInitiateSong() != 0) {
            initiateSongText.setVisibility(View.VISIBLE);
            initiateSongText.setText(mContext.getString(R.string.u0,
                    homeInfo.getInitiateSong()));
        } else {
            initiateSongText.setVisibility(View.GONE);
        }

        // 我收到的
        if (homeInfo.getReceivedSong() != 0) {
            receivedSongText.setVisibility(View.VISIBLE);
            receivedSongText.setText(mContext.getString(R.string.tw,
                    homeInfo.getReceivedSong()));
        } else {
            receivedSongText.setVisibility(View.GONE);
        }

    }

    /**
     * 显示用户信息
     *
     * @param headImg
     *            头像
     * @param nickName
     *            昵称
     * @param badge
     *            徽章类型
     * @param vip
     *            VIP类型
     * @param vip2
     *            VIP类型2
     */
    private void showUserInfo(String nickName, String headImg, int badge,
            int vip, int vip2) {
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(nickName);
        // The head image goes through convertHeadImg here and then through buildImageUrl inside
        // loadAvatar.
        loadAvatar(ImageUrlUtils.convertHeadImg(headImg));
        // The badge check comes first: when it is active, the VIP check is not made and
        // firstBadgeView is hidden; each branch hides the other badge.
        if (ConfigFlags.isActive(badge)) {
            secondBadgeView.setVisibility(View.VISIBLE);
            firstBadgeView.setVisibility(View.GONE);
        } else if (ConfigFlags.isBothActive(vip, vip2)) {
            firstBadgeView.setVisibility(View.VISIBLE);
            secondBadgeView.setVisibility(View.GONE);
        } else {
            firstBadgeView.setVisibility(View.GONE);
            secondBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * 载入已下载的歌曲数量
     */
    private void loadSongCount() {
        // Runs synchronously on the caller's thread, and a null list counts as zero. Example: 4
        // songs and 2 chorus works give "6"; with none, the text is empty rather than "0".
        List songList = BackgroundServiceUtil.queryAllSong();
        List chorusList = BackgroundServiceUtil
                .queryDownloadedChorusOpusList();
        int allSongCount = 0;
        if (null != songList) {
            allSongCount = songList.size();
        }
        if (null != chorusList) {
            allSongCount += chorusList.size();
        }
        songCountText.setText(allSongCount == 0 ? "" : String
                .valueOf(allSongCount));
    }

    /**
     * 载入本地歌曲数量
     */
    private void loadLocalSongCount() {
        // 涉及到主线程和IO线程切换
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Runs on an io thread. Before onViewCreated creates the DAO, the list stays empty
                // and the count shows blank.
                List<LocalSongInfo> localSongList = new ArrayList();
                if (null != localSongDao) {
                    localSongList = localSongDao.getLocalSongList(AccountManager
                            .getPlayerId());
                }

                // Example: 3 local songs for the current player give "3"; a null or empty list
                // gives an empty string.
                if (null == localSongList || localSongList.size() == 0) {
                    subscriber.onNext("");
                } else {
                    subscriber.onNext(String.valueOf(localSongList.size()));
                }
                subscriber.onCompleted();

            }

        }).subscribeOn(Schedulers.io())// 切换到io线程执行
                .observeOn(AndroidSchedulers.mainThread())// 切换到主线程
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String localSongCount) {
                        localSongCountText.setText(localSongCount);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A query error clears the count text instead of keeping the previous
                        // number.
                        localSongCountText.setText("");
                    }
                });

    }

    private void refreshAvatar() {
        if (AccountManager.isLogin() && null != personalInfo) {
            // Passes the stored head image to loadAvatar without the convertHeadImg step that
            // showUserInfo applies.
            loadAvatar(personalInfo.getHeadImg());
        }
    }

    private void loadAvatar(String headImg) {
        // When offline, nothing changes, so an avatar hidden by bindViews or loginUser stays
        // hidden.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // 先加载空地址，清除之前的头像请求
            Glide.with(this).load("")
                    .transform(new CircleTransformation(getActivity()))
                    .into(avatarView);
            avatarView.setVisibility(View.VISIBLE);
            // An empty head image shows drawable ac; otherwise the buildImageUrl address is loaded
            // with a circular crop.
            if (TextUtils.isEmpty(headImg)) {
                avatarView.setImageResource(R.drawable.ac);
            } else {
                Glide.with(this)
                        .load(ImageUrlUtils.buildImageUrl(headImg))
                        .transform(new CircleTransformation(getActivity()))
                        .into(avatarView);
            }
        }
    }

}
