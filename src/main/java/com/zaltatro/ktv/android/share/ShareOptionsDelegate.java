/*
 * Holds the publishing options chosen on the share page: public or private, whether others may
 * join a chorus, whether downloads are allowed, and whether comments are allowed. Clicks on the
 * matching views change these fields, and the getters report them to the caller. The caller
 * configures the panel with setChorusBlockCount, applyRecordMode and setChorusLocked, whose order
 * matters because applyRecordMode reads the block count and resets the chorus choice. The options
 * rows start hidden and are toggled through setOptionsVisibility.
 */
package com.zaltatro.ktv.android.share;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorKeys2;
import com.zaltatro.common.skinpro.util.ColorUtils;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.audio.AudioController;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.VisibilityDialog;
import com.zaltatro.ktv.android.record.entity.ChorusStatus;
import com.zaltatro.ktv.android.record.entity.RecordSourceType;
import com.zaltatro.ktv.android.share.widget.ShareChorusBtn;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ShareOptionsDelegate extends BaseDelegate implements View.OnClickListener {
    private SkinTextWithDrawable privacyText;
    private View chorusPanel;
    private View chorusNoteView;
    private ShareChorusBtn chorusAllowBtn;
    private ShareChorusBtn chorusDenyBtn;
    private TextView chorusStatusText;
    private View optionsRow;
    private View extraRow;
    private KGSlideMenuSkinLayout downloadSwitch;
    private KGSlideMenuSkinLayout commentSwitch;
    private VisibilityDialog privacyMenu;
    private GradientDrawable roundedBackground;

    /**
     * All options start permissive: public, downloadable, commentable, chorus allowed.
     */
    private boolean privacyPublic = true;
    private boolean downloadAllowed = true;
    private boolean commentAllowed = true;
    private int chorusState = ChorusStatus.CHORUS_ALLOW.getValue();
    /**
     * Once set by setChorusLocked it is never cleared; while true, tapping "allow" shows a reason
     * and forces deny.
     */
    private boolean chorusLocked = false;
    private boolean legacyUpload = false;
    private AudioController audioController;
    private int songType;
    /**
     * Read only inside applyRecordMode, so it must be set before that call for a positive count to
     * hide the privacy control.
     */
    private int chorusBlockCount = 0;

    public ShareOptionsDelegate(KtvBaseFragment fragment, View rootView) {
        super(fragment);
        this.rootView = rootView;
        initViews(rootView);
        bindListeners();
    }

    private void initViews(View root) {
        privacyText = (SkinTextWithDrawable) root.findViewById(R.id.ktv_share_privacy);
        privacyText.setBackgroundDrawable(getRoundedBackground());
        privacyText.setSkinColorType(SkinColorKeys2.PRIMARY_TEXT);

        chorusPanel = root.findViewById(R.id.ktv_share_chorus_layout);
        chorusNoteView = root.findViewById(R.id.ktv_share_chorus_note);
        chorusAllowBtn = (ShareChorusBtn) root.findViewById(R.id.ktv_share_chorus_allow);
        chorusDenyBtn = (ShareChorusBtn) root.findViewById(R.id.ktv_share_chorus_deny);
        chorusStatusText = (TextView) root.findViewById(R.id.ktv_share_chorus_status);

        optionsRow = root.findViewById(R.id.ktv_share_options_row);
        downloadSwitch = (KGSlideMenuSkinLayout) root.findViewById(R.id.ktv_share_download_switch);
        downloadSwitch.setSpecialPagePaletteEnable(true);
        downloadSwitch.setChecked(downloadAllowed);
        downloadSwitch.updateSkin();

        extraRow = root.findViewById(R.id.ktv_share_extra_row);
        // Both option rows start hidden; the caller reveals them through setOptionsVisibility.
        setOptionsVisibility(View.GONE);

        commentSwitch = (KGSlideMenuSkinLayout) root.findViewById(R.id.ktv_share_comment_switch);
        commentSwitch.setSpecialPagePaletteEnable(true);
        commentSwitch.setChecked(commentAllowed);
        commentSwitch.updateSkin();
    }

    private void bindListeners() {
        privacyText.setOnClickListener(this);
        chorusAllowBtn.setOnClickListener(this);
        chorusDenyBtn.setOnClickListener(this);
        downloadSwitch.setOnClickListener(this);
        commentSwitch.setOnClickListener(this);
    }

    /**
     * Keeps the two buttons mutually exclusive and keeps the status text and chorusState in step
     * with the selection. If any of the three views is missing, nothing changes, including
     * chorusState.
     */
    private void updateChorusSelection(boolean allow) {
        if (chorusAllowBtn == null || chorusDenyBtn == null || chorusStatusText == null) {
            return;
        }
        if (allow) {
            chorusAllowBtn.setSelected(true);
            chorusDenyBtn.setSelected(false);
            chorusStatusText.setText(context.getString(R.string.ktv_share_chorus_allowed_tip));
            chorusState = ChorusStatus.CHORUS_ALLOW.getValue();
        } else {
            chorusAllowBtn.setSelected(false);
            chorusDenyBtn.setSelected(true);
            chorusStatusText.setText(context.getString(R.string.ktv_share_chorus_denied_tip));
            chorusState = ChorusStatus.CHORUS_NOT_ALLOW.getValue();
        }
    }

    /**
     * Built once and cached: a pill shape with a 50dp corner radius, filled with the skin's
     * primary text color at 14% alpha.
     */
    private Drawable getRoundedBackground() {
        if (roundedBackground == null) {
            roundedBackground = new GradientDrawable();
            roundedBackground.setCornerRadius(DisplayUtils.dip2px(context, 50.0f));
            roundedBackground.setColor(ColorUtils.getAlphaColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT), 0.14f));
        }
        return roundedBackground;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_share_chorus_allow) {
            // A locked chorus shows a hint picked by song type (a songType of -1 gets the
            // lyrics-too-short hint). If no type matches, the legacy-upload hint is shown.
            // Whatever the hint, the selection falls back to deny.
            if (chorusLocked) {
                if (songType == RecordSourceType.QINGCHANG.getValue()) {
                    ToastUtils.showHint(context, "清唱作品不能合唱哦");
                } else if (songType == RecordSourceType.INVITE_SONG.getValue()) {
                    ToastUtils.showHint(context, "约歌作品不能合唱哦");
                } else if (songType == RecordSourceType.PART_RECORD.getValue()) {
                    ToastUtils.showHint(context, "片段作品不能合唱哦");
                } else if (songType == RecordSourceType.STARCHORUS.getValue()) {
                    ToastUtils.showHint(context, "明星合唱作品不能合唱哦");
                } else if (songType == -1) {
                    ToastUtils.showHint(context, "歌词太短了，不能合唱哦");
                } else if (legacyUpload) {
                    ToastUtils.showHint(context, "旧版本上传作品不能合唱哦");
                }
                updateChorusSelection(false);
            } else {
                updateChorusSelection(true);
                KtvStatistics.onEvent(context, "ktv_click_upload_choosenochorus_nochorus");
            }
        } else if (id == R.id.ktv_share_chorus_deny) {
            KtvStatistics.onEvent(context, "ktv_click_upload_choosenochorus_single");
            updateChorusSelection(false);
        } else if (id == R.id.ktv_share_download_switch) {
            downloadAllowed = !downloadAllowed;
            downloadSwitch.setChecked(downloadAllowed);
            downloadSwitch.updateSkin();
        } else if (id == R.id.ktv_share_comment_switch) {
            // Match entries must keep comments on, so the switch is snapped back to checked and
            // commentAllowed is left unchanged.
            if (songType == RecordSourceType.MATCH.getValue()) {
                ToastUtils.showToast(context, "擂台赛作品不能关闭评论哦");
                commentSwitch.setChecked(true);
                commentSwitch.updateSkin();
            } else {
                commentAllowed = !commentAllowed;
                commentSwitch.setChecked(commentAllowed);
                commentSwitch.updateSkin();
            }
        } else if (id == R.id.ktv_share_privacy) {
            // The privacy dialog is created on first tap and reused. Position 0 sets public and
            // position 1 sets private, updating the label, icon and the dialog's selected index
            // together.
            if (privacyMenu == null) {
                privacyMenu = new VisibilityDialog(context);
                privacyMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                privacyPublic = true;
                                privacyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_share_ic_public, 0, 0, 0);
                                privacyText.setText("公开作品");
                                privacyMenu.setSelectedIndex(0);
                                break;
                            case 1:
                                privacyPublic = false;
                                privacyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_share_ic_private, 0, 0, 0);
                                privacyText.setText("私密作品");
                                privacyMenu.setSelectedIndex(1);
                                break;
                        }
                        // Closes the dialog after a 100 ms delay rather than at once; the
                        // isShowing check covers the case where it was already closed in the
                        // meantime.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (privacyMenu != null && privacyMenu.isShowing()) {
                                    privacyMenu.dismiss();
                                }
                            }
                        }, 100L);
                    }
                });
            }
            if (privacyMenu != null && !privacyMenu.isShowing()) {
                // Opens the dialog with the current choice preselected (0 for public, 1 for
                // private).
                privacyMenu.selectAndShow(privacyPublic ? 0 : 1);
            }
        }
    }

    /**
     * Stores the song type for later click checks, then sets the privacy and chorus visibility. On
     * the path that shows the chorus panel it resets the selection to allow, so setChorusLocked
     * has to come after this call, or its deny is overwritten.
     */
    public void applyRecordMode(int songType, int badType) {
        this.songType = songType;
        updateTitleVisibility(songType);
        updateChorusVisibility(songType, badType);
    }

    public void setChorusLocked(boolean locked) {
        // One-way: only the first locking call has an effect, and it forces deny and marks the
        // work as a legacy upload for the hint text. Passing false never unlocks.
        if (locked && !chorusLocked) {
            updateChorusSelection(false);
            chorusLocked = true;
            legacyUpload = true;
        }
    }

    public void setOptionsVisibility(int visibility) {
        optionsRow.setVisibility(visibility);
        extraRow.setVisibility(visibility);
    }

    public int getOptionsVisibility() {
        return optionsRow.getVisibility();
    }

    private void updateChorusVisibility(int songType, int badType) {
        // The chorus section is hidden for chorus, invite, a cappella, partial and star-chorus
        // recordings, for a songType of -1, and for badType 9 or 6.
        boolean hideChorus = songType == RecordSourceType.CHORUS.getValue()
                || songType == RecordSourceType.INVITE_SONG.getValue()
                || songType == RecordSourceType.QINGCHANG.getValue()
                || songType == RecordSourceType.PART_RECORD.getValue()
                || songType == RecordSourceType.STARCHORUS.getValue()
                || songType == -1
                || badType == 9
                || badType == 6;

        if (hideChorus) {
            chorusPanel.setVisibility(View.GONE);
            chorusNoteView.setVisibility(View.GONE);
            // With the panel hidden, only chorusState is set to deny; the buttons and the status
            // text are left as they were.
            chorusState = ChorusStatus.CHORUS_NOT_ALLOW.getValue();
        } else {
            chorusPanel.setVisibility(View.VISIBLE);
            chorusNoteView.setVisibility(View.VISIBLE);
            // A visible panel always starts on allow, discarding any earlier choice.
            updateChorusSelection(true);
        }
    }

    private void updateTitleVisibility(int songType) {
        // songUploadPrivateOpen equal to 1 hides the privacy control for every song type. A hidden
        // control leaves privacyPublic at whatever it last held, which is true unless the user
        // already changed it.
        int privateOpen = ConfigManager.getInstance().getInt(KtvConfigKeys.songUploadPrivateOpen, 0);
        boolean hideTitle = songType == RecordSourceType.INVITE_SONG.getValue()
                || songType == RecordSourceType.GAME.getValue()
                || chorusBlockCount > 0
                || songType == RecordSourceType.MATCH.getValue()
                || songType == RecordSourceType.AUDITIONS.getValue()
                || privateOpen == 1;

        if (hideTitle) {
            privacyText.setVisibility(View.GONE);
        } else {
            privacyText.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPrivacyPublic() {
        return privacyPublic;
    }

    /**
     * Returns the ChorusStatus value, either allowed or not allowed.
     */
    public int getChorusState() {
        return chorusState;
    }

    public boolean isDownloadAllowed() {
        return downloadAllowed;
    }

    public boolean isCommentAllowed() {
        return commentAllowed;
    }

    public void setChorusBlockCount(int count) {
        chorusBlockCount = count;
    }

    @Override
    public void onDestroy() {
        if (audioController != null) {
            audioController.release();
        }
        super.onDestroy();
        if (privacyMenu != null) {
            if (privacyMenu.isShowing()) {
                privacyMenu.dismiss();
            }
            privacyMenu.setOnItemClickListener(null);
        }
        audioController = null;
    }
}
