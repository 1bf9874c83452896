/*
 * Shows the end-of-live screen: host avatar, a blurred copy of the avatar as background, audience
 * count, live duration and a coin figure that is the host's earnings for the anchor and the
 * viewer's spending otherwise. Room data comes from a parcelled LiveRoomEntity in the arguments,
 * or from GetCreateRoomInfoProtocol by playerId when none is passed. A follow status code drives
 * the main button: -1 makes checkRelation fetch it, updateFocusState turns it into a label and a
 * tag, onClick acts on that tag, and a successful FollowProtocol reply flips both the code and the
 * label. For the anchor the button always just closes the screen.
 */
package com.zaltatro.ktv.android.live.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.msgcenter.entity.UserRelation;
import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.glide.RoundedCornersTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.live.protocol.CheckRelationProtocol;
import com.zaltatro.ktv.android.live.protocol.FollowProtocol;
import com.zaltatro.ktv.android.live.protocol.GetCreateRoomInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;

import rx.Observer;

/**
 * 直播结束页面
 */
public class LiveEndFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /**
     * Read from ROOM_ID, then replaced by the entity's own room id when an entity is passed in.
     */
    private int roomId; 
    // k豆
    private TextView ktv_live_end_txt_kcoin;
    // 头像
    private ImageView ktv_live_end_img_head;
    // 直播背景
    private ImageView ktv_live_end_img_bg;
    /**
     * Close icon; a click finishes the screen.
     */
    private ImageView ktv_live_end_img_close;
    // k豆提示语
    private TextView ktv_live_end_txt_tip;
    // 观众数量
    private TextView ktv_live_end_txt_guest_num;
    // 直播时间
    private TextView ktv_live_end_txt_live_time;
    // 主播昵称
    private TextView ktv_live_end_txt_name;
    // 更多直播Button
    private TextView ktv_live_end_txt_more_live;
    // 关注Button
    private TextView ktv_live_end_txt_focus;
    
    private LiveRoomEntity mLiveInfo;
    /**
     * Server relation code for the viewed host. -1 (the argument default) means not yet known. 0
     * and 2 show the follow label; any other value hides the extra button and turns this one into
     * a link to more lives.
     */
    private int mFollowStatus;
    /**
     * Pill-shaped backgrounds made in initGradient: solid blue, and white at low opacity.
     */
    private GradientDrawable mFocusBg, mUnFocusBg;
    /**
     * From IS_ROOM_ANCHOR; defaults to false, giving the viewer layout.
     */
    private boolean mIsAnchor;
    
    /**
     * String tags put on the focus button so onClick knows what the button currently means.
     */
    private final String TAG_MORE = "tag_more";
    private final String TAG_FOCUS = "tag_focus";
    private final String TAG_UN_FOCUS = "tag_un_focus";
    private final String TAG_BACK = "tag_back";
    
    /**
     * Host id from ANCHOR_ID, used for the room info request, the relation check and the follow
     * request.
     */
    private int playerId;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout params are not applied
        // against the container.
        return inflater.inflate(R.layout.go, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adjustStatusbarByMargin(R.id.abw, 0);
        initView(view);
        // initView must run first, because initData writes straight into the views it looks up.
        initData();
    }

    private void initView(View view) {
        ktv_live_end_img_head = (ImageView) view.findViewById(R.id.aby);
        ktv_live_end_img_bg = (ImageView) view.findViewById(R.id.abv);
        ktv_live_end_img_close = (ImageView) view.findViewById(R.id.abx);
        ktv_live_end_txt_name = (TextView) view.findViewById(R.id.abz);
        ktv_live_end_txt_more_live = (TextView) view.findViewById(R.id.ac5);
        ktv_live_end_txt_focus = (TextView) view.findViewById(R.id.ac4);
        ktv_live_end_txt_kcoin = (TextView) view.findViewById(R.id.ac2);
        
        ktv_live_end_txt_tip = (TextView) view.findViewById(R.id.ac3);
        ktv_live_end_txt_guest_num = (TextView) view.findViewById(R.id.ac1);
        ktv_live_end_txt_live_time = (TextView) view.findViewById(R.id.ac0);

        addListener();
    }

    private void addListener() {
        ktv_live_end_img_close.setOnClickListener(this);
        ktv_live_end_txt_more_live.setOnClickListener(this);
        ktv_live_end_txt_focus.setOnClickListener(this);
    }

    private void initData() {
        initGradient();
        roomId = getArguments().getInt("ROOM_ID");
        mFollowStatus = getArguments().getInt("flag_live_follow_status", -1);
        mLiveInfo = getArguments().getParcelable("flag_live_end_info");
        playerId = getArguments().getInt("ANCHOR_ID");
        mIsAnchor = getArguments().getBoolean("IS_ROOM_ANCHOR");
        
        ktv_live_end_txt_focus.setBackgroundDrawable(mFocusBg);
        
        // With an entity the screen renders at once. Without one, requestData fills it in later.
        // The follow button is set up either way, since it doesn't depend on room data.
        if (mLiveInfo != null) {
            roomId = mLiveInfo.getRoomId();
            setUpView();
        } else {
            requestData();
        }
        updateFocusState();
    }

    private void setUpView() {
        // Anchor: tip string oj with getKdou. Viewer: tip string oi with getConsume.
        if(mIsAnchor){
            ktv_live_end_txt_tip.setText(getResources().getString(R.string.oj));
            ktv_live_end_txt_kcoin.setText(String.valueOf(mLiveInfo.getKdou()));
        } else {
            ktv_live_end_txt_tip.setText(getResources().getString(R.string.oi));
            ktv_live_end_txt_kcoin.setText(String.valueOf(mLiveInfo.getConsume()));
        }
        
        ktv_live_end_txt_guest_num.setText(String.valueOf(mLiveInfo.getRoomNum()));
        ktv_live_end_txt_live_time.setText(TextFormatter.formatTime(mLiveInfo.getLivetime()));
        // The 100dp value is converted to pixels once and passed for both corner arguments of the
        // avatar transformation.
        float corner = NetworkUtils2.dip2px(context, 100.0F);
        Glide.with(this).load(ImageUrlUtils.getImageUrl(mLiveInfo.getPlayerBase().getHeadImg()))
        .transform(new RoundedCornersTransformation(context, -1, NetworkUtils2.dip2px(context, 2.0F), corner, corner))
        .placeholder(R.drawable.b26)
        .into(ktv_live_end_img_head);
        
        // Loads the same head image again as a Bitmap and shrinks it to one eighth per side before
        // using it as the background. For example, 640x480 becomes 80x60, which looks soft once
        // stretched across the screen.
        Glide.with(this).load(ImageUrlUtils.getImageUrl(mLiveInfo.getPlayerBase().getHeadImg()))
         .asBitmap().into(new SimpleTarget<Bitmap>() {
             @Override
             public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                 Drawable drawable = DrawableUtil.toDrawable(BitmapUtil.scale(bitmap, bitmap.getWidth() / 8, bitmap.getHeight() / 8));
                 ktv_live_end_img_bg.setImageDrawable(drawable);
             }
         });
        
        ktv_live_end_txt_name.setText(mLiveInfo.getPlayerBase().getNickname());
    }

    private void updateFocusState() {
        // For the anchor, the follow status is ignored: the extra button is hidden and the main
        // button becomes a translucent back button.
        if (mIsAnchor) {
            ktv_live_end_txt_more_live.setVisibility(View.GONE);
            ktv_live_end_txt_focus.setVisibility(View.VISIBLE);
            ktv_live_end_txt_focus.setTag(TAG_BACK);
            ktv_live_end_txt_focus.setBackgroundDrawable(mUnFocusBg);
            ktv_live_end_txt_focus.setText("返回");
        } else {
            // Returns without touching the button; checkRelation's onNext stores the real code and
            // calls this method again.
            if (mFollowStatus == -1) {
                checkRelation();
                return;
            }
            // The viewer branch changes text, tag and visibility but not the background, so the
            // blue background from initData stays.
            if(mFollowStatus != 0 && mFollowStatus != 2) {
                ktv_live_end_txt_more_live.setVisibility(View.GONE);
                ktv_live_end_txt_focus.setText("查看更多直播");
                ktv_live_end_txt_focus.setTag(TAG_MORE);
            } else {
                ktv_live_end_txt_more_live.setVisibility(View.VISIBLE);
                ktv_live_end_txt_focus.setText(getText(R.string.og));
                ktv_live_end_txt_focus.setTag(TAG_FOCUS);
                
            }
        }
    }
    
    private void initGradient() {
        mFocusBg = new GradientDrawable();
        mFocusBg.setColor(Color.parseColor("#2299ED"));
        // The radius is half of 50dp, i.e. 25dp in pixels; the same value is used for both
        // drawables.
        mFocusBg.setCornerRadius(NetworkUtils2.dip2px(context, 50.0F) / 2);
        
        mUnFocusBg = new GradientDrawable();
        // ARGB: alpha 0x26 of 0xFF, about 15% opaque white.
        mUnFocusBg.setColor(Color.parseColor("#26FFFFFF"));
        mUnFocusBg.setCornerRadius(NetworkUtils2.dip2px(context, 50.0F) / 2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.abx) {
            finish();
        } else if (id == R.id.ac5) {
            goToLiveList();
        } else if (id == R.id.ac4) {
            // The tag comes from updateFocusState or updateFollowSucceed. If no tag has been set
            // yet, it is null: TextUtils.equals then fails both checks, and the click falls
            // through to the status test.
            String tag = (String) v.getTag();
            if (TextUtils.equals(tag, TAG_MORE)) {
                goToLiveList();
            } else if (TextUtils.equals(tag, TAG_BACK)){
                KtvStatistics.onEvent(context, "ktv_live_listener_end_quit");
                finish();
            } else if (mFollowStatus == -1) {
                // Follow state still unknown: ask the server again instead of following.
                checkRelation();
            } else {
                // With a known status, both TAG_FOCUS and TAG_UN_FOCUS end here. followBtn is
                // handed to LoginHelper.checkLogin as a Runnable rather than called directly.
                LoginHelper.checkLogin(context, new Runnable() {
                    @Override
                    public void run() {
                        followBtn();
                    }
                });
            }
        }
    }

    private void requestData() {
        new GetCreateRoomInfoProtocol(context).request(playerId, new GetCreateRoomInfoProtocol.Callback() {
            @Override
            public void onSuccess(LiveRoomEntity item) {
                // The reply can arrive after the view is destroyed; this guard stops it from
                // writing to dead views.
                if (getView() == null) {
                    return;
                }
                mLiveInfo = item;
                if (mLiveInfo != null) {
                    setUpView();
                }
            }

            @Override
            public void onFail(int code, String message, ProtocolError error) {
                if (getView() == null) {
                    return;
                }
                // The dialog's button closes the screen, because there is nothing to show without
                // room data.
                KtvDialogs.showMessage(context, "获取房间信息失败，请重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent fetches the relation again and redraws the button from the fresh code.
        checkRelation();
    }

    public void checkRelation() {
        // onNext overwrites mFollowStatus with the server value and redraws the button. A failure
        // only shows a toast and leaves the status, and the button, as they were.
        new CheckRelationProtocol().request(playerId, new Observer<UserRelation>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(context, "获取用户关系失败");
            }

            @Override
            public void onNext(UserRelation response) {
                if (getView() == null) {
                    return;
                }
                mFollowStatus = response.status;
                updateFocusState();
            }
        });
    }

    public void goToLiveList() {
        KtvStatistics.onEvent(context, "ktv_live_listener_end_more");
        
        // If FragmentLauncher.findFragment returns an existing list fragment, that one is reused
        // through startFragmentFromRecent; otherwise this screen is replaced by a new list.
        if (com.zaltatro.common.base.FragmentLauncher.findFragment(LiveRoomListFragment.class) != null) {
            startFragmentFromRecent(LiveRoomListFragment.class, null);
        } else {
            replaceFragment(LiveRoomListFragment.class, null);
        }
    }

    public void followBtn() {
        KtvStatistics.onEvent(context, "ktv_live_listener_end_follow");
        
        FollowProtocol protocol = new FollowProtocol();
        // Sends the current code, not a target code, together with the host id; the reply goes to
        // UpdateFollowResultObserver.
        protocol.request(mFollowStatus, playerId, UpdateFollowResultObserver);
        
    }

    private void updateFollowSucceed() {
        int flagUnAttention = 1;
        int flagAttention = 0;
        int flagMutualAttention = 3;
        int flagNotKnown = 2;
        
        // Codes 1 and 3 go to the follow label on blue, as 1→0 and 3→2. Codes 0 and 2 go to 已关注 on
        // translucent, as 0→1 and 2→3. For example, a viewer at 0 who follows ends at 1, and a
        // second success brings it back to 0.
        if (mFollowStatus != flagNotKnown && mFollowStatus != flagAttention) {
            ktv_live_end_txt_focus.setBackgroundDrawable(mFocusBg);
            ktv_live_end_txt_focus.setText(getText(R.string.og));
            ktv_live_end_txt_focus.setTag(TAG_FOCUS);
            if (mFollowStatus == flagUnAttention) {
                mFollowStatus = flagAttention;
            }
            if (mFollowStatus == flagMutualAttention) {
                mFollowStatus = flagNotKnown;
            }
            
        } else {
            ktv_live_end_txt_focus.setBackgroundDrawable(mUnFocusBg);
            ktv_live_end_txt_focus.setText("已关注");
            ktv_live_end_txt_focus.setTag(TAG_UN_FOCUS);
            if (mFollowStatus == flagAttention) {
                mFollowStatus = flagUnAttention;
            }
            if (mFollowStatus == flagNotKnown) {
                mFollowStatus = flagMutualAttention;
            }
        }
    }
    
    // 是否关注的observer
    Observer<FollowResult> UpdateFollowResultObserver = new Observer<FollowResult>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            ToastUtils.show(context, "获取用户关系失败");
        }

        @Override
        public void onNext(FollowResult result) {
            // Only a result status of 1 changes anything; any other status leaves the button and
            // the code untouched without a message.
            if (result.getStatus() == 1) {
                updateFollowSucceed();
            }
        }
    };
}
