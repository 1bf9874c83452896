/*
 * Shows a dialog with a group name and, for a logged-in user, that user's avatar cut to a circle.
 * A touch outside does not close it. Tapping the action view opens the nearby main screen with tab
 * index 0 and closes the dialog. The group id from the constructor is added to the screen's
 * arguments only when it is positive, so 0 or a negative id opens the screen without that extra.
 */
package com.zaltatro.ktv.android.nearby.dialog;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.glide.CircleTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.nearby.fragment.LBSNearbyMainFragment;

/**
 * 部落提示浮层，点击跳转到附近部落页
 *
 */
public class TangNoticeDialog extends KtvBaseDialog {

    private String tangName;
    private long tangId;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.du, null);
    }

    public TangNoticeDialog(Context context, String tangName, long tangId) {
        super(context);
        this.tangName = tangName;
        // Both fields must be set before initViews, which shows tangName and captures tangId in
        // the click listener.
        this.tangId = tangId;
        initViews();
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        TextView groupNameText = (TextView) findViewById(R.id.v5);
        groupNameText.setText(tangName);

        ImageView imageIcon = (ImageView) findViewById(R.id.v6);
        // The avatar loads only for a positive user id with non-null user info. Otherwise the
        // image view keeps whatever the layout gave it.
        if (UserSession.getUserId() > 0 && UserSession.getUserInfo() != null) {
            Glide.with(mContext)
            .load(ImageUrlUtils.formatImageUrl(UserSession.getUserInfo().headImgUrl))
            .transform(new CircleTransformation(mContext))
            .placeholder(2130838930)
            .into(imageIcon);
        }

        findViewById(R.id.v7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("ktvSwipeTabCurrentIndex", 0);
                // A zero or negative id leaves key_tangId out of the bundle entirely, rather than
                // sending it as 0.
                if (tangId > 0) {
                    bundle.putLong("key_tangId", tangId);
                }
                // The screen is started first and the dialog is dismissed after.
                FragmentNavigator.startFragment(LBSNearbyMainFragment.class, bundle);
                dismiss();
            }
        });

    }

}
