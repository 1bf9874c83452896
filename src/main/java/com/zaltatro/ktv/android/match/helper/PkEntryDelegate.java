/*
 * Drives the home page's PK entry section: a judges entry, a results (honor) entry and a vote
 * entry. Construction binds the views, hides the masked-guest view and requests the promote
 * buttons. The first promote button, when present, supplies the judges entry's background, small
 * image, title and subtitle. Each click records a statistics event before navigating. The honor
 * and vote entries open their fragments through LoginHelper.runAfterLogin, while the judges entry
 * opens its fragment directly.
 */
package com.zaltatro.ktv.android.match.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.JudgePromoteButton;
import com.zaltatro.dto.sing.match.JudgePromoteButtonList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgePromoteButtonRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 主页入口
 */
public class PkEntryDelegate extends BaseDelegate implements View.OnClickListener{

    private View rootView;
    private View judgesEntry;
    private View honorEntry;
    private View voteEntry;
    private View maskedGuestView;

    private ImageView bannerImage;
    private TextView titleText;
    private TextView subtitleText;

    /**
     * Created on first use by loadPromoteButtons and reused after that.
     */
    private JudgePromoteButtonRequest promoteRequest;

    public PkEntryDelegate(KtvBaseFragment fragment , View rootView) {
        super(fragment);
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        maskedGuestView = rootView.findViewById(R.id.ajd);
        judgesEntry = rootView.findViewById(R.id.aj3);
        honorEntry = rootView.findViewById(R.id.aj4);
        voteEntry = rootView.findViewById(R.id.aja);
        bannerImage = (ImageView) rootView.findViewById(R.id.aj6);
        titleText = (TextView) rootView.findViewById(R.id.aj7);
        subtitleText = (TextView) rootView.findViewById(R.id.aj8);

        // These two text views are only made bold, so they are not kept in fields.
        TextView myHonorText = (TextView) rootView.findViewById(R.id.aj_);
        TextView myVoteText = (TextView) rootView.findViewById(R.id.ajc);
        titleText.getPaint().setFakeBoldText(true);
        myHonorText.getPaint().setFakeBoldText(true);
        myVoteText.getPaint().setFakeBoldText(true);

        judgesEntry.setOnClickListener(this);
        honorEntry.setOnClickListener(this);
        voteEntry.setOnClickListener(this);

        maskedGuestView.setVisibility(View.GONE);//屏蔽特邀嘉宾
        loadPromoteButtons();//加载审批入口
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aj3) {//多裁入口
            // A ShareEvent is posted on the default EventBus before JudgesMainFragment opens.
            EventBus.getDefault().post(new ShareEvent());
            KtvStatistics.onEvent(activity, "ktv_click_pk_gojudge");
            FragmentLauncher.openFragment(JudgesMainFragment.class,null);
        }else if(id == R.id.aj4){//我的赛果
            KtvStatistics.onEvent(activity,"ktv_pk_click_mypkhonor");
            // The fragment opening is wrapped in a Runnable and handed to
            // LoginHelper.runAfterLogin rather than run directly.
            LoginHelper.runAfterLogin(activity, new Runnable() {
                @Override
                public void run() {
                    openHonorList();
                }
            });
        }else if(id == R.id.aja){//我的审批
            KtvStatistics.onEvent(activity,"ktv_pk_click_myvote");
            LoginHelper.runAfterLogin(activity, new Runnable() {
                @Override
                public void run() {
                    openVoteList();
                }
            });
        }else if(id == R.id.ajd){
            KtvStatistics.onEventWithValue(activity,"ktv_pk_clue_maskedguest","1");
            MatchUtils.openRulesPage();
        }
    }

    /**
     * 我的审批
     */
    private void openVoteList() {
        FragmentLauncher.startFragment(JudgesCourseFragment.class, null);
    }

    /**
     * 我的赛果
     */
    private void openHonorList() {
        Bundle bundle = new Bundle();
        // Passes the current account's player id under the key "user_player_id".
        bundle.putInt("user_player_id", AccountManager.getPlayerId());
        FragmentLauncher.startFragment(MatchResultListFragment.class,bundle);
    }

    /**
     * 加载审批入口
     */
    private void loadPromoteButtons() {
        // Lazy creation keeps one request object across calls.
        if (promoteRequest == null) {
            promoteRequest = new JudgePromoteButtonRequest(activity);
        }
        // Failures are ignored, so the entry keeps the look its layout gives it.
        promoteRequest.loadJudgePromoteButtons(new JudgePromoteButtonRequest.Callback() {
            @Override
            public void onSuccess(JudgePromoteButtonList judgePromoteButtonList) {
                showPromoteButton(judgePromoteButtonList);
            }

            @Override
            public void onFail(int i, String message, ProtocolError error) {
            }
        });
    }

    private void showPromoteButton(JudgePromoteButtonList judgePromoteButtonList) {
        // A null or empty list returns before any view is touched.
        if (judgePromoteButtonList == null || judgePromoteButtonList.getJudgePromoteButtonList() == null
                || judgePromoteButtonList.getJudgePromoteButtonList().size() == 0) {
            return;
        }
        //取第一个入口
        JudgePromoteButton judgePromoteButton = judgePromoteButtonList.getJudgePromoteButtonList().get(0);
        // Only the first button in the list is used; any others are ignored.
        String bgImg = judgePromoteButton.getBgImg();
        String imageUrl = judgePromoteButton.getImgUrl();
        String title = judgePromoteButton.getTitle();
        String subTitle = judgePromoteButton.getSubTitle();
        //设置背景图
        if (!StringUtils.isEmpty(bgImg)) {
            // The background is loaded as a Bitmap and wrapped in a BitmapDrawable for
            // judgesEntry. A null bitmap or a failed load leaves the existing background.
            Glide.with(activity).load(ImageUrlUtils.formatUrl(bgImg)).asBitmap()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
								BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                                judgesEntry.setBackgroundDrawable(bitmapDrawable);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {

                        }
                    });
        }
        //设置小图
        if (!StringUtils.isEmpty(imageUrl)) {
            // R.drawable.v6 shows while the image loads.
            Glide.with(activity).load(ImageUrlUtils.formatUrl(imageUrl)).placeholder(R.drawable.v6).
                    into(bannerImage);
        } else {
            // Each empty field hides its view; this class never sets these views back to VISIBLE.
            bannerImage.setVisibility(View.GONE);
        }
        //设置标题
        if (!StringUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        //设置副标题
        if (!StringUtils.isEmpty(subTitle)) {
            subtitleText.setText(subTitle);
        } else {
            subtitleText.setVisibility(View.GONE);
        }
    }

}
