/*
 * Shows one player's PK rank card (nickname, rank icon and name, circular avatar, and a cover
 * image with a description) and lets the user follow or unfollow that player. After inflation,
 * onFinishInflate binds the child views and wires the follow button. setParams then fills the card
 * and supplies the user id the button needs, so taps do nothing until it has been called. A tap
 * calls requestFollow, which runs the follow API on the io scheduler and updates the button
 * through setFollow only when the server reports success. It then posts the new state on EventBus
 * as a WebEventMessage.
 */
package com.zaltatro.ktv.android.pk.widget;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.android.child.content.base.BaseResponse;
import com.zaltatro.android.child.ktv.entity.WebEvent;
import com.zaltatro.android.child.event.WebEventMessage;
import com.zaltatro.android.child.pk.api.PkFollowApi;
import com.zaltatro.android.child.pk.bean.UserRankBean;
import com.zaltatro.common.statistics.tracker.StatTracker;
import com.zaltatro.common.statistics.tracker.event.StatEvent;
import com.zaltatro.common.statistics.tracker.event.StatKeys;
import com.zaltatro.common.useraccount.CommUserInfo;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.pk.PkRankUtils;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PkInfoDetailLayout extends LinearLayout {

    private ImageView userHeadIv;
    private ImageView coverIv;
    private TextView nickNameTv;
    private ImageView rankIconIv;
    private TextView rankNameTv;
    private TextView descTv;

    private ImageView followIv;

    private TextView mineTv;

    /**
     * Player shown on the card; it stays null until setParams, and while null the follow button
     * ignores taps.
     */
    private RankUserInfo params;

    /**
     * True while a follow request is in flight, so a second tap is dropped until one of the two
     * callbacks clears it.
     */
    private boolean requesting;

    public PkInfoDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PkInfoDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the XML constructors exist, so this view is built by inflation and every id looked up
     * here must be present in the inflated layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        userHeadIv = (ImageView) findViewById(ResourceIds.ViewIds.pk_user_head_iv);
        nickNameTv = (TextView) findViewById(ResourceIds.ViewIds.pk_nickname_tv);
        followIv = (ImageView) findViewById(ResourceIds.ViewIds.pk_follow_iv);
        mineTv = (TextView) findViewById(ResourceIds.ViewIds.pk_mine_tv);
        rankIconIv = (ImageView) findViewById(ResourceIds.ViewIds.pk_rank_icon_iv);
        rankNameTv = (TextView) findViewById(ResourceIds.ViewIds.pk_rank_name_tv);
        coverIv = (ImageView) findViewById(ResourceIds.ViewIds.pk_cover_iv);
        descTv = (TextView) findViewById(ResourceIds.ViewIds.pk_desc_tv);
        followIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DisplayUtils.isFastDoubleClick()) {
                    return;
                }

                if (params != null) {
                    // The selected state mirrors the follow status last confirmed through
                    // setFollow, so the request asks for the opposite: an unselected button sends
                    // follow=true.
                    boolean follow = !followIv.isSelected();
                    requestFollow(params.userId, follow);

                    StatTracker.track(new StatEvent(StatKeys.PK_FOLLOW_CLICK)
                            .put("svar1", follow ? "关注对手" : "取消关注对手"));
                }
            }
        });
    }

    /**
     * The selected flag is kept in step with the drawable because the click handler reads it to
     * choose the next action.
     */
    public void setFollow(boolean follow) {
        if (follow) {
            followIv.setImageResource(ResourceIds.DrawableRes.pk_followed);
            followIv.setSelected(true);
        } else {
            followIv.setImageResource(ResourceIds.DrawableRes.pk_unfollowed);
            followIv.setSelected(false);
        }
    }

    public void requestFollow(final long userId, final boolean follow) {
        if (requesting) {
            return;
        }

        // observeOn delivers both callbacks on the main thread, so this flag and the views are
        // only changed there.
        requesting = true;
        PkFollowApi.follow(userId, follow).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        requesting = false;

                        // On failure the button keeps its old state, so the user can simply tap
                        // again.
                        if (!response.isSuccess()) {
                            ToastUtils.show(getContext(), "关注失败，请稍后重试");
                        } else {
                            setFollow(follow);

                            // Listeners receive the change as JSON, with follow mapped to 1 and
                            // unfollow to 0.
                            WebEvent event = WebEvent.createFollow(String.valueOf(userId), follow ? 1 : 0);
                            EventBus.getDefault().post(new WebEventMessage(new Gson().toJson(event)));
                        }
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        // Clearing the flag on error as well as on success lets the user retry
                        // after a network failure.
                        requesting = false;

                        ToastUtils.show(getContext(), "网络异常，请稍后重试");
                    }
                });
    }

    public ImageView getUserHeadIv() {
        return userHeadIv;
    }

    public ImageView getFollowIv() {
        return followIv;
    }

    public TextView getMineTv() {
        return mineTv;
    }

    /**
     * params must be non-null because its fields are read at once. The avatar loads
     * asynchronously, showing the placeholder until it arrives.
     */
    public void setParams(RankUserInfo params) {
        this.params = params;

        nickNameTv.setText(CommUserInfo.getNickname(this.params.nickName, this.params.userId));

        rankNameTv.setText(this.params.rankLevelName);
        rankIconIv.setImageResource(PkRankUtils.getRankValue(this.params.rankLevel, true));

        Glide.with(getContext()).load(this.params.avatarUrl)
                .transform(new CircleCropTransformation(getContext()))
                .placeholder(ResourceIds.DrawableRes.pk_default_avatar)
                .into(userHeadIv);
    }

    /**
     * Does not depend on params, so it can be called before or after setParams.
     */
    public void setCover(String avatar, String coverDesc) {
        Glide.with(getContext()).load(avatar)
                .transform(new CircleCropTransformation(getContext()))
                .placeholder(ResourceIds.DrawableRes.pk_cover_placeholder)
                .into(coverIv);
        descTv.setText(coverDesc);
    }


    /**
     * Immutable set of the fields the card displays, so the view keeps no reference to the rank
     * bean.
     */
    public static class RankUserInfo {
        public final String nickName;
        public final long userId;
        public final String rankLevelName;
        public final int rankLevel;
        public final String avatarUrl;

        public RankUserInfo(String nickName, long userId, String rankLevelName, int rankLevel, String avatarUrl) {
            this.nickName = nickName;
            this.userId = userId;
            this.rankLevelName = rankLevelName;
            this.rankLevel = rankLevel;
            this.avatarUrl = avatarUrl;
        }

        /**
         * Copies fields straight from the bean except the avatar, which comes from its getter; the
         * bean must be non-null.
         */
        public static RankUserInfo fromRankBean(UserRankBean rankBean) {
            return new RankUserInfo(rankBean.nick_name, rankBean.userid, rankBean.rank_level_name, rankBean.rank_level, rankBean.getUser_avatar());
        }
    }

}
