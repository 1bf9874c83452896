/*
 * A dialog showing a judge badge with a certificate photo. showWithPhoto sets the photo, records
 * through JudgeStateHelper that the badge was shown and displays the dialog. The level button
 * leads through LoginHelper.checkLogin to JudgeLevelFragment, and the close button dismisses.
 * Touches outside the dialog do not cancel it.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.match.activity.JudgeLevelFragment;
import com.zaltatro.ktv.android.match.helper.JudgeStateHelper;

/**
 * 评委徽章弹窗
 *
 */
public class JudgeBadgeDialog extends BaseDialog implements View.OnClickListener {
    private View levelButton, closeButton;
    ImageView photoImage;

    public JudgeBadgeDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        levelButton = findViewById(R.id.ktv_judge_dialog_level_detail);
        closeButton = findViewById(R.id.ktv_judge_dialog_close);
        findViewById(R.id.ktv_judge_dialog_content_layout);
        photoImage = (ImageView) findViewById(R.id.ktv_judge_certificate_photo);
        levelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.getAttributes();
        window.setGravity(Gravity.CENTER);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_dialog_judge_badge, null);
    }

    /**
     * A null photo keeps the image from the layout. The badge is marked as shown on every call,
     * before the dialog appears.
     */
    public void showWithPhoto(Bitmap photo) {
        if (photo != null) {
            photoImage.setImageBitmap(photo);
        }
        JudgeStateHelper.getInstance().markBadgeShown();
        super.show();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.ktv_judge_dialog_level_detail) {
            // The dialog is dismissed only when the user id is positive, so otherwise it stays up
            // while checkLogin handles the user. The Runnable given to checkLogin launches
            // JudgeLevelFragment with null arguments.
            if (UserInfoHelper.getUserId() > 0) {
                JudgeBadgeDialog.this.dismiss();
            }
            LoginHelper.checkLogin(mContext, new Runnable() {
                @Override
                public void run() {
                    FragmentLauncher.launch(JudgeLevelFragment.class, null);
                }
            });
        } else if (id == R.id.ktv_judge_dialog_close) {
            dismiss();
        }
    }
}
