/*
 * A dialog for users who have not unlocked the exclusive expressions, with a guide image, a close
 * button and an action button that opens the app install screen. Callers refresh the button text
 * with updateButtonText before showing it, so the button reads open or install depending on
 * whether the app is present.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.app.KtvAppInstallActivity;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.helper.KtvExclusiveExpressionUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ExpressionGuideDialog extends BaseDialog implements View.OnClickListener {

    private ImageView guideImage;
    private KGTransButton actionButton;
    private ImageView closeButton;

    public ExpressionGuideDialog(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.expression_guide_dialog, null);
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            // The guide statistic is counted only for users without the app, but the install
            // screen is started in both cases.
            if (!KtvExclusiveExpressionUtil.isKtvAppInstalled()) {
                KtvStatistics.onEvent(mContext, "Ktv_zhuanshu_comment_guide");
            }
            Intent intent = new Intent(mContext, KtvAppInstallActivity.class);
            mContext.startActivity(intent);
            dismiss();
        } else if (v == closeButton) {
            dismiss();
        }
    }

    /**
     * Reads the install state on each call, so a reused dialog reflects an app installed since it
     * was last shown.
     */
    public void updateButtonText() {
        if (actionButton != null) {
            if (KtvExclusiveExpressionUtil.isKtvAppInstalled()) {
                actionButton.setText(getContext().getString(ResourceIds.StringIds.guide_open_app));
            } else {
                actionButton.setText(getContext().getString(ResourceIds.StringIds.guide_install_app));
            }
        }
    }

    private void initViews() {
        // The views come from mContentView, which the base dialog holds, so this runs only after
        // super has built the content.
        closeButton = mContentView.findViewById(ResourceIds.ViewIds.guide_close);
        actionButton = mContentView.findViewById(ResourceIds.ViewIds.guide_action);
        guideImage = mContentView.findViewById(ResourceIds.ViewIds.guide_image);

        Glide.with(mContext).load("http://static.example/v2/sing_img/20181107201241145521.png").into(guideImage);

        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }
}
