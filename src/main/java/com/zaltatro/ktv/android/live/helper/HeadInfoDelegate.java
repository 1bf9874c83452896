/*
 * Drives the live-room header: the host's avatar and name, the fan, viewer and coin counts, up to
 * four top-player avatars, a follow switcher and a microphone activity indicator. bindViews must
 * run before the setters, the click handling and the follow UI, because they all write to the
 * views it looks up; the constructor only prepares the switcher's slide animations. Follow state
 * is an int code kept in mFollowStatus: 0 and 2 show the follow label, 1 and 3 the followed label.
 * A successful follow request flips 0↔1 or 2↔3 and slides the switcher up or down. Avatar clicks
 * post the PlayerBase stored in the clicked view's tag.
 */
package com.zaltatro.ktv.android.live.helper;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.entity.FollowRelation;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.PlayerUtils;
import com.zaltatro.ktv.android.common.util.RandomImageSwitcher;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.activity.LiveGiftRankFragment;
import com.zaltatro.ktv.android.live.activity.LiveViewerListFragment;
import com.zaltatro.ktv.android.live.protocol.CheckRelationProtocol;
import com.zaltatro.ktv.android.live.protocol.FollowProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 直播间头部信息处理类
 */
public class HeadInfoDelegate extends BaseLiveDelegate implements OnClickListener {
    private RelativeLayout ktv_live_room_head_layout_parent;
    private View ktv_live_room_head_layout;
    private ImageView ktv_live_room_head_img;
    private TextView ktv_live_room_head_txt_name;
    private TextView ktv_live_room_head_txt_des;
    private TextView ktv_live_room_head_txt_changbi;
    private TextView ktv_live_room_head_txt_guess_num;
    private ImageView ktv_live_room_head_btn_close;
    private LinearLayout ktv_live_room_head_layout_img;
    private ViewSwitcher ktv_live_room_head_viewswitcher_follow;
    private View ktv_live_room_head_layout_guess_num;
    private ImageViewCompat ktv_live_mic_img;

    /**
     * Last values passed to the setters, kept for the getters; the views hold only the formatted
     * text.
     */
    private long mKcoin;
    private int mGuestNum;
    private int mFansNum;

    /**
     * Children of the avatar row in layout order; setTop4PlayerBase fills them from the right.
     */
    private List<View> mHeadImageViews;
    private LayoutTransition mTransitioner;
    private TranslateAnimation mUpOutTranslateAnimation;
    private TranslateAnimation mUpInTranslateAnimation;
    private TranslateAnimation mDownInTranslateAnimation;
    private TranslateAnimation mDownOutTranslateAnimation;

    /**
     * Duration in milliseconds given to all four follow-switcher slides.
     */
    private final int ANIMATION_TIME = 400;
    /**
     * Parent of the header container, hidden while a panel is open.
     */
    private View mHeadRootView;
    private RandomImageSwitcher framesAnimation;

    /**
     * Frames that the microphone animation cycles through.
     */
    private int[] bmpMics = new int[] { R.drawable.tr, R.drawable.ts, R.drawable.tt, R.drawable.tu, R.drawable.tv,
            R.drawable.tw };

    public HeadInfoDelegate(KtvBaseFragment fragment) {
        super(fragment);

        initOnCreate();
    }

    /**
     * Builds two slide pairs in parent-relative units. In the up pair, the old label moves from 0
     * to -1 (out the top) and the new one moves from 1 to 0 (in from below); the down pair mirrors
     * this. Following uses the up pair and unfollowing the down pair. fillAfter keeps each view at
     * its end position after the slide.
     */
    private void initOnCreate() {
        mUpOutTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1);
        mUpInTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

        mDownInTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        mDownOutTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1);

        mUpInTranslateAnimation.setFillAfter(true);
        mUpInTranslateAnimation.setDuration(ANIMATION_TIME);
        mUpOutTranslateAnimation.setFillAfter(true);
        mUpOutTranslateAnimation.setDuration(ANIMATION_TIME);

        mDownInTranslateAnimation.setFillAfter(true);
        mDownInTranslateAnimation.setDuration(ANIMATION_TIME);
        mDownOutTranslateAnimation.setFillAfter(true);
        mDownOutTranslateAnimation.setDuration(ANIMATION_TIME);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        ktv_live_mic_img = (ImageViewCompat) view.findViewById(R.id.aeq);
        ktv_live_room_head_img = (ImageView) view.findViewById(R.id.aep);
        ktv_live_room_head_txt_name = (TextView) view.findViewById(R.id.aes);
        ktv_live_room_head_txt_des = (TextView) view.findViewById(R.id.aet);
        ktv_live_room_head_txt_guess_num = (TextView) view.findViewById(R.id.af5);
        ktv_live_room_head_txt_changbi = (TextView) view.findViewById(R.id.aey);
        ktv_live_room_head_btn_close = (ImageView) view.findViewById(R.id.aex);
        ktv_live_room_head_layout_parent = (RelativeLayout) view.findViewById(R.id.aen);
        ktv_live_room_head_layout = view.findViewById(R.id.aeo);
        ktv_live_room_head_layout_guess_num = view.findViewById(R.id.af4);
        ktv_live_room_head_viewswitcher_follow = (ViewSwitcher) view.findViewById(R.id.aeu);
        ktv_live_room_head_layout_img = (LinearLayout) view.findViewById(R.id.aez);
        // The outer parent is cached so that opening or closing a panel can hide the whole header.
        mHeadRootView = (View) ktv_live_room_head_layout_parent.getParent();
        ktv_live_room_head_btn_close.setOnClickListener(this);
        ktv_live_room_head_viewswitcher_follow.setOnClickListener(this);
        ktv_live_room_head_img.setOnClickListener(this);
        ktv_live_room_head_layout_guess_num.setOnClickListener(this);
        ktv_live_room_head_txt_changbi.setOnClickListener(this);

        // Must come after the lookups, since it reads the avatar row's children.
        initHeadLayout();
    }

    private void initHeadLayout() {
        mHeadImageViews = new ArrayList<View>();
        // Captures the row's children once. setTop4PlayerBase indexes slots 0 to 3, so the row
        // needs at least four children.
        for (int i = 0; i < ktv_live_room_head_layout_img.getChildCount(); i++) {
            mHeadImageViews.add(ktv_live_room_head_layout_img.getChildAt(i));
        }
        // Attached to the avatar row only when setTop4PlayerBase is asked to animate.
        mTransitioner = new LayoutTransition();

        ObjectAnimator animIn = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)).setDuration(mTransitioner.getDuration(0));
        ObjectAnimator animOut = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)).setDuration(mTransitioner.getDuration(0));

        mTransitioner.setAnimator(LayoutTransition.APPEARING, animIn);
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, animOut);
    }

    /**
     * The host sees neither the follow switcher nor the header background; viewers get both. Call
     * after bindViews.
     */
    public void show() {
        // 房主不需要显示关注按钮
        if (isAnchor()) {
            ktv_live_room_head_layout.setBackgroundDrawable(null);
            ktv_live_room_head_viewswitcher_follow.setVisibility(View.GONE);
        } else {
            ktv_live_room_head_layout.setBackgroundResource(R.drawable.cp);
            ktv_live_room_head_viewswitcher_follow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.aex) {
            // Posts event 296 together with whether the current user is the host.
            postEvent(296, isAnchor());
        } else if (id == R.id.aep) {
            KtvStatistics.onEvent(fragment, "ktv_live_listener_hostphoto");
            // Reuses the avatar click handler, which posts the host PlayerBase stored by
            // setHeadInfo.
            mHeadClick.onClick(ktv_live_room_head_img);
        } else if (id == R.id.af4) {
            // 直播间观众列表
            if (isAnchor()) {
                KtvStatistics.onEvent(fragment, "ktv_live_host_listenerlist");
            } else {
                KtvStatistics.onEvent(fragment, "ktv_live_listener_listenerlist");
            }
            goToRoomViewerListFragment();
        } else if (id == R.id.aey) {
            // 礼物排行榜页面
            goToGiftRankFragment();
        }
        // Only the follow switcher, handled below, passes through ClickFilter.isFastClick; the
        // branches above have already run, so repeat taps on them are not filtered.
        if (ClickFilter.isFastClick(800)) {
            return;
        }
        if (id == R.id.aeu) {
            // The follow action runs only once the user is logged in, through doAfterRunnable.
            LoginHelper.runAfterLogin(fragment, doAfterRunnable);
        }
    }

    private Runnable doAfterRunnable = new Runnable() {

        @Override
        public void run() {
            // Status 1 or 3 means already followed, so this login-gated click asks to confirm.
            // Unfollowing is reached only through showUnFollowDialog.
            if (mFollowStatus != 1 && mFollowStatus != 3) {
                followBtn();
            } else {
                showUnFollowDialog();
            }
        }
    };

    /**
     * Confirming calls followBtn while the status is still followed; its success path sets the
     * status back to not followed. The keep-following button has no listener.
     */
    private void showUnFollowDialog() {
        KtvDialogs.showTwoButtonDialog(fragment, "真的不想关注我了吗？", "不再关注", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                followBtn();
            }
        }, "继续关注", null);
    }

    /**
     * The prefix "唱币: " is four characters, so the bold span runs from index 4 to 4 plus the
     * length of the formatted amount. For example, a formatted amount of length 3 makes characters
     * 4 to 6 bold.
     */
    public void setKcoin(long kcoin) {
        mKcoin = kcoin;
        String moneyString = FileSizeFormat.formatMoney((int) mKcoin);
        SpannableString sparseString = new SpannableString("唱币: " + moneyString);
        sparseString.setSpan(new StyleSpan(Typeface.BOLD), 4, moneyString.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ktv_live_room_head_txt_changbi.setText(sparseString);
    }

    /**
     * The raw number is stored for getGuestNum; only the displayed text is formatted.
     */
    public void setGuestNum(int number) {
        mGuestNum = number;
        ktv_live_room_head_txt_guess_num.setText(FileSizeFormat.formatCount(number));
    }

    public void setFansNum(int number) {
        mFansNum = number;
        ktv_live_room_head_txt_des.setText("粉丝:" + FileSizeFormat.formatCount(mFansNum));
    }

    public int getFansNum() {
        return mFansNum;
    }

    /**
     * Duplicates are removed, at most four players are kept, and they are placed right-aligned.
     * For example, with two players, slots 0 and 1 become invisible and the players fill slots 2
     * and 3 in list order. Each shown avatar carries its PlayerBase in its tag so that mHeadClick
     * can report it. The layout transition is set or cleared before the visibility changes, so
     * only animated calls use it.
     */
    public void setTop4PlayerBase(List<PlayerBase> list, boolean animationOpen) {
        list = PlayerUtils.distinctPlayers(list);
        if (list.size() > 4) {
            list = list.subList(0, 4);
        }
        if (animationOpen) {
            ktv_live_room_head_layout_img.setLayoutTransition(mTransitioner);
        } else {
            ktv_live_room_head_layout_img.setLayoutTransition(null);
        }
        final int length = list.size();
        // 隐藏暂时没有的图片
        for (int i = 0; i < 4 - length; i++) {
            mHeadImageViews.get(i).setVisibility(View.INVISIBLE);
        }
        // p starts at the first filled slot and advances together with i.
        for (int i = 0, p = 4 - length; i < 4 && i < list.size(); i++, p++) {
            final PlayerBase playerBase = list.get(i);
            ImageView pImg = (ImageView) mHeadImageViews.get(p);
            pImg.setVisibility(View.VISIBLE);
            pImg.setTag(R.id.d, playerBase);
            pImg.setOnClickListener(mHeadClick);

            // A fixed drawable is set before loading, so the slot does not keep the previous
            // player's image while the new one is requested.
            pImg.setImageResource(2130838930);
            Glide.with(getContext())
                    .load(ImageUrlUtils.getHeadImageUrl(playerBase.getHeadImg()))
                    .transform(new GlideCircleTransform(fragment))
                    .placeholder(2130838933)
                    .into(pImg);
        }
    }

    /**
     * Null input changes nothing. Otherwise the fan count is cached and the follow switcher is
     * set, without animation, from the user's follow status.
     */
    public void initPersonView(UserInfo userInfo) {
        if (userInfo != null) {
            mFansNum = userInfo.getFansCount();
            ktv_live_room_head_txt_des.setText("粉丝: " + FileSizeFormat.formatCount(userInfo.getFansCount()));
            updateFollowFirst(userInfo.getFollowStatus());
        }
    }

    public void setHeadInfo(PlayerBase playerBase) {
        if (playerBase != null) {
            // The tag lets a click on the host avatar report this PlayerBase.
            ktv_live_room_head_img.setTag(R.id.d, playerBase);
            Glide.with(getContext())
                    .load(ImageUrlUtils.getHeadImageUrl(playerBase.getHeadImg()))
                    .transform(new GlideCircleTransform(fragment))
                    .placeholder(2130838933)
                    .into(ktv_live_room_head_img);
            ktv_live_room_head_txt_name.setText(playerBase.getNickname());
        }
    }

    /**
     * Copies only the id, nickname and head image into a PlayerBase, so click events for the host
     * carry just those fields.
     */
    public void setHeadInfo(KtvPlayerInfoEntity playerBase) {
        if (playerBase != null) {
            PlayerBase p = new PlayerBase();
            p.setPlayerId(playerBase.playerId);
            p.setNickname(playerBase.nickname);
            p.setHeadImg(playerBase.headImg);
            setHeadInfo(p);
        }
    }

    // ///////////////follow begin/////////////////////////////////
    /** 关注逻辑操作数据, 对应关注初始值 */
    private int mFollowStatus;
    /** 关注协议UI转换 */
    Observer<FollowResult> UpdataFollowResultObserver = new Observer<FollowResult>() {

        @Override
        public void onNext(FollowResult result) {
            // Only a result status of 1 counts as success and moves the switcher; other statuses
            // and errors leave both the status and the label as they were.
            if (result.getStatus() == 1) {
                updateFollowSucceed();
            }

        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onCompleted() {
        }
    };

    // 一进来设置该值 ，用于请求
    public void updateFollowFirst(int nStatus) {
        // Writes the label into the current view with no animation. Status values other than 0 to
        // 3 are stored but leave the label unchanged.
        mFollowStatus = nStatus;
        switch (nStatus) {
            case 0:
            case 2:
                // 未关注或者没关注
                updateViewSwitchView("关注", R.drawable.cl, true);
                break;
            case 1:
                // 关注
                updateViewSwitchView("已关注", R.drawable.cm, true);
                break;
            case 3:
                // 互相关注
                updateViewSwitchView("已关注", R.drawable.cm, true);
                break;
            default:
                break;
        }
    }

    /**
     * When isFirst is true, the text goes into the visible view as an immediate change. Otherwise
     * it goes into the hidden view, which a following showNext slides in.
     */
    private void updateViewSwitchView(String text, int resId, boolean isFirst) {
        TextView textView;
        if (isFirst) {
            textView = (TextView) ktv_live_room_head_viewswitcher_follow.getCurrentView();
        } else {
            textView = (TextView) ktv_live_room_head_viewswitcher_follow.getNextView();
        }
        textView.setText(text);
        textView.setBackgroundResource(resId);
    }

    /**
     * Sends the current status and the host id; the label changes only when the observer sees
     * success.
     */
    public void followBtn() {
        new FollowProtocol().request(mFollowStatus, getAnchorId(), UpdataFollowResultObserver);
    }

    /**
     * A not-followed status (0 or 2) becomes followed (1 or 3) with an upward slide and posts
     * event 324. Any other status drops back from 3 to 2 or from 1 to 0 with a downward slide and
     * posts nothing. For example, status 2 becomes 3 after following and returns to 2 after
     * unfollowing.
     */
    private void updateFollowSucceed() {
        /** 关注或者取消关注之后，切换标准语 */
        if (mFollowStatus == 2 || mFollowStatus == 0) {
            ktv_live_room_head_viewswitcher_follow.setInAnimation(mUpInTranslateAnimation);
            ktv_live_room_head_viewswitcher_follow.setOutAnimation(mUpOutTranslateAnimation);
            if (mFollowStatus == 2) {
                updateViewSwitchView("已关注", R.drawable.cm, false);
                mFollowStatus = 3;
            } else if (mFollowStatus == 0) {
                updateViewSwitchView("已关注", R.drawable.cm, false);
                mFollowStatus = 1;
            }

            postEvent(324);
            ktv_live_room_head_viewswitcher_follow.showNext();
        } else {
            if (mFollowStatus == 3) {
                mFollowStatus = 2;
            } else if (mFollowStatus == 1) {
                mFollowStatus = 0;
            }
            ktv_live_room_head_viewswitcher_follow.setInAnimation(mDownInTranslateAnimation);
            ktv_live_room_head_viewswitcher_follow.setOutAnimation(mDownOutTranslateAnimation);
            updateViewSwitchView("关注", R.drawable.cl, false);
            ktv_live_room_head_viewswitcher_follow.showNext();
        }
    }

    // 关注信息
    public void checkRelation() {
        // Fetches the follow relation for the host and applies it without animation. Errors are
        // ignored, so the label keeps its previous state.
        CheckRelationProtocol relationProtocol = new CheckRelationProtocol();
        relationProtocol.request(getAnchorId(), new Observer<FollowRelation>() {

            @Override
            public void onNext(FollowRelation result) {
                onRelationResult(result);
            }

            @Override
            public void onError(Throwable arg0) {
            }

            @Override
            public void onCompleted() {

            }

            public void onRelationResult(FollowRelation next) {
                mFollowStatus = next.status;
                updateFollowFirst(mFollowStatus);
            }
        });
    }

    // ///////////////follow end /////////////////////////////////

    private void goToRoomViewerListFragment() {
        // The viewer list receives the room id, the host id and whether the current user is the
        // host.
        Bundle viewerListBundle = new Bundle();
        viewerListBundle.putInt("ROOM_ID", getRoomid());
        viewerListBundle.putInt("ANCHOR_ID", getAnchorId());
        viewerListBundle.putBoolean("IS_ROOM_ANCHOR", isAnchor());
        FragmentLauncher.startFragment(LiveViewerListFragment.class, viewerListBundle);
    }

    private void goToGiftRankFragment() {
        // Opens the gift ranking with the same room, host and host-flag arguments as the viewer
        // list.
        Bundle bundle = new Bundle();
        bundle.putInt("ROOM_ID", getRoomid());
        bundle.putInt("ANCHOR_ID", getAnchorId());
        bundle.putBoolean("IS_ROOM_ANCHOR", isAnchor());

        FragmentLauncher.startFragment(LiveGiftRankFragment.class, bundle);
    }

    public int getFollowStatus() {
        return mFollowStatus;
    }

    public long getKcoin() {
        return mKcoin;
    }

    public int getGuestNum() {
        return mGuestNum;
    }

    /**
     * Shared by the host avatar and the top-player avatars. A view without a tag under R.id.d
     * posts nothing.
     */
    private OnClickListener mHeadClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object what = v.getTag(R.id.d);
            if (what != null) {
                postEvent(312, what);
            }
        }
    };

    /**
     * mHeadRootView is null before bindViews, and then this call does nothing. INVISIBLE keeps the
     * header's space in the layout.
     */
    public void onPannelShow() {
        if (mHeadRootView != null) {
            mHeadRootView.setVisibility(View.INVISIBLE);
        }
    }

    public void onPannelClose() {
        if (mHeadRootView != null) {
            mHeadRootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The switcher is built once and reused; calling stop before startNewCycle restarts an
     * animation that is already running. The image's tag records the state read by
     * getLiveMicStatus: true after a start, false when a cycle ends or stopMicAnimate runs.
     */
    public void playMicAnimate() {
        if (framesAnimation == null) {
            framesAnimation = new RandomImageSwitcher(ktv_live_mic_img, 24, bmpMics, 250, getRootView());
            framesAnimation.setSwitchCallback(new RandomImageSwitcher.SwitchCallback() {

                @Override
                public void onSwitchEnd() {
                    // The reset to the idle microphone image is posted to the root view, so it
                    // runs on the UI thread.
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            ktv_live_mic_img.setImageResource(R.drawable.tq);
                            ktv_live_mic_img.setTag(false);
                        }
                    });
                }
            });
        }
        framesAnimation.stop();
        framesAnimation.startNewCycle();

        // The tag is set through the same view queue as the resets, so it runs after any reset
        // already posted.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                ktv_live_mic_img.setTag(true);
            }
        });
    }

    public void stopMicAnimate() {
        // Does nothing if playMicAnimate has never run.
        if (framesAnimation != null) {
            getRootView().post(new Runnable() {
                @Override
                public void run() {
                    ktv_live_mic_img.setImageResource(R.drawable.tq);
                    ktv_live_mic_img.setTag(false);
                }
            });
            framesAnimation.stop();
        }
    }

    public boolean getLiveMicStatus() {
        // Returns false before bindViews or before any animation call has set the tag.
        if (ktv_live_mic_img != null && ktv_live_mic_img.getTag() instanceof Boolean) {
            return (Boolean) ktv_live_mic_img.getTag();
        }
        return false;
    }

}
