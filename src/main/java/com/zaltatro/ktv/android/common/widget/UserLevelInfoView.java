/*
 * Shows a user's wealth-level badge. It inflates a layout holding one ImageView and loads the
 * level's icon into it with Glide. When there is no level or no icon, it hides the whole view. A
 * tap on the badge posts a UserInfoClickEvent on the default EventBus, carrying the id given to
 * setUserId.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.player.IWealthLevel;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.event.UserInfoClickEvent;
import com.zaltatro.ktv.level.WealthLevelManager;

import de.greenrobot.event.EventBus;

public class UserLevelInfoView extends LinearLayout {

	/**
	 * 财富等级
	 */
	private ImageView mKtvKRoomWealthLevel;
	
	/**
	 * 用户ID
	 */
	private int mUserId;

	public UserLevelInfoView(Context context) {
		this(context, null);
	}

	public UserLevelInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public UserLevelInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout must be inflated before initView, because initView looks up the badge
		// ImageView among the inflated children.
		inflate(getContext(), AppResources.layout.ktv_view_user_level_info, this);
		initView();
	}

	
	/**
	 * 初始化view
	 */
	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		mKtvKRoomWealthLevel = (ImageView) findViewById(AppResources.id.iv_ktv_k_room_wealth_level);
		mKtvKRoomWealthLevel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // An id of 0 means setUserId was never called or was given 0, so the tap posts
                // nothing.
                if (mUserId != 0) {
                    EventBus.getDefault().post(new UserInfoClickEvent(mUserId,2));
                }
            }
        });
	}


	public void setUserId(int userId) {
		this.mUserId = userId;
	}

	public void setWealthLevelInfo(IWealthLevel wealthLevel) {
		// A null level is ignored, so the view keeps whatever it showed before.
		if (wealthLevel != null) {
			int wealthLevelId = wealthLevel.getWealthLevelId();
			setWealthLevelInfo(wealthLevelId);
		}
	}
	
	/**
	 * 设置财富等级信息
	 * 
	 * @param wealthLevelId  财富等级ID
	 */
	public void setWealthLevelInfo(final int wealthLevelId) {
		try {
			String wealthIcon = WealthLevelManager.getInstance().getWealthLevelIcon(wealthLevelId);
			// Both a non-zero id and a non-empty icon URL are needed; otherwise the badge and this
			// container are set to GONE.
			if (wealthLevelId != 0 && !TextUtils.isEmpty(wealthIcon)) {
				setVisibility(View.VISIBLE);
				mKtvKRoomWealthLevel.setVisibility(View.VISIBLE);
				Glide.with(getContext()).load(ImageUrlUtils.formatImageUrl(wealthIcon)).placeholder(AppResources.drawable.ktv_wealth_level_default).into(mKtvKRoomWealthLevel);
			} else {
				mKtvKRoomWealthLevel.setVisibility(View.GONE);
				setVisibility(View.GONE);
			}
		} catch(Exception e) {
			mKtvKRoomWealthLevel.setVisibility(View.GONE);
			setVisibility(View.GONE);
		}
	}
	
}
