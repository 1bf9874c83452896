/*
 * Shows an invitation dialog with the inviter's avatar, a song title and a message built from the
 * inviter's nickname. The constructor stores its arguments, fills the views, rounds and colours
 * the header, starts the avatar load, and then wires the clicks. The close and confirm buttons
 * both only dismiss the dialog. Tapping the "no remind" row toggles a checkbox, and onDismiss
 * reads that checkbox to decide whether to turn the invite guide preference off.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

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

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;

/**
 * 邀请演唱弹框
 */
public class InviteSongDialog extends BaseDialog implements View.OnClickListener {
    private ImageView coverImage, closeButton, decorImage;
    private TextView titleView, messageView, hintView;
    private CheckBox noRemindCheck;
    private Button confirmButton;
    private Activity activity;
    private String avatarUrl, songName, inviterNickname;
    private View checkRow, bgView;

    /**
     * Fields are assigned before initViews because initViews reads songName, inviterNickname and
     * avatarUrl. initViews runs before bindListeners because the listeners attach to views that
     * initViews looks up. findViewById expects the layout from getContentView to be in place once
     * super(activity) returns.
     */
    public InviteSongDialog(Activity activity, String avatarUrl, String songName, String inviterNickname) {
        super(activity);
        this.activity = activity;
        this.avatarUrl = avatarUrl;
        this.songName = songName;
        this.inviterNickname = inviterNickname;

        initViews();
        bindListeners();
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        // With a null parent, the root element's layout params in the XML are not applied from any
        // parent.
        return layoutInflater.inflate(R.layout.dialog_invite_song, null);
    }

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.invite_avatar);
        titleView = (TextView) findViewById(R.id.invite_song_name);
        messageView = (TextView) findViewById(R.id.invite_message);
        hintView = (TextView) findViewById(R.id.invite_hint);
        closeButton = (ImageView) findViewById(R.id.invite_close);
        decorImage = (ImageView) findViewById(R.id.invite_decor);
        noRemindCheck = (CheckBox) findViewById(R.id.invite_no_remind_check);
        confirmButton = (Button) findViewById(R.id.invite_confirm);
        checkRow = findViewById(R.id.invite_no_remind_layout);
        titleView.setText(songName);
        // The nickname is concatenated straight into the fixed Chinese template, so a null
        // nickname shows as the text "null".
        messageView.setText("邀请" + inviterNickname + "专属为我唱首歌");
        bgView = findViewById(R.id.invite_header);
        // This call must follow the bgView lookup on the line above, because setRoundedBackground
        // paints bgView.
        setRoundedBackground();
        loadAvatar(avatarUrl);
    }

    /**
     * 设置背景
     */
    public void setRoundedBackground() {
        GradientDrawable radius = new GradientDrawable();
        // GradientDrawable reads the radii as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left. Here the two top corners get 4dp and the bottom corners stay
        // square.
        radius.setCornerRadii(new float[]{ScreenUtils.dip2px(mContext, 4.0F), ScreenUtils.dip2px(mContext, 4.0F), ScreenUtils.dip2px(mContext, 4.0F), ScreenUtils.dip2px(mContext, 4.0F), 0.0F, 0.0F, 0.0F, 0.0F});
        // The skin's primary colour is read once, at the time of the call.
        radius.setColor(SkinManager.getInstance().getColor(SkinColorType.PRIMARY));
        bgView.setBackgroundDrawable(radius);
    }

    private void bindListeners() {
        checkRow.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 加载头像
     *
     * @param url 地址
     */
    public void loadAvatar(String url) {
        // Binding the request to the activity ties the load to that activity's lifecycle. The
        // default avatar shows until the formatted URL loads, and AvatarTransformation is then
        // applied.
        Glide.with(activity)
                .load(ImageUrlUtils.formatAvatarUrl(url))
                .placeholder(R.drawable.default_avatar)
                .transform(new BitmapTransformation[]{(BitmapTransformation) new AvatarTransformation(mContext)})
                .into(coverImage);
    }

    @Override
    public void onClick(View v) {
        // Close and confirm take the same path, so in either case onDismiss decides what is saved
        // from the checkbox state alone.
        int id = v.getId();
        if (id == R.id.invite_close) {
            dismiss();

        } else if (id == R.id.invite_confirm) {
            dismiss();

        } else if (id == R.id.invite_no_remind_layout) {
            // The whole row acts as the checkbox's touch target by flipping its current state.
            if (noRemindCheck.isChecked()) {
                noRemindCheck.setChecked(false);
            } else {
                noRemindCheck.setChecked(true);
            }
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // The preference is only ever written as false here. Leaving the box unchecked writes
        // nothing, so an earlier false is never reset to true.
        if (noRemindCheck.isChecked()) {
            KtvPreferences.putBoolean("keyKtvInviteGuidePopupWnd", false);
        }
    }
}
