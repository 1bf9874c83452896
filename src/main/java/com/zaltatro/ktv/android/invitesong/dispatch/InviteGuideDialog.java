/*
 * Builds a guide dialog showing a room title, an invitation line naming the inviter, a
 * circle-cropped avatar and a fixed banner image, on a skin-colored panel. The constructor stores
 * its arguments before initViews, because initViews reads them to fill the texts and load the
 * avatar. Close and confirm both only dismiss. Tapping the checkbox row toggles the box, and
 * onDismiss writes a config preference only when the box is checked, so the choice is recorded
 * however the dialog is dismissed.
 */
package com.zaltatro.ktv.android.invitesong.dispatch;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;

/**
 * 约歌引导弹框
 * 用户可以选择不再提示
 */
public class InviteGuideDialog extends BaseDialog2 implements View.OnClickListener {
    private Activity activity;
    private String imageUrl;
    private String roomTitle;
    private String inviterName;

    /**窗口容器*/
    private View container;

    private ImageView avatarView;
    private TextView titleText;
    private TextView messageText;
    private TextView nameText;
    private ImageView closeView;
    private ImageView bannerImage;
    /**不再提示复选框*/
    private CheckBox guideCheckBox;
    /**不再提示复选框整个View*/
    private View checkRow;
    private Button confirmButton;

    public InviteGuideDialog(Activity activity, String imageUrl, String roomTitle, String inviterName) {
        super(activity);
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.roomTitle = roomTitle;
        this.inviterName = inviterName;

        initViews();
        bindListeners();
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_invite_guide_dialog, null);
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(ResourceIds.ViewIds.ktv_invite_guide_avatar);
        titleText = (TextView) findViewById(ResourceIds.ViewIds.ktv_invite_guide_title);
        messageText = (TextView) findViewById(ResourceIds.ViewIds.ktv_invite_guide_message);
        nameText = (TextView) findViewById(ResourceIds.ViewIds.ktv_invite_guide_name);
        closeView = (ImageView) findViewById(ResourceIds.ViewIds.ktv_invite_guide_close);
        bannerImage = (ImageView) findViewById(ResourceIds.ViewIds.ktv_invite_guide_banner);
        guideCheckBox = (CheckBox) findViewById(ResourceIds.ViewIds.ktv_invite_guide_checkbox);
        confirmButton = (Button) findViewById(ResourceIds.ViewIds.ktv_invite_guide_confirm);
        checkRow = findViewById(ResourceIds.ViewIds.ktv_invite_guide_check_row);
        titleText.setText(roomTitle);
        messageText.setText("邀请" + inviterName + "专属为我唱首歌");
        // container must be found before applyBackground, which sets its drawable and would throw
        // on null.
        container = findViewById(ResourceIds.ViewIds.ktv_invite_guide_container);
        applyBackground();
        loadAvatar(imageUrl);
        Glide.with(activity).load("http://images-a.example/v2/sing_img/20191025153015952259.png")
                .into(bannerImage);
    }

    /**
     * 应用窗口背景
     */
    public void applyBackground() {
        GradientDrawable shapeDrawable = new GradientDrawable();
        // GradientDrawable takes eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left. Here both top corners get a 4dp radius and both bottom
        // corners stay square.
        float radii[] = {DisplayUtils.dip2px(mContext, 4.0F), DisplayUtils.dip2px(mContext, 4.0F), DisplayUtils.dip2px(mContext, 4.0F),
                DisplayUtils.dip2px(mContext, 4.0F), 0, 0, 0, 0};
        shapeDrawable.setCornerRadii(radii);
        // The color is read from the current skin when this runs, so a later skin change does not
        // repaint the panel unless applyBackground is called again.
        shapeDrawable.setColor(SkinManager.getInstance().getColor(SkinColorKeys2.DIALOG_BACKGROUND));
        container.setBackgroundDrawable(shapeDrawable);
    }

    private void bindListeners() {
        checkRow.setOnClickListener(this);
        closeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * ImageUrlUtils completes the URL before loading. The default avatar shows while the image
     * loads, and the result is cropped to a circle.
     */
    public void loadAvatar(String avatar) {
        //头像
        Glide.with(activity).load(ImageUrlUtils.getFullUrl(avatar))
                .placeholder(ResourceIds.DrawableRes.ktv_default_avatar)
                .transform(new BitmapTransformation[] { new CircleCropTransformation(mContext)})
                .into(avatarView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ViewIds.ktv_invite_guide_close) {
            dismiss();
        } else if (id == ResourceIds.ViewIds.ktv_invite_guide_confirm) {
            dismiss();
        } else if (id == ResourceIds.ViewIds.ktv_invite_guide_check_row) {
            // Flips the box, so a click anywhere on the row toggles it; for example, unchecked
            // becomes checked.
            if (guideCheckBox.isChecked()) {
                guideCheckBox.setChecked(false);
            } else {
                guideCheckBox.setChecked(true);
            }
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Only a checked box writes false under the preference key. An unchecked box writes
        // nothing, so a false stored earlier is never reset to true here.
        if (guideCheckBox.isChecked()){
            ConfigPrefs.putBoolean("keyKtvInviteGuidePopupWnd", false);
        }
    }
}
