/*
 * A dialog without a title that shows a round user image and logs statistics events when it is
 * shown and when either button is pressed. The positive button reaches an OnFollowConfirmListener
 * only for a logged-in user; otherwise it opens login instead.
 */
package com.zaltatro.ktv.android.playopus.chorus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class FollowGuideDialog extends KtvBaseDialog implements
        OnDialogClickListener {

    private ImageView imageView;
    private OnFollowConfirmListener listener;

    public FollowGuideDialog(Activity activity) {
        super(activity);
        // initViews looks up the image view after the base constructor has run, and loadImage
        // later draws into that view.
        initViews();
        setTitleVisible(false);
        setOnDialogClickListener(this);
    }

    /**
     * Loads the image cropped to a circle, showing a default drawable until it arrives.
     */
    public void loadImage(String url) {
        Glide.with(mContext).load(url)
                .placeholder(ResourceIds.DrawableRes.follow_guide_default_image)
                .transform(new CircleCropTransformation(mContext)).into(imageView);
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.follow_guide_dialog, null);
    }

    private void initViews() {
        imageView = (ImageView) findViewById(ResourceIds.ViewIds.follow_guide_image);
    }

    @Override
    public void show() {
        super.show();
        KtvStatistics.onEvent(mContext, "ktv_show_follow_gudience");
    }

    public void setListener(OnFollowConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPositiveClick() {
        if (listener != null) {
            // A logged-out user is sent to login and the listener is not called, so no
            // confirmation happens on this press.
            if (!UserManager.isLoggedIn()) {
                LoginHelper.startLogin(mContext);
                return;
            }
            KtvStatistics.onEvent(mContext, "ktv_click_followgudience_ok");
            listener.onConfirm();
        }
    }

    @Override
    public void onNegativeClick() {
        // Only records the refusal event, and only when a listener is set.
        if (listener != null) {
            KtvStatistics.onEvent(mContext, "ktv_click_followgudience_refuse");
        }
    }

    @Override
    public void onOptionClick(DialogOption dialogOption) {

    }

    public interface OnFollowConfirmListener {
        public void onConfirm();
    }


}
