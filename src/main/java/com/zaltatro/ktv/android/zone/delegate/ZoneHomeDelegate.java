/*
 * Drives the header of a user's zone home page. It binds header views from a given root, fills
 * them from player, home and attach info the hosting fragment passes in, and sends taps to other
 * fragments through FragmentLauncher. The constructor wires the views, starts an Rx chain that
 * scales, crops and blurs the skin's main background off the main thread, and sets up a
 * UserTagDelegate. Host-only views such as the coins, beans and local record pager exist only
 * after setUserType(HOST). The beans hint needs both the player id and the balances, so whichever
 * of bindPlayerInfo and bindHomeInfo runs second evaluates it.
 */
package com.zaltatro.ktv.android.zone.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.setting.SettingsPrefs;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.BitmapBlurUtil;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.define.SkinBackgroundKey;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.dto.sing.player.MyZoneHomeInfoEntity;
import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.dto.sing.scommon.FamilyAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.UserType;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.NumberFormatHelper;
import com.zaltatro.ktv.android.common.helper.PlayerVipHelper;
import com.zaltatro.ktv.android.common.icon.KtvIconManager;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.FlowLayout;
import com.zaltatro.ktv.android.contribute.MyContributeFragment;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.android.sendgift.util.RechargeHelper;
import com.zaltatro.ktv.android.song.activity.DownloadSongTitleFragment;
import com.zaltatro.ktv.android.song.activity.LocalSongTitleFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;
import com.zaltatro.ktv.delegate.UserTagDelegate;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance serves one header root; every clickable view registered here, including the pager
 * page, reports back to the single onClick below, which dispatches by view id.
 */
public class ZoneHomeDelegate extends KtvBaseDelegate implements View.OnClickListener {

    private View rootView;
    private View headerView;

    private View avatarView;
    private View detailsView;
    private View bgView;
    private TextView nameText;
    private ImageView headImage;
    private ImageView genderIconView;
    private View followView;
    private TextView fansText;
    private TextView followText;
    private View fansView;
    private TextView honorText;
    private View hostPanel;
    private SwipeViewPage swipePager;

    /**
     * These views live in the host pager page and stay null until initHostPanel runs, so guest
     * pages must not touch them without a null check.
     */
    private View downloadAccessView, localRecordView, coinsView, beansView, localOpusView, hintView, pkView, judgeView, beansHintView;
    private TextView coinCountText, sumCountText, totalKbText, discountText, kNumText, judgeScoreText, pkScoreText;

    private PlayerViewDelegate avatarLoader;
    private LinearLayout backgroundLayout;// background image
    /**
     * Holds at most the single page that initHostPanel adds, because the ViewStub can be inflated
     * only once.
     */
    private List<View> pageViews = new ArrayList<View>();// hostmode swipe page view list
    private KtvPlayerInfoEntity playerInfo;//user info
    private ImageView familyIconView;
    private TextView familyInfoText;
    private View familyAuthView;
    private FlowLayout honorFlowLayout;
    /**
     * Pixel size for the blurred background thumbnail, set once in the constructor from 60 dp.
     */
    private final int avatarSize;//image size
    private UserType userType;
    /**
     * Used only to size the pager once after the first layout pass.
     */
    private ViewTreeObserverRegister layoutObserver;
    /**
     * kNum and lowestKNum cache the balances from the last bindHomeInfo; both are 0 until it runs,
     * and bindPlayerInfo skips the hint while either is 0.
     */
    private long kNum;
    private long lowestKNum;
    private UserTagDelegate tagDelegate;
    private TextView tipText;
    /**
     * Kept separately because PlayerVipHelper takes an AbsFrameworkFragment.
     */
    private AbsFrameworkFragment frameworkFragment;
    private final String logTag = "ZoneHomeDelegate";

    public ZoneHomeDelegate(KtvBaseFragment fragment, View root) {
        super(fragment);
        frameworkFragment = fragment;
        this.rootView = root;
        bindHeaderViews(rootView);
        // Views must be bound before the next step, because bindClickListeners dereferences them
        // directly.
        avatarLoader = new PlayerViewDelegate(fragment, rootView);
        //click
        bindClickListeners(rootView);

        // Must be assigned before loadBlurredBackground, whose resize step reads it; for example,
        // at density 3, 60 dp gives 180 px.
        avatarSize = DensityUtils.dpToPx(context, 60f);
        loadBlurredBackground();

        // Type 3 is passed through as it stands; the tag view and tags are bound later, in
        // bindPlayerInfo.
        tagDelegate = new UserTagDelegate(context, null);
        tagDelegate.setFragment(fragment);
        tagDelegate.setType(3);
    }

    private void bindHeaderViews(View rootView) {


        headerView = rootView.findViewById(R.id.agf);
        avatarView = rootView.findViewById(R.id.agh);
        detailsView = rootView.findViewById(R.id.agi);
        bgView = rootView.findViewById(R.id.agp);
        backgroundLayout = (LinearLayout) rootView.findViewById(R.id.agg);
        nameText = (TextView) rootView.findViewById(R.id.agj);
        honorText = (TextView) rootView.findViewById(R.id.ago);
        headImage = (ImageView) rootView.findViewById(R.id.u);
        genderIconView = (ImageView) rootView.findViewById(R.id.ci);
        followView = rootView.findViewById(R.id.agq);
        fansText = (TextView) rootView.findViewById(R.id.agr);
        fansView = rootView.findViewById(R.id.ags);
        followText = (TextView) rootView.findViewById(R.id.agt);
        pkView = rootView.findViewById(R.id.Jo);
        pkScoreText = (TextView) rootView.findViewById(R.id.agu);
        judgeView = rootView.findViewById(R.id.Jq);
        judgeScoreText = (TextView) rootView.findViewById(R.id.agv);
        familyAuthView = rootView.findViewById(R.id.agk);
        familyIconView = (ImageView) rootView.findViewById(R.id.agm);
        familyInfoText = (TextView) rootView.findViewById(R.id.agl);
        honorFlowLayout = (FlowLayout) rootView.findViewById(R.id.agn);
        // The honor row gets its listener here rather than in bindClickListeners; onClick treats
        // its id as the achievements entry.
        honorFlowLayout.setOnClickListener(this);
        tipText = (TextView) rootView.findViewById(R.id.aR);
        // Starts hidden; UserTagDelegate.bindTipView is given this view later, in bindPlayerInfo.
        tipText.setVisibility(View.GONE);
    }

    /**
     * Called only after the ViewStub in setUserType has been inflated, since the host panel and
     * pager ids exist only in the inflated layout.
     */
    private void initHostPanel() {
        hostPanel = rootView.findViewById(R.id.agH);
        hostPanel.setVisibility(View.VISIBLE);
        swipePager = (SwipeViewPage) rootView.findViewById(R.id.agI);
        // The page is inflated without a parent; ViewListAdapter attaches it to the pager on
        // demand.
        View swipePage = LayoutInflater.from(context).inflate(R.layout.kj, null);
        downloadAccessView = swipePage.findViewById(R.id.agJ);
        coinCountText = (TextView) swipePage.findViewById(R.id.agK);
        localRecordView = swipePage.findViewById(R.id.agL);
        sumCountText = (TextView) swipePage.findViewById(R.id.agN);
        beansView = swipePage.findViewById(R.id.agQ);
        discountText = (TextView) swipePage.findViewById(R.id.agT);
        kNumText = (TextView) swipePage.findViewById(R.id.agU);
        beansHintView = swipePage.findViewById(R.id.agS);
        coinsView = swipePage.findViewById(R.id.agO);
        totalKbText = (TextView) swipePage.findViewById(R.id.agP);
        localOpusView = swipePage.findViewById(R.id.agM);
        hintView = swipePage.findViewById(R.id.agR);

        pageViews.add(swipePage);
        ViewListAdapter viewAdapter = new ViewListAdapter(pageViews);
        swipePager.setAdapter(viewAdapter);

        downloadAccessView.setOnClickListener(this);
        localRecordView.setOnClickListener(this);
        beansView.setOnClickListener(this);
        coinsView.setOnClickListener(this);

        layoutObserver = new ViewTreeObserverRegister();
        // The pager height is unknown until a page item has been measured, so it is fixed from the
        // first global layout of the download item.
        this.layoutObserver.register(downloadAccessView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int itemHeight = downloadAccessView.getHeight();
                ViewGroup.LayoutParams params = swipePager.getLayoutParams();
                // Makes room for two rows of items plus 36 dp; for example, a 150 px item at
                // density 3 gives 150*2 + 108 = 408 px, and width -1 is MATCH_PARENT.
                params.height = itemHeight * 2 + ScreenUtils.dip2px(context, 36f);
                params.width = -1;
                swipePager.setLayoutParams(params);
                // Detaching after the first pass keeps later layouts from resizing the pager
                // again.
                layoutObserver.unregister();
            }
        });

        // These two entries have no stored fields; onClick matches them by id alone.
        swipePage.findViewById(R.id.agV).setOnClickListener(this);
        swipePage.findViewById(R.id.agW).setOnClickListener(this);

    }

    private void bindClickListeners(View rootView) {
        detailsView.setOnClickListener(this);
        followView.setOnClickListener(this);
        fansView.setOnClickListener(this);
        pkView.setOnClickListener(this);
        judgeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.agi) {//details
            // Hosts open their own user center, while any other type opens the guest details page
            // through openDetails.
            if (this.userType == UserType.HOST) {
                KtvStatistics.onEvent(this.context, "ktv_click_myinfo_namecard");
                if (playerInfo != null)
                    FragmentLauncher.startUserCenter(playerInfo.playerId, 3, true);
            } else {
                openDetails();
            }
        } else if (viewId == R.id.agq) {
            // The follow and fans list fragments are loaded by class name; a missing class throws,
            // and the catch only logs it, so the tap then does nothing.
            try {

                if (userType == UserType.GUEST) {
                    KtvStatistics.onEvent(this.context, "ktv_click_homepage_concern");
                }
                //skip to follow page
                Class cls = Class.forName("com.zaltatro.android.userCenter.OherFollowListFragment");
                if (playerInfo != null)
                    startUserFragment(cls, playerInfo.playerId);
            } catch (Exception e) {
                DebugLog.e(e);
            }
        } else if (viewId == R.id.ags) {
            if (userType == UserType.GUEST) {
                KtvStatistics.onEvent(this.context, "ktv_click_homepage_fans");
            }
            try {
                Class cls = Class.forName("com.zaltatro.android.userCenter.OtherFansListFragment");
                if (playerInfo != null)
                    startUserFragment(cls, playerInfo.playerId);
            } catch (Exception e) {
                DebugLog.e(e);
            }
        } else if (viewId == R.id.Jo) { // PK分数
            if (userType == UserType.GUEST) {
                KtvStatistics.onEvent(this.context, "ktv_userhomepage_pk");
            }
            if (playerInfo != null) {
                Bundle bundle = new Bundle();
                // The PK and judge entries differ only in their bundle keys; the judge entry also
                // passes the player's sex.
                bundle.putInt("user_player_id", this.playerInfo.playerId);
                FragmentLauncher.startFragment(MatchResultListFragment.class, bundle);
            }
        } else if (viewId == R.id.Jq) { // 评分资格
            if (userType == UserType.GUEST) {
                KtvStatistics.onEvent(this.context, "ktv_userhomepage_judge");
            }
            if (playerInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("ktv_judge_player_id", this.playerInfo.playerId);
                bundle.putInt("ktv_judge_sex", this.playerInfo.sex);
                FragmentLauncher.startFragment(JudgesCourseFragment.class, bundle);
            }
        } else if (viewId == R.id.agJ) {//download
            KtvStatistics.onEvent(this.context, "ktv_click_myinfo_downloadacc");
            FragmentLauncher.startFragment(DownloadSongTitleFragment.class, new Bundle());
        } else if (viewId == R.id.agL) {//local record
            KtvStatistics.onEvent(this.context, "ktv_click_myinfo_localrecord");
            FragmentLauncher.startFragment(LocalSongTitleFragment.class, new Bundle());
        } else if (viewId == R.id.agO) {//coins
            //skip to charge page
            KtvStatistics.onEvent(this.context, "ktv_userhomepage_mycoins");

            // The coins and beans entries call startRecharge with the same first two arguments and
            // differ only in the last one, 1 here and 0 for beans.
            LoginHelper.checkLoginAndRun(context, new Runnable() {
                @Override
                public void run() {
                    RechargeHelper.startRecharge(getActivity(), "4", 1);
                }
            });
        } else if (viewId == R.id.agQ) {//beans
            //skip to charge
            if (playerInfo != null) {
                // When consumption is restricted, only the event is recorded and no recharge
                // starts.
                if (DensityUtils.isConsumeRestricted(context, (SettingsPrefs) null)) {
                    KtvStatistics.onEventValue(context, "ktv_consume_restricted_modal_show", "2");
                } else {
                    LoginHelper.checkLoginAndRun(context, new Runnable() {
                        @Override
                        public void run() {
                            KtvStatistics.onEvent(context, "ktv_userhomepage_mybeans");
                            // Stores the current balance under the same key updateBeansHint reads;
                            // if kNum is at or above lowestKNum, the hint is hidden on the next
                            // evaluation.
                            KtvPreferences.putLong(playerInfo.playerId + "keyZoneBeansNum", kNum);
                            RechargeHelper.startRecharge(getActivity(), "4", 0);
                        }
                    });
                }
            }
        } else if (viewId == R.id.agn) {//honor flow layout
            // openAchievements does nothing without playerInfo, but the guest event below is still
            // recorded.
            openAchievements();
            if (userType == UserType.GUEST) {
                KtvStatistics.onEvent(this.context, "ktv_userhomepage_achievements");
            }
        } else if (viewId == R.id.agV) {//my contribute
            KtvStatistics.onEvent(this.context, "ktv_my_contribute_enter");
			// Both statistics calls run before the login check, so the entry is counted even when
			// login is not completed.
			BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceIds.MY_CONTRIBUTE_ENTER));//贡献榜入口
            LoginHelper.checkLoginAndRun(context, new Runnable() {
                @Override
                public void run() {
                    FragmentLauncher.startFragment(MyContributeFragment.class, null);
                }
            });
        } else if (viewId == R.id.agW) {//more
            // The more menu exists only when the hosting fragment is a ZoneHomeFragment; with any
            // other host the tap is ignored.
            if (getFragment() != null && getFragment() instanceof ZoneHomeFragment) {
                ZoneHomeFragment homeFragment = (ZoneHomeFragment) getFragment();
                homeFragment.showMoreMenu();
            }
        }
    }

    private void openAchievements() {
        if (playerInfo != null) {
            Bundle bundle = new Bundle();
            // The whole player entity goes into the bundle as a Parcelable, so the achievement
            // page needs no id lookup.
            bundle.putParcelable("playerInfo", playerInfo);
            FragmentLauncher.startFragment(ZoneAchievementFragment.class, bundle);//achievement
        }
    }

    private void openDetails() {
        if (playerInfo != null) {
            KtvStatistics.onEvent(this.context, "ktv_homepage_details");
            Bundle bundle = new Bundle();
            bundle.putInt("source", 2);
            bundle.putInt("guest_user_id", playerInfo.playerId);
            try {
                // Loaded by name like the follow and fans pages; a lookup failure is logged after
                // the event has already been recorded.
                Class cls = Class.forName("com.zaltatro.android.userCenter.GuestUserinfoMainFragment");
                FragmentLauncher.startFragment(cls, bundle);
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }
    }

    /**
     * Shared by the follow and fans entries; only the target class changes, while the user_id,
     * source and id_type keys stay fixed.
     */
    private void startUserFragment(Class cls, int userId) {

        Bundle bundle = new Bundle();
        bundle.putInt("user_id", userId);
        bundle.putInt("source", 2);
        bundle.putInt("id_type", 2);
        FragmentLauncher.startFragment(cls, bundle);
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        if (backgroundLayout != null) {
            loadBlurredBackground();
        }

    }

    private void applyBlurredBackground(Bitmap bitmap) {
        // Checking isRecycled matters because drawing a recycled Bitmap throws on Android.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (backgroundLayout != null)
                backgroundLayout.setBackgroundDrawable(BitmapUtils.toDrawable(bitmap));
        }
    }

    private void loadBlurredBackground() {
        // Observable.just reads the skin bitmap right away on the calling thread; if it is null,
        // the first filter ends the chain and the background stays unchanged.
        rx.Observable.just(SkinManager.getInstance().getBitmap(SkinBackgroundKey.MAIN_BG))
                .filter(new rx.functions.Func1<Bitmap, Boolean>() {
                    @Override
                    public Boolean call(Bitmap bitmap) {
                        return bitmap != null;
                    }
                })
                .observeOn(Schedulers.io()) // thread
                .map(new rx.functions.Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        // Scales to avatarSize wide and hands the result to cropSquare at the same
                        // size, so the blur runs on a small bitmap instead of the full-screen one.
                        return BitmapUtils.cropSquare(resizeBitmap(bitmap, avatarSize), avatarSize);
                    }
                })
                .filter(new rx.functions.Func1<Bitmap, Boolean>() {
                    @Override
                    public Boolean call(Bitmap bitmap) {
                        // Drops a null scale or crop result so the blur step never receives null.
                        return bitmap != null;
                    }
                }) // filter nullpointer
                .observeOn(Schedulers.io()) // thread
                .map(new rx.functions.Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        // Passes 50 to BitmapBlurUtil.blur together with the current activity.
                        return BitmapBlurUtil.blur(getActivity(), bitmap, 50);
                    }
                }) // gauss blur
                .observeOn(AndroidSchedulers
                        .mainThread()) // thread
                .map(new rx.functions.Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        // Runs after the switch to the main thread, because applyBlurredBackground
                        // changes a view.
                        applyBlurredBackground(bitmap);
                        return bitmap;
                    }
                }) // set background image
                .subscribe(new rx.functions.Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        DebugLog.d(logTag, "call");
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors in any step end here and are only logged; the old background
                        // stays in place.
                        DebugLog.d(logTag, "call" + throwable.getMessage());

                    }
                }, new rx.functions.Action0() {
                    @Override
                    public void call() {
                        DebugLog.d(logTag, "complete call");
                    }
                });
    }

    // scales to the given width, keeping the aspect ratio
    private Bitmap resizeBitmap(Bitmap bitmap, int size) {
        // Height is size / width * height; for example, 1080x1920 scaled to 180 gives 180 / 1080 *
        // 1920 = 320.
        return BitmapUtils.scale(bitmap, size, (int) (size * 1.0f / bitmap.getWidth() * bitmap.getHeight()));
    }

    /**
     * For guests the text view is null, so this call and setSumCount are no-ops.
     */
    public void setCoinCount(int count) {//coins
        if (coinCountText != null)
            coinCountText.setText(NumberFormatHelper.format(count));
    }

    public void setSumCount(int count) {//local opus
        if (sumCountText != null)
            sumCountText.setText(NumberFormatHelper.format(count));
    }

    /**
     * Stores the type first, so onClick sees it even if inflation fails.
     */
    public void setUserType(UserType type) {//host or guest
        this.userType = type;
        if (type == UserType.HOST) {
            // An inflated ViewStub removes itself from the hierarchy, so a later HOST call finds
            // null here and initHostPanel cannot run twice.
            ViewStub pageStub = (ViewStub) rootView.findViewById(R.id.agw);
            if (pageStub != null) {
                pageStub.inflate();
                initHostPanel();
            }
            // Dereferences hostPanel directly, so a HOST call expects the stub or an earlier
            // initHostPanel to have created it.
            hostPanel.setVisibility(View.VISIBLE);

        } else {
            if (hostPanel != null)
                hostPanel.setVisibility(View.GONE);
        }
    }

    /**
     * A null entity still replaces the stored one, which turns off all player-dependent clicks;
     * the views keep their old content.
     */
    public void bindPlayerInfo(KtvPlayerInfoEntity playerInfo) {//player info
        this.playerInfo = playerInfo;
        if (this.playerInfo != null) {
            nameText.setText(playerInfo.nickname);
            followText.setText(NumberFormatHelper.format(playerInfo.followCount));
            fansText.setText(NumberFormatHelper.format(playerInfo.fansCount));
            // Only sex values 1 and 0 get an end-side drawable; any other value clears it.
            if (playerInfo.sex == 1) {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bP, 0);
            } else if (playerInfo.sex == 0) {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.by, 0);
            } else {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            loadPlayerAvatar();
            PlayerBase pb = new PlayerBase();
            pb.setPlayerId(this.playerInfo.playerId);
            pb.setVipType(this.playerInfo.vipType);
            pb.setYearType(this.playerInfo.yearType);
            pb.setMusicpackType(this.playerInfo.musicpackType);
            // A fresh PlayerVipHelper is created on each bind and given the name and gender views
            // along with the VIP fields copied above.
            PlayerVipHelper ktvPlayerHelper = new PlayerVipHelper(frameworkFragment, nameText, genderIconView);
            ktvPlayerHelper.bind(pb, true);
            // tagDelegate is set in the constructor; the single-item list is passed to loadTags,
            // and the same PlayerBase feeds the tip view.
            if (null != tagDelegate) {
                List<PlayerBase> list = new ArrayList<PlayerBase>();
                list.add(pb);
                tagDelegate.bindTipView(tipText, pb);
                tagDelegate.loadTags(list);
            }

            // Covers bindHomeInfo having run first; the hint key needs playerInfo.playerId, so it
            // could not be evaluated then.
            if (kNum > 0 && lowestKNum > 0 && this.playerInfo != null) {
                updateBeansHint(kNum, lowestKNum);
            }
        }
    }

    /**
     * Writes to kNumText, totalKbText and discountText without null checks, so it expects
     * setUserType(HOST) to have built the host panel.
     */
    public void bindHomeInfo(MyZoneHomeInfoEntity homeInfo) {//user beans
        if (homeInfo != null) {
            kNum = homeInfo.getkNum();
            lowestKNum = homeInfo.getLowestKNum();
            kNumText.setText(kNum + "");
            totalKbText.setText(homeInfo.getTotalKb() + "");
            Drawable discountDrawable = null;
            // Only a discount value of exactly 1 shows the end-side icon; any other value clears
            // it.
            if (homeInfo.getDiscount() == 1) {
                discountDrawable = KtvIconManager.getInstance().getDrawable(context, 0x30017);
            } else {
                discountDrawable = null;
            }
            discountText.setCompoundDrawablesWithIntrinsicBounds(null, null, discountDrawable, null);
            kNum = homeInfo.getkNum();
            lowestKNum = homeInfo.getLowestKNum();
            // Without playerInfo the hint waits for bindPlayerInfo, which checks the cached
            // balances.
            if (playerInfo != null) {
                updateBeansHint(kNum, lowestKNum);
            }
        }
    }

    /**
     * Builds a PlayerBase with only the id and head image, which is enough for showAvatar.
     */
    private void loadPlayerAvatar() {
        if (playerInfo != null) {
            PlayerBase pb = new PlayerBase();
            pb.setPlayerId(this.playerInfo.playerId);
            pb.setHeadImg(this.playerInfo.headImg);
            avatarLoader.showAvatar(pb, false, true);
        }

    }

    /**
     * userAttachInfo is dereferenced without a check, and the Glide calls cast context to
     * Activity, so both must hold.
     */
    public void bindAuthInfo(UserAttachInfo userAttachInfo) {
        avatarLoader.setAuthIconSize(ScreenUtils.dip2px(context, 32), ScreenUtils.dip2px(context, 17), headImage);
        avatarLoader.showAuthIcon(userAttachInfo.getHonorAuthInfolist(), headImage);
        // The top entry is chosen from the list before the in-place sort below reorders it.
        PlayerAuthInfo highestAuthInfo = avatarLoader.getTopAuthInfo(userAttachInfo.getHonorAuthInfolist());
        if (highestAuthInfo == null || StringUtils.isEmpty(highestAuthInfo.getContent())) {
            honorText.setVisibility(View.GONE);
        } else {
            honorText.setText(context.getString(R.string.nt, highestAuthInfo.getContent()));
            honorText.setVisibility(View.VISIBLE);
        }
        if (userAttachInfo.getFamilyAuthInfo() == null) {
            familyAuthView.setVisibility(View.GONE);
        } else {
            FamilyAuthInfo info = userAttachInfo.getFamilyAuthInfo();
            familyAuthView.setVisibility(View.VISIBLE);
            familyInfoText.setText(info.getFamilyInfo());
            // The family URL goes through ImageUrlUtils.getFullUrl before loading, the same as the
            // honor icons.
            Glide.with((Activity) context).load(ImageUrlUtils.getFullUrl(info.getUrl())).into(familyIconView);
        }
        // Clearing first keeps repeated binds from stacking duplicate icons.
        honorFlowLayout.removeAllViews();
        int margin = ScreenUtils.dip2px(context, 10f);
        List<PlayerAuthInfo> honorInfoList = userAttachInfo.getHonorAuthInfolist();
        if (CollectionUtils.isEmpty(honorInfoList)) {//no authinfo
        } else {
            // Sorts the caller's list in place, with a PlayerAuthInfo instance as the comparator.
            Collections.sort(honorInfoList, new PlayerAuthInfo());
            for (int i = 0; i < honorInfoList.size(); i++) {
                // Entries with role 999 get no icon in the row.
                if (honorInfoList.get(i).getRole() != 999) {
                    ImageView honorImageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.ke, null);
                    // Each icon is 32x22 dp with a 10 dp right margin; for example, at density 3
                    // that is 96x66 px with a 30 px gap.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dip2px(context, 32f), ScreenUtils.dip2px(context, 22f));
                    params.setMargins(0, 0, margin, 0);
                    Glide.with((Activity) context).load(ImageUrlUtils.getFullUrl(honorInfoList.get(i).getUrl())).into(honorImageView);
                    honorFlowLayout.addView(honorImageView, params);
                }
            }
        }
        // Both scores are shown with a percent sign appended, for example 85 becomes "85%".
        pkScoreText.setText(userAttachInfo.getPkScore() + "%");
        judgeScoreText.setText(userAttachInfo.getJudgeScore() + "%");
    }

    // the hint stays until the balance first reaches the lowest amount; otherwise the balance is remembered
    private void updateBeansHint(long kNum, long lowestKNum) {
        // The stored value defaults to 0; for example, with lowest 100, a stored 0 and a balance
        // of 150 the hint shows and nothing is stored, while a balance of 50 hides it and stores
        // 50.
        long beansPrefs = KtvPreferences.getLong(playerInfo.playerId + "keyZoneBeansNum", 0L);
        // The hint shows only when the stored balance is below the lowest and the current balance
        // reaches it; hiding also records the current balance, so after a stored 150 the next
        // evaluation hides it.
        if (beansPrefs < lowestKNum && kNum >= lowestKNum) {
            beansHintView.setVisibility(View.VISIBLE);
        } else {
            beansHintView.setVisibility(View.GONE);
            KtvPreferences.putLong(playerInfo.playerId + "keyZoneBeansNum", kNum);
        }
    }

    /**
     * localOpusView is null for guests, so only the host page reacts to the preference; an unset
     * preference counts as false.
     */
    public void refreshLocalOpusView() {
        boolean keyKroomSaveLocalOpus = KtvPreferences.getBoolean("keyKroomSaveLocalOpus", false);
        if (localOpusView != null) {
            localOpusView.setVisibility(keyKroomSaveLocalOpus ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * get prompt view
     */
    public View getHintView() {
        // Returns null until the host panel has been created.
        return hintView;
    }


    /**
     * swipe container
     */
    class ViewListAdapter extends PagerAdapter {

        /**
         * The list is shared with the enclosing class; pages are built once and never recreated.
         */
        private List<View> views;

        ViewListAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // This count is at most 1, because initHostPanel adds only one page.
            return this.views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself as the key
            // object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the pager; it stays in the list so instantiateItem
            // can attach it again.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adding a page view that still has a parent throws, so each page must be removed in
            // destroyItem before it is added again.
            container.addView(views.get(position));
            return views.get(position);
        }
    }
}
