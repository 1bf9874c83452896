/*
 * Shows a sign-in success dialog: a title with part of its text enlarged, the logged-in user's
 * circular avatar, and an action view that opens the nearby main screen on tab index 0. The group
 * id from the constructor goes into that screen's arguments only when it is positive. A touch
 * outside does not close it. However the dialog is closed, the dismiss hook stores true under a
 * fixed config key.
 */
package com.zaltatro.ktv.android.nearby.dialog;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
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
import com.zaltatro.ktv.framework.common.util.ConfigManager;

/**
 * 部落签到成功提示浮层
 *
 */
public class TangSignSuccessDialog extends KtvBaseDialog {

    private long tangId;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.e1, null);
    }

    public TangSignSuccessDialog(Context context, long tangId) {
        super(context);
        // Set before initViews, because the click listener created there reads tangId.
        this.tangId = tangId;
        initViews();
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.vm);
        String s = mContext.getString(R.string.id);
        SpannableString spannableString = new SpannableString(s);
        // Strings of three characters or fewer get no span, so the offsets below never go
        // negative.
        if (s.length() > 3) {
            // Enlarges the two characters just before the last one by a factor of 1.3. For a
            // 10-character title, start 10-3=7 and end 10-1=9 cover indexes 7 and 8, and index 9
            // keeps the normal size.
            spannableString.setSpan(new RelativeSizeSpan(1.3f), s.length() - 3, s.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        titleText.setText(spannableString);

        ImageView imageIcon = (ImageView) findViewById(R.id.v6);
        // The avatar loads only when the user id is positive and user info is present. Otherwise
        // the layout's own image stays.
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
                // The id extra is added only for a positive id, so 0 leaves it out.
                if (tangId > 0) {
                    bundle.putLong("key_tangId", tangId);
                }
                FragmentNavigator.startFragment(LBSNearbyMainFragment.class, bundle);
                dismiss();
            }
        });
    }

    @Override
    protected void onDismiss() {
        // Written before the base dismiss work, on every dismiss path, including the action
        // view's.
        ConfigManager.putBoolean("keyGroupTangSignSuccessDialogShowTag", true);
        super.onDismiss();
    }
}
