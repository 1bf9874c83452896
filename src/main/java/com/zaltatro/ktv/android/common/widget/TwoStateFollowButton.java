/*
 * A text button that shows the follow relation with one user and toggles it when tapped, or opens
 * a chat when the status is CAN_CHAT. Callers bind a userId, an optional nickname and image URL,
 * and a status through setFollowStatus. A tap runs a login check, disables further taps and starts
 * UpdateStateTask. The task sends a request off the main thread and, on success, maps the old
 * status to the new one, relabels the button, shows a toast and posts a FollowChangedEvent. Colors
 * and backgrounds come from the skin manager and are reapplied on each drawable state change, skin
 * update and label change.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.userCenter.request.FollowRequest;
import com.zaltatro.common.userCenter.request.FollowRequestV2;
import com.zaltatro.common.userCenter.FollowChangedEvent;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.framework.common.util.FrameworkUtils;

import de.greenrobot.event.EventBus;

public class TwoStateFollowButton extends TextView implements SkinWidget {

	private int userId;
	
    private String imageUrl;
    private String nickName;
	
	/**
	 * -1 means no status yet: taps are ignored, and the first setFollowStatus call always applies
	 * because no real status equals -1.
	 */
	private int followStatus = -1;
	/**
	 * Backs the overridden isClickable and setClickable; View.setOnClickListener in init calls
	 * setClickable(true) when isClickable() is false, so taps are enabled after construction.
	 */
	private boolean clickable;

	/**
	 * When false, a successful request leaves the status and label unchanged and shows no toast
	 * and posts no event.
	 */
	public boolean autoRefresh = true;
	/**
	 * Compound drawables captured by refershColor and tinted by changeDrawableState.
	 */
	private Drawable[] mDrawables;

	private int normalTextColor;
	private int pressedTextColor;
	private Drawable pressedBackground;
	private Drawable normalBackground;
	private ColorFilter mNormalColorFilter;

	private Context mContext;
	
	public static final int R_NO_RELATION = 0;
	public static final int R_HAS_FOLLOWED = 1;
	public static final int R_BE_FOLLOWED = 2;
	public static final int R_FOLLOWED_EACH_OTHER = 3;
    public static final int CAN_CHAT = 4;
	
	/**
	 * Only 1 has an effect: a mutual follow then shows the same label as R_HAS_FOLLOWED.
	 */
	private int type = 0;
	
	public TwoStateFollowButton(Context context) {
		super(context);
		init(context);
	}

	public TwoStateFollowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TwoStateFollowButton(Context context, AttributeSet attrs, int defStyle) {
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

	public void setType(int type){
		this.type = type;
	}
	
	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public void setUserId(int userId){
		this.userId = userId;
	}

	public void onClickHandler() {
		if (followStatus < 0 || !isClickable())
			return;
		
		// The chat opens without the login check or any request.
		if(followStatus == CAN_CHAT){
			startChatFragment();
		}else{
			LoginChecker.checkLogin(mContext, "TwoStateFollowButton:onClickHandler", new Runnable() {
	
				@Override
				public void run() {
					// Taps stay disabled until onPostExecute; the task copies userId and
					// followStatus now, so a later rebind cannot change which user or which
					// request it uses.
					TwoStateFollowButton.this.setClickable(false);
					new UpdateStateTask(userId, followStatus).execute();
				}
			});
			 
		}
	}
	
	private void startChatFragment() {
        ChatLauncher.openChat(getImageUrl(), getNickName(), userId);
	}

	class UpdateStateTask extends AsyncTask<Void, Void, FollowResult> {

	    private int mUserId;
	    private int mStatus;
	    
        public UpdateStateTask(int userId, int status) {
            this.mUserId = userId;
            this.mStatus = status;
        }
        
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        }
        
        @Override
        protected FollowResult doInBackground(Void... params) {
        	FollowResult response = null;
            try {
                // An already followed status, R_HAS_FOLLOWED or R_FOLLOWED_EACH_OTHER, sends
                // FollowRequestV2 and any other status sends FollowRequest, both with 2 and the
                // user id; an exception leaves the response null.
                if (mStatus == R_HAS_FOLLOWED || mStatus == R_FOLLOWED_EACH_OTHER)
                    response = new FollowRequestV2().send(2, mUserId);
                else
                    response = new FollowRequest().send(2, mUserId);
            } catch (Exception e) {
            	
            }
            
            return response;
        }

        @Override
        protected void onPostExecute(FollowResult result) {
            // A null result, from an exception or no response, shows a failure message.
            if(result != null) {
                // Only a status of 1 counts as success; any other status shows a message chosen by
                // the error code.
                if (result.getStatus() == 1) {
                    if(autoRefresh) {
                        updateFollowSucceed();
                    }
                } else {
                    updateFollowFail(result.getErrorCode());
                }
            } else {
                ToastUtil.showToast(mContext, "关注失败");
            }
            // Runs on every outcome, re-enabling taps.
            setClickable(true);
        }

        /**
         * Flips only the own-follow side of the relation: 1→0, 3→2, 0→1, and any other status
         * becomes 3, so R_BE_FOLLOWED becomes R_FOLLOWED_EACH_OTHER after following back.
         */
        private void updateFollowSucceed() {
            if (mStatus == R_HAS_FOLLOWED) {
            	mStatus = R_NO_RELATION;
            } else if (mStatus == R_FOLLOWED_EACH_OTHER) {
            	mStatus = R_BE_FOLLOWED;
            } else if (mStatus == R_NO_RELATION) {
            	mStatus = R_HAS_FOLLOWED;
            } else {
            	mStatus = R_FOLLOWED_EACH_OTHER;
            }
            // The label changes only if the button still shows the requested user; after a rebind
            // the toast and event still go out for the requested user.
            if (userId == mUserId) {
                followStatus = mStatus;
                updateFollowState(followStatus);
            }

            // The event carries 2 when the new status no longer includes own following and 1
            // otherwise, along with the new status.
            if (mStatus == R_NO_RELATION
                    || mStatus == R_BE_FOLLOWED) {
                // 取消关注
                ToastUtil.showToast(mContext, "已取消关注");
                
                EventBus.getDefault().post(new FollowChangedEvent(mUserId, 2, mStatus));

            } else {
                // 关注成功
                ToastUtil.showToast(mContext, "关注成功");
                
                
                EventBus.getDefault().post(new FollowChangedEvent(mUserId, 1, mStatus));
            }
        }

        /**
         * Known error codes pick a specific message, two of them from string resources; any other
         * code keeps the generic failure text.
         */
        private void updateFollowFail(int errorCode) {
            String msg = "关注失败";
            if (errorCode == 31701) {
                msg = mContext.getString(R.string.follow_fail_31701);
            } else if (errorCode == 31704) {
                msg = mContext.getString(R.string.follow_fail_31704);
            } else if (errorCode == 31703) {
                msg = "你关注的用户数已超过上限";
            } else if (errorCode == 31712) {
                msg = "对方的粉丝数已超过上限";
            } else if (errorCode == 20001) {
                msg = "网络繁忙, 请重试";
            }
            ToastUtil.showToast(mContext, msg);
        }
	}

	/**
	 * setFollowBtn restyles through drawableStateChanged, so CAN_CHAT is colored even without its
	 * own background call; unknown values leave the label unchanged.
	 */
	protected void updateFollowState(int state){
		switch (state) {
		case R_NO_RELATION:
			setFollowBtn("关注");
			updateFollowBgStatus();
			break;
		case R_HAS_FOLLOWED:
			setFollowBtn("已关注");
			updateFollowBgUnselectStatus();
			break;
		case R_BE_FOLLOWED:
			setFollowBtn("关注");
			updateFollowBgStatus();
			break;
		case R_FOLLOWED_EACH_OTHER:
			if(type == 1){
				setFollowBtn("已关注");
			}else{
				setFollowBtn("相互关注");
			}
	        updateFollowBgUnselectStatus();
			break;
		case CAN_CHAT:
            setFollowBtn("私信");
            break;
		default:
			break;
		}
	}
	
	private void setFollowBtn(String followText){
		setText(followText);
		drawableStateChanged();
	}
	
	/**
	 * Shifts the canvas to center the text with its compound drawable unless
	 * FrameworkUtils.skipCompoundCentering() is true; the drawables come as left, top, right,
	 * bottom, which is why index 2 is the right one.
	 */
	@Override
    protected void onDraw(Canvas canvas) {
	    Drawable[] drawables = getCompoundDrawables();
		if(drawables.length != 0 && !FrameworkUtils.skipCompoundCentering()) {
		    Drawable leftDrawable = drawables[0];
	        Drawable rightDrawable = drawables[2];
	        
	        Drawable topDrawable = drawables[1];
	        Drawable bottomDrawable = drawables[3];
	        
	        if(leftDrawable == null && rightDrawable == null) {
	            if(topDrawable == null && bottomDrawable == null){
	                float textWidth = getPaint().measureText(getText().toString());
	                // Text alone is centered horizontally: a width of 200 and text of 80 px give
	                // an offset of 60.
	                float drawOffset = (getWidth() - textWidth) / 2;
	                canvas.translate(drawOffset , 0);
	            } else {
	                float textHeight = getLineHeight();
	                int padding = getCompoundDrawablePadding();
                    float upDrawableHeight = topDrawable != null ? topDrawable
                            .getIntrinsicHeight() : bottomDrawable.getIntrinsicHeight();
                    float drawableAreaHeight = textHeight + padding + upDrawableHeight;
                    float drawOffset = (getHeight() - drawableAreaHeight) / 2;
                    
                    canvas.translate(0, drawOffset);
	            }
	        } else {
                int padding = getCompoundDrawablePadding();
                float leftDrawableWidth = leftDrawable != null ? leftDrawable.getIntrinsicWidth()
                        : rightDrawable.getIntrinsicWidth();
                float textWidth = getPaint().measureText(getText().toString());
                float drawableAreaWidth = leftDrawableWidth + textWidth + padding;

                // Drawable, padding and text are centered horizontally: 200 - (24 + 8 + 80) = 88
                // gives an offset of 44; when both side drawables exist only the left one is
                // measured.
                float leftDrawableAreaWidth = getWidth() - drawableAreaWidth;
                float drawOffset = leftDrawableAreaWidth / 2;

                canvas.translate(drawOffset, 0);
	        }
		}
        super.onDraw(canvas);
    }
	
	public void setFollowStatus(int status) {
		// Setting the same status returns early without restyling.
		if (followStatus == status) return;
		
		followStatus = status;
		updateFollowState(status);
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

    /**
     * Clickability is tracked in a separate field. The view's own clickable flag is untouched, so
     * the click listener still fires; onClickHandler skips a tap while this field is false.
     */
    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;  
    }

    @Override
    public void updateSkin() {
        refershColor();
        changeDrawableState();
    }

    /**
     * The framework calls this on press, focus and selection changes, and setFollowBtn calls it
     * directly, so colors track both the state and the label.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        changeDrawableState();
    }

    private void updateFollowBgStatus() {
        changeDrawableState();
    }

    private void changeDrawableState() {
        // Colors and backgrounds are read from the skin manager on every call, so a skin change
        // appears on the next restyle.
        normalTextColor = SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_COLOR);
        pressedTextColor = Color.WHITE;
        
        pressedBackground = SkinResourceManager.getInstance().getDrawable("skin_common_widget_solid_corner", R.drawable.follow_btn_solid_corner);
        normalBackground = SkinResourceManager.getInstance().getDrawable("skin_common_widget_stroke_corner", R.drawable.follow_btn_stroke_corner);
        
        if (followStatus == R_NO_RELATION 
                || followStatus == R_BE_FOLLOWED) {
            // not yet followed: filled look by default, outlined while pressed
            setTextColor(isPressed() || isSelected() || isFocused() ? normalTextColor : pressedTextColor);
            setBackgroundDrawable(isPressed() || isFocused() || isSelected() ? normalBackground : pressedBackground);
        } else if(followStatus==R_FOLLOWED_EACH_OTHER || followStatus==R_HAS_FOLLOWED){
            setTextColor(isPressed() || isSelected() || isFocused() ? pressedTextColor : normalTextColor);
            setBackgroundDrawable(isPressed() || isFocused() || isSelected() ? pressedBackground : normalBackground);
        } else {
            setTextColor(isPressed() || isSelected() || isFocused() ? pressedTextColor : normalTextColor);
            setBackgroundDrawable(isPressed() || isFocused() || isSelected() ? pressedBackground : normalBackground);
        }
        
        refershColor();
        
        if(mDrawables != null) {
            for(Drawable drawable : mDrawables) {
                if(drawable != null) {
                    // mutate gives the drawable its own state, so the color filter does not reach
                    // other users of the same resource drawable.
                    drawable.mutate();
                    drawable.setColorFilter(mNormalColorFilter);
                }
            }
        }
    }

    private void refershColor() {
        mDrawables = getCompoundDrawables();
        // Compound drawables are tinted white for not-yet-followed statuses and with the primary
        // color otherwise, whatever the press state; in updateSkin this first runs with the
        // previous colors, then changeDrawableState recomputes them and calls it again.
        int normalColor = (followStatus == R_NO_RELATION 
                || followStatus == R_BE_FOLLOWED)? pressedTextColor : normalTextColor;
        mNormalColorFilter = SkinResourceManager.getInstance().getColorFilter(normalColor);
    }

    private void updateFollowBgUnselectStatus() {
        changeDrawableState();
    }
}
