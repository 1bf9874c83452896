/*
 * Title bar for a singing animation. It inflates its layout in every constructor path, then
 * exposes setters that write a user name into a text view and a weekly rank level into a
 * level-info view. Both setters dereference views found during inflation, so they rely on the
 * layout containing those ids.
 */
package com.zaltatro.ktv.android.live.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.UserLevelInfoView;

public class KRoomSingAnimationTitleView extends ConstraintLayout {

    private TextView titleText;
    private UserLevelInfoView levelInfoView;

    private boolean initialized = false;

    public KRoomSingAnimationTitleView(Context context) {
        this(context, null);
    }

    public KRoomSingAnimationTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KRoomSingAnimationTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 设置周榜等级
     *
     * @param rankVal 周榜等级
     */
    public void setWeekRankLevelInfo(int rankVal) {
        levelInfoView.setWeekRankLevelInfo(rankVal);
    }

    public void setUserName(CharSequence name) {
        titleText.setText(name);
    }

    /**
     * All three constructors reach this through the three-argument one, so the child views exist
     * before any setter can run.
     */
    private void initViews() {
        inflate(getContext(), R.layout.kroom_sing_animation_title_view, this);
        levelInfoView = (UserLevelInfoView) findViewById(R.id.level_info_view);
        titleText = (TextView) findViewById(R.id.user_name);
    }

}
