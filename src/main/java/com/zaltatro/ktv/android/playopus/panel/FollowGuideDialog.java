/*
 * Dialog with a single avatar-style image asking the user to follow a player. Right after the base
 * constructor, the image view is looked up, the title is hidden and button taps are routed to this
 * object. A positive tap sends users who are not logged in to login instead of confirming; for
 * logged-in users it logs an event and calls FollowConfirmListener.onConfirm. A negative tap only
 * logs an event, and only when a listener is set.
 */
package com.zaltatro.ktv.android.playopus.panel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.dialog8.DialogMenuItem;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class FollowGuideDialog extends KtvBaseDialog implements OnDialogClickListener{

    private ImageView guideImage;
    private FollowConfirmListener listener;

    public interface FollowConfirmListener {
        public void onConfirm();
    }


    public FollowGuideDialog(Activity context) {
        super(context);
        initViews();
        setTitleVisible(false);
        setDialogClickListener(this);
    }

    /**
     * Loads url with Glide into the image, shows the default avatar while loading and applies
     * AvatarTransformation to the result.
     */
    public void loadImage(String url) {
        com.bumptech.glide.Glide.with(mContext).load(url)
                .placeholder(ResourceIds.DrawableIds.defaultAvatar)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new AvatarTransformation(mContext)})
                .into(guideImage);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.followGuideDialog, null);
    }

    private void initViews() {
        guideImage = (ImageView)findViewById(ResourceIds.ViewIds.followGuideImage);
    }

    @Override
    public void show() {
        super.show();
        KtvStatistics.onEvent(mContext, "ktv_show_follow_gudience");
    }

    public void setListener(FollowConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPositiveClick() {
        if (listener != null) {
            if(!UserInfoHelper.isLoggedIn()){
                LoginHelper.startLogin(mContext);
            }else{
                // 关注引导弹窗，点击确定上报
                KtvStatistics.onEvent(mContext, "ktv_click_followgudience_ok");
                listener.onConfirm();
            }
        }
    }

    @Override
    public void onOptionClick(DialogMenuItem item) {
    }
    @Override
    public void onNegativeClick() {
        if (listener != null) {
            // 关注引导弹窗，点击取消上报
            KtvStatistics.onEvent(mContext, "ktv_click_followgudience_refuse");
        }
    }

}
