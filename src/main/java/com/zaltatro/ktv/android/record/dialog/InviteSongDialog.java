/*
 * Shows an invitation from another player to sing a song, with their avatar, nickname, the song, a
 * detail line and the coin reward. setInviteData stores the fields and binds them to the views at
 * once. The record button runs the caller's OnGoRecordListener and closes the dialog. A "don't
 * remind" checkbox saves a config flag. Once that flag is set, show() skips the dialog and calls
 * the listener directly.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.attrs.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.CircleTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 点歌弹窗
 */
public class InviteSongDialog extends KtvBaseDialog implements
        View.OnClickListener {
    private TextView nicknameView, inviteText, songNameView, selfPickHintView, detailText, coinsText, descText;
    private ImageView closeButton, avatarView, coverImageView;
    private Button recordButton, secondaryButton;
    private CheckBox dontRemindCheckBox;
    private View backgroundView, clickArea;
    private Activity activity;
    private OnGoRecordListener listener;
    private PlayerBase player;
    private String songTitle, subTitle, detail, coverImageUrl;
    private long coinCount;
    private int pickMode;

    /**
     * Binds immediately, so player must be non-null; bindData reads its head image, nickname and
     * sex.
     */
    public void setInviteData(PlayerBase player, String songTitle, String subTitle, String coverImageUrl,
            String detail, long coinCount, int pickMode) {
        this.player = player;
        this.songTitle = songTitle;
        this.subTitle = subTitle;
        this.coverImageUrl = coverImageUrl;
        this.detail = detail;
        this.coinCount = coinCount;
        this.pickMode = pickMode;
        bindData();
    }

    public InviteSongDialog(Context context) {
        super(context);
        // The context must be an Activity or this cast throws. It is used as the context for
        // statistics events.
        activity = (Activity) context;
        initViews();
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.m_, null);
    }

    private void initViews() {
        nicknameView = (TextView) findViewById(R.id.b_1);
        avatarView = (ImageView) findViewById(R.id.aa3);
        inviteText = (TextView) findViewById(R.id.b_2);
        songNameView = (TextView) findViewById(R.id.b_4);
        selfPickHintView = (TextView) findViewById(R.id.b_5);
        coverImageView = (ImageView) findViewById(R.id.b_7);
        detailText = (TextView) findViewById(R.id.b_8);
        coinsText = (TextView) findViewById(R.id.b_9);
        descText = (TextView) findViewById(R.id.b_6);
        clickArea = findViewById(R.id.b__);
        dontRemindCheckBox = (CheckBox) findViewById(R.id.b_a);
        secondaryButton = (Button) findViewById(R.id.b_b);
        recordButton = (Button) findViewById(R.id.b_c);
        closeButton = (ImageView) findViewById(R.id.b_3);
        closeButton.setOnClickListener(this);
        clickArea.setOnClickListener(this);
        dontRemindCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Written on every toggle, so the latest state applies to the next show().
                        ConfigManager.putBoolean("keyKtvMessageInviteGuide", isChecked);
                    }
                });
        backgroundView = findViewById(R.id.b_0);
        applyCornerBackground();
        // Outside touches do not close it; only the close image or the record button dismiss it.
        setCanceledOnTouchOutside(false);
    }

    public void applyCornerBackground() {
        GradientDrawable bgGradient = new GradientDrawable();
        // GradientDrawable takes radius pairs in top-left, top-right, bottom-right, bottom-left
        // order, so only the top corners are rounded by 4dp.
        bgGradient.setCornerRadii(new float[]{
                NetworkUtils2.dip2px(mContext, 4.0f),
                NetworkUtils2.dip2px(mContext, 4.0f),
                NetworkUtils2.dip2px(mContext, 4.0f),
                NetworkUtils2.dip2px(mContext, 4.0f),
                0,
                0,
                0,
                0
        });
        bgGradient.setColor(SkinManager.getInstance().getColor(SkinColorKeys.DIALOG_BACKGROUND));
        backgroundView.setBackgroundDrawable(bgGradient);
    }

    @Override
    public void show() {
        // With the flag set, the dialog is never shown. If no listener is registered yet, show()
        // then does nothing at all.
        if (ConfigManager.getBoolean("keyKtvMessageInviteGuide", false)) {
            if (listener != null) {
                listener.onGoRecord();
            }
            return;
        }
        // Reset so each shown dialog starts unchecked. The flag is already false on this path, so
        // the write this triggers changes nothing.
        dontRemindCheckBox.setChecked(false);
        super.show();
    }

    private void bindData() {
        Glide.with(getContext()).load(ImageUrlUtils.formatUrl(player.getHeadImg()))
                .transform(new CircleTransformation(mContext)).into(avatarView);
        nicknameView.setText(player.getNickname());
        String sex = FileSizeFormat.getPronoun(player.getSex());
        inviteText.setText("约我为" + sex + "唱首歌");
        // E.g. "A" and "B" give "A-B"; a null subtitle leaves just "A".
        String title = subTitle != null ? songTitle + "-" + subTitle : songTitle;
        selfPickHintView.setVisibility(View.GONE);
        String desc, button;
        // -1: the song is picked by the user from the local recordings
        if (pickMode == -1) {
            title = songTitle;
            desc = "选择一首“本地录音”中的作品上传，由对方确认收歌后，可获得：";
            button = "任选一首歌送给" + sex;
            selfPickHintView.setVisibility(View.VISIBLE);
            selfPickHintView.setText("(自选一首歌送给" + sex + ")");
        } else {
            desc = "录唱并上传作品，由对方确认收歌后，可获得：";
            button = "开始录唱";
        }
        songNameView.setText(title);
        descText.setText(desc);
        recordButton.setText(button);
        Glide.with(getContext()).load(ImageUrlUtils.formatUrl(coverImageUrl))
                .transform(new CircleTransformation(mContext))
                .into(coverImageView);
        detailText.setText(detail);
        // E.g. 30 shows as "30唱币".
        coinsText.setText(coinCount + "唱币");
    }

    public void setOnGoRecordListener(final OnGoRecordListener listener) {
        // The record button is shown only once a listener is set. The click reads the field, so a
        // later call replaces the action.
        recordButton.setVisibility(View.VISIBLE);
        this.listener = listener;
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvStatistics
                        .onEvent(activity,
                                "ktv_invitesong_receive_invitesong_prompt_gorecord");
                if (InviteSongDialog.this.listener != null) {
                    InviteSongDialog.this.listener.onGoRecord();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close image is handled here; it logs and dismisses without calling the
        // listener.
        if (v.getId() == R.id.b_3) {
            KtvStatistics
                    .onEvent(activity,
                            "ktv_invitesong_receive_invitesong_prompt_close");
            dismiss();
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    public interface OnGoRecordListener {
        void onGoRecord();
    }
}
