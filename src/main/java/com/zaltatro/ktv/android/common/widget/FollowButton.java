/*
 * A round follow button that shows the viewer's relation to one user and, on tap, opens a chat or
 * sends a follow request. The caller fills in userId, nickname, image URL, sex and flags through
 * setters, then sets the relation with setFollowStatus or updateFollowState, which picks the label
 * and icon. A tap in a followed state opens chat, or shows a toast on the cover page. Otherwise,
 * after a login check, UpdateStateTask sends the request off the UI thread and onPostExecute moves
 * followStatus to the next relation and redraws. updateSkin repaints the text colours and the
 * outlined or filled background from the current skin.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.request.FollowRequest;
import com.zaltatro.common.userCenter.request.UnfollowRequest;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.DrawableUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class FollowButton extends DrawableCenterTextView {
    /**
     * 无关系
     */
    public static final int R_NO_RELATION = 0;
    /**
     * 已关注
     */
    public static final int R_HAS_FOLLOWED = 1;
    /**
     * 粉丝
     */
    public static final int R_BE_FOLLOWED = 2;
    /**
     * 相互关注
     */
    public static final int R_FOLLOWED_EACH_OTHER = 3;

    public static final int FROM_TYPE_COVER_PAGE = 1; //大图封面页

    private long userId;
    /**
     * Each is only compared with 1, to choose which statistics event a follow tap logs; the star
     * check wins when both are 1.
     */
    private int isStar, isFx;
    private Context mContext;
    private int followStatus;
    /**
     * Mirrors the View's clickable flag and doubles as the in-flight guard, so only one
     * UpdateStateTask runs at a time.
     */
    private boolean clickable;

    private String imageUrl;
    private String nickName;
    private int sex;
    private boolean isInviteListeningTestPage = false;
    private int mUMSPageFrom = 0;
    /**
     * Set to FROM_TYPE_COVER_PAGE to swap chat for a toast and to show the relation as plain text.
     */
    private int fromType;
    public static final int PAGE_FROM_NEARBY_FOR_UMS = 1;

    /**
     * 设置是否为试听邀请页面
     */
    public void setIsInviteListeningTestPage(
            boolean isInviteListeningTestPage) {
        this.isInviteListeningTestPage = isInviteListeningTestPage;
    }

    public void setUMSPageFrom(int pageFrom) {
        mUMSPageFrom = pageFrom;
    }

    public void setFromType(int fromType){
        this.fromType = fromType;
    }

    public FollowButton(Context context) {
        super(context);
        init(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickHandler();
            }
        });
    }

    public void onClickHandler() {
        //刷新状态，去聊天
        if (followStatus == R_HAS_FOLLOWED || followStatus == R_FOLLOWED_EACH_OTHER) {// 已关注\相互关注
            // On the cover page a followed user only gets a toast here, matching the icon-less
            // label set by updateFollowState.
            if(fromType == FROM_TYPE_COVER_PAGE){
                ToastUtils.showToast(mContext, "该好友已关注");
            }else{
                startChatFragment();
            }
        }else {
            // Everything in this runnable is handed to LoginHelper.checkLogin, so it depends on
            // that helper running it.
            LoginHelper.checkLogin(mContext, "FollowButton.onClickHandler", new Runnable() {
                @Override
                public void run() {
                    if (isStar == 1) {
                        KtvStatistics.onEvent(mContext, "ktv_star_follow");
                    } else if (isFx == 1) {
                        KtvStatistics.onEvent(mContext, "ktv_anchor_follow");
                    }
                    /**
                     ** 底导附近页(包括按人和按楼)收听试听状态关注事件
                     */
                    handleFollowRateUmsEvent();
                    handleCoverUmsEvent();
                    // The statistics above are logged before this guard, so they are sent even
                    // when a request is already pending.
                    if (!isClickable()) {
                        return;
                    }
                    //开始异步请求
                    setClickable(false);
                    // The task captures userId and followStatus now, so setter calls made while
                    // the request runs do not change what it sends.
                    new UpdateStateTask(userId, followStatus).execute();
                }
            });
        }
    }

    private void handleCoverUmsEvent() {
        if(fromType == FROM_TYPE_COVER_PAGE){
            KtvStatistics.onEvent(mContext, "ktv_midpage_recommend_follow");
        }
    }

    private void startChatFragment() {
        ChatLauncher.openChatWithInfo(getImageUrl(), getNickName(), userId);
    }

    /**
     * Writes the field directly, so unlike setFollowStatus it always redraws; statuses outside 0
     * to 3 change the field but leave the text and icon as they were.
     */
    public void updateFollowState(int followStatus) {
        this.followStatus = followStatus;
        switch (followStatus) {
            case R_NO_RELATION:
                setFollowBtn(R.drawable.ktv_icon_follow, "关注");
                break;
            case R_HAS_FOLLOWED:
                // Followed states show a chat icon everywhere except the cover page, where they
                // show text only.
                if(fromType != FROM_TYPE_COVER_PAGE){
                    setFollowBtn(R.drawable.ktv_icon_chat, "聊天");
                }else{
                    setFollowBtn(0, "已关注");
                }
                break;
            case R_BE_FOLLOWED:
                setFollowBtn(R.drawable.ktv_icon_follow, "关注");
                break;
            case R_FOLLOWED_EACH_OTHER:
                if (fromType != FROM_TYPE_COVER_PAGE) {
                    setFollowBtn(R.drawable.ktv_icon_chat, "聊天");
                }else{
                    setFollowBtn(0, "相互关注");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置关注文字与icon
     */
    private void setFollowBtn(int res, String desc) {
        setText(desc);
        // A resource id of 0 clears the left icon, which the cover-page labels rely on.
        setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        drawableStateChanged();
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public void setIsFx(int isFx) {
        this.isFx = isFx;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setFollowStatus(int followStatus) {
        // A new button starts at 0, so setFollowStatus(0) on it leaves the text empty; call
        // updateFollowState to force the first draw.
        if (this.followStatus != followStatus) {
            this.followStatus = followStatus;
            updateFollowState(followStatus);
        }
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isClickable() {
        return clickable;
    }

    /**
     * Both flags must change together, because isClickable is overridden to read only the field.
     */
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        this.clickable = clickable;
    }

    /**
     * 试听按钮关注状况统计
     */
    private void umsEventStatus(boolean isSuccess) {
        // The value has the form page#result, for example "2#0" for a failed follow on the
        // invite-listening page.
        String pageType = isInviteListeningTestPage ? "2" : "1";
        StringBuffer buffer = new StringBuffer();
        buffer = buffer.append(pageType).append("#")
                .append(isSuccess ? "1" : "0");

        // 开启新的事件收听试听状态关注
        KtvStatistics.onEventWithValue(mContext, "ktv_av_follow",
                buffer.toString());
    }

    /**
     * 底导附近页(包括按人和按楼)关注状况统计
     */
    private void handleFollowRateUmsEvent() {
        // Counts only follow attempts, meaning statuses with no follow yet, made from the nearby
        // page.
        if ((followStatus == R_NO_RELATION || followStatus == R_BE_FOLLOWED)
                && mUMSPageFrom == PAGE_FROM_NEARBY_FOR_UMS) {
            KtvStatistics.onEvent(mContext, "ktv_av_follow_lbs");
        }
    }

    /**
     * Inner class, so it reads and writes the button's followStatus, sex and mContext and calls
     * its methods on the UI thread in onPostExecute.
     */
    class UpdateStateTask extends AsyncTask<Void, Void, FollowResult> {
        private int mStatus;
        private long mUserId;

        public UpdateStateTask(long userId, int status) {
            mUserId = userId;
            mStatus = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected FollowResult doInBackground(Void... params) {
            try {
                // onClickHandler never starts the task from status 1 or 3, so from this class the
                // follow branch is the one taken.
                if (mStatus == R_HAS_FOLLOWED || mStatus == R_FOLLOWED_EACH_OTHER) {
                    UnfollowRequest request = new UnfollowRequest();
                    return request.send(2, mUserId);
                } else {
                    FollowRequest request = new FollowRequest();
                    return request.send(2, mUserId);
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(FollowResult result) {
            // A null result is reported as a generic failure.
            if (result != null) {
                if (result.getResult() == 1) {
                    updateFollowSucceed();
                } else {
                    updateFollowFail(result.getErrorCode());
                }
            } else {
                updateFollowFail(0);
            }
            // Runs after both success and failure, so the button always becomes tappable again.
            setClickable(true);
        }

        private void updateFollowSucceed() {
            // Each status maps to its next one: 1 to 0, 3 to 2, 0 to 1, and 2 or any other value
            // to 3.
            if (mStatus == R_HAS_FOLLOWED) {
                mStatus = R_NO_RELATION;
            } else if (mStatus == R_FOLLOWED_EACH_OTHER) {
                mStatus = R_BE_FOLLOWED;
            } else if (mStatus == R_NO_RELATION) {
                mStatus = R_HAS_FOLLOWED;
            } else {
                mStatus = R_FOLLOWED_EACH_OTHER;
            }
            // The field is set here as well as inside updateFollowState, so getFollowStatus is
            // already current before the redraw.
            followStatus = mStatus;

            updateFollowState(mStatus);
            umsEventStatus(true);
            ToastUtils.showToast(mContext, "关注成功");
        }

        private void updateFollowFail(int errorCode) {
            umsEventStatus(false);
            String tips = "";
            // Codes 31701 and 31704 load a resource string and replace every "ta" in it by sex: 0
            // gives 她, 1 gives 他, anything else gives TA.
            if (errorCode == 31701) {
                tips = mContext.getString(R.string.ktv_follow_fail_31701);
                if (sex == 0) {
                    tips = tips.replace("ta", "她");
                } else if (sex == 1) {
                    tips = tips.replace("ta", "他");
                } else {
                    tips = tips.replace("ta", "TA");
                }
            } else if (errorCode == 31704) {
                tips = mContext.getString(R.string.ktv_follow_fail_31704);
                if (sex == 0) {
                    tips = tips.replace("ta", "她");
                } else if (sex == 1) {
                    tips = tips.replace("ta", "他");
                } else {
                    tips = tips.replace("ta", "TA");
                }
            } else if (errorCode == 31703) {
                tips = "你关注的用户数已超过上限";
            } else if (errorCode == 31712) {
                tips = "对方的粉丝数已超过上限";
            } else if (errorCode == 20001) {
                tips = "网络繁忙, 请重试";
            } else {
                tips = "关注失败";
            }

            ToastUtils.showToast(mContext, tips);
        }
    }

    @Override
    public void updateSkin() {
        super.updateSkin();
        // Pressed, focused and selected states get white text, and every other state gets the skin
        // text colour.
        ColorStateList normalTs = getColorStateList(Color.WHITE,
                (SkinManager.getInstance().getColor(SkinColorKeys2.KEY_TEXT_COLOR)));
        setTextColor(normalTs);
        // Rebuilt on each skin change, so the outline and fill follow the current theme colour.
        setBackgroundDrawable(getBackgroundDrawable());
    }

    private Drawable getBackgroundDrawable() {
        int themeColor = SkinManager.getInstance().getColor(SkinColorKeys2.KEY_THEME_COLOR);

        int strokeWidth = DisplayUtils.dp2px(mContext, 1.0F);
        // A 50dp radius gives a pill shape for buttons of ordinary height.
        float round = DisplayUtils.dp2px(mContext, 50.0F);

        // Transparent fill with a 1dp theme-coloured stroke, which gives an outlined look.
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(round);
        normal.setColor(0x00000000);
        normal.setStroke(strokeWidth, themeColor);

        // Solid theme-colour fill with no stroke.
        GradientDrawable selected = new GradientDrawable();
        selected.setCornerRadius(round);
        selected.setColor(themeColor);

        return DrawableUtils.combine(normal, selected);
    }

    private ColorStateList getColorStateList(int normal, int selected) {
        // Colours follow the order of the states below, so index 3, the empty state, takes the
        // selected argument.
        int[] colors = new int[]{normal, normal, normal, selected};
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_selected};
        // ColorStateList uses the first state set that matches, and an empty set matches
        // everything, so it must stay last as the fallback.
        states[3] = new int[]{};
        return new ColorStateList(states, colors);
    }
}
