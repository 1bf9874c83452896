/*
 * Shows the user's local recordings as list rows and drives each row's playback, action buttons
 * and upload button. getView reuses row views through a ViewHolder kept in the view's tag and
 * draws each row from the item plus the adapter's shared state. That state is the open seek panel
 * (selectedPosition with selected), the open action panel (expandedPosition with expanded), and a
 * map from file path to the last bound position. Upload state comes from the upload manager's
 * current file plus local copies of its waiting and paused path sets. Outside callers push upload
 * progress and results by path, and playback state for the selected row, into the row views that
 * are on screen; user actions go out through Callback.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.base.CommonDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.utils.TextFormatter;
import com.zaltatro.common.settings.SettingsManager;
import com.zaltatro.common.skinpro.colors.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ListDataAdapter;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialog;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.UploadInfo;
import com.zaltatro.ktv.android.common.util.QuickMenuHelper;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinTextWithDrawable;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Items come from ListDataAdapter; this class adds row binding, panel toggling and upload display
 * on top of it.
 */
public class LocalSongAdapter extends ListDataAdapter<LocalSongInfo> {

    private Context context;
    private LayoutInflater inflater;
    private ListViewCompat listView;
    private Handler handler;
    private KtvBaseFragment fragment;

    /**
     * Row whose seek panel is open, or -1. getView opens the panel only when this matches the
     * position and selected is true, so -1 matches no row.
     */
    private int selectedPosition = -1;
    /**
     * Row whose action panel is open, or -1; it is paired with the expanded flag in the same way
     * that selectedPosition is paired with selected.
     */
    private int expandedPosition = -1;
    /**
     * True from the start of a seek-bar drag until its release; read through isSeeking.
     */
    private boolean seeking = false;

    /**
     * File path to the position it was last bound at. It is filled only in bindSongInfo while
     * logged in and cleared in reloadUploadState. getHolderByPath and onUploadSuccess rely on it
     * to find a row from a path.
     */
    private Map<String, Integer> pathPositions = new HashMap<String, Integer>();
    /**
     * Local copy of the manager's waiting paths; updateUploadState shows the waiting state for
     * these.
     */
    private HashSet<String> uploadingPaths = new HashSet<String>();
    /**
     * Local copy of the manager's paused paths; these rows show the stopped state, and tapping
     * that state resumes the upload.
     */
    private HashSet<String> stoppedPaths = new HashSet<String>();

    /**
     * Last progress that reached a visible row. It is used when the manager reports zero or less,
     * and reset to 0 on success.
     */
    private long uploadProgress = 0;
    private boolean expanded = false;
    private boolean selected = false;
    private Callback callback;

    public LocalSongAdapter(Context context, ListViewCompat listView,
            KtvBaseFragment fragment, Handler handler) {
        this.context = context;
        this.listView = listView;
        this.fragment = fragment;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
        // Fills the upload sets before the first getView, so rows are bound with their upload
        // state from the start.
        reloadUploadState();
    }

    /**
     * Clears both positions and the path map, then refills the two sets from the manager only
     * while logged in. When logged out both sets stay empty, so every row except the manager's
     * current upload falls to the normal or disabled state. The selected and expanded flags are
     * left as they are, but with both positions at -1 no row matches them.
     */
    public void reloadUploadState() {
        selectedPosition = -1;
        expandedPosition = -1;
        pathPositions.clear();
        uploadingPaths.clear();
        stoppedPaths.clear();
        if (AccountManager.isLoggedIn()) {
            uploadingPaths.addAll(KtvUploadManager.getInstance(context)
                    .getAllWaitUploadFileUrls());
            stoppedPaths.addAll(KtvUploadManager.getInstance(context)
                    .getAllPauseUploadFileUrls());
        }
    }
    
    /**
     * Each call reapplies skin colours, reopens or closes the two panels from the shared state,
     * redraws upload state and rebinds listeners. A recycled view therefore keeps nothing from the
     * row it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent, so it is not attached here; the ListView
            // attaches the returned view.
            convertView = inflater.inflate(R.layout.hs, null);
            bindViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new layered background is built on every bind, so a skin colour change shows up on the
        // next getView.
        applyBackground(holder.playPanel);
        applyBackground(holder.seekPanel);
        holder.seekBar.correctThumbColor();
        int playColor = SkinManager.getInstance().getColor(
                SkinColorKeys.PLAYED_PROGRESS);
        holder.seekBar.setPlayedProgressColor(playColor);
        fragment.addIgnoredView(holder.playPanel);
        fragment.addIgnoredView(holder.seekPanel);
        LocalSongInfo songInfo = getItem(position);
        bindSongInfo(songInfo, holder, position);
        // Panel visibility is left alone whenever QuickMenuHelper reports this position as
        // expanded, so the helper's own state for that row is not overwritten.
        if (selectedPosition == position && selected) {
            if (!QuickMenuHelper.isPositionExpanded(position)) {
                holder.seekPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (!QuickMenuHelper.isPositionExpanded(position)) {
                holder.seekPanel.setVisibility(View.GONE);
            }
        }
        ImageButton btn = holder.playButton;
        // The play button icon and both position tags are reset on every bind. The click listeners
        // read the row position from these tags.
        btn.setImageResource(R.drawable.bf);
        btn.setTag(position);
        holder.container.setTag(position);
        if (expandedPosition == position && expanded) {
            if (!QuickMenuHelper.isPositionExpanded(position)) {
                holder.playPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (!QuickMenuHelper.isPositionExpanded(position)) {
                holder.playPanel.setVisibility(View.GONE);
            }
        }
        // Runs after bindSongInfo; it decides the upload labels and button state from the item's
        // path alone.
        updateUploadState(songInfo, holder);
        // Listeners are created fresh on each bind and capture this bind's songInfo and holder, so
        // a recycled view acts on its current item.
        bindClickListeners(songInfo, holder, position);
        return convertView;
    }

    /**
     * Looks up every child view once per inflated row and stores it in the holder. Two ids appear
     * as numeric literals, and 2131689653 is the same literal later passed to
     * QuickMenuHelper.animateMenu for the seek panel.
     */
    private void bindViews(View convertView, ViewHolder holder) {
        holder.container = convertView.findViewById(R.id.age);
        holder.playLabel = (TextView)convertView.findViewById(2131694312);
        holder.songName = (TextView) convertView.findViewById(R.id.agf);
        holder.duration = (TextView) convertView.findViewById(R.id.xz);
        holder.scoreText = (SkinTextWithDrawable) convertView.findViewById(R.id.agg);
        holder.playButton = (ImageButton) convertView.findViewById(R.id.agi);
        holder.rankIcon = (ImageView) convertView.findViewById(R.id.xy);
        holder.playPanel = convertView.findViewById(R.id.ags);
        holder.seekPanel = convertView.findViewById(2131689653);
        holder.playIcon = (ImageView) convertView.findViewById(R.id.ago);
        holder.progressText = (TextView) convertView.findViewById(R.id.agp);
        holder.seekBar = (KGSeekBar) convertView.findViewById(R.id.agq);
        holder.titleText = (TextView) convertView.findViewById(R.id.agr);
        holder.uploadButtonLabel = (TextView) convertView.findViewById(R.id.agk);
        holder.uploadingLabel = (TextView) convertView.findViewById(R.id.agj);
        holder.toningButton = (TextView) convertView.findViewById(R.id.agl);
        holder.rerecordButton = (TextView) convertView.findViewById(R.id.agm);
        holder.deleteButton = (TextView) convertView.findViewById(R.id.agn);
        holder.uploadProgressButton = (KtvDownloadProgressButton)
                convertView.findViewById(R.id.agh);
    }

    /**
     * Picks the row's upload display in a fixed order. The manager's current uploading file comes
     * first, then the waiting set, then the paused set, and otherwise the normal or disabled state
     * by duration. Only the first branch sets a progress value.
     */
    private void updateUploadState(LocalSongInfo songInfo, ViewHolder holder) {
        if (songInfo == null || holder == null) return;
        // 之前是否上传中
        if (!TextUtils.isEmpty(songInfo.getFilePath())
                && songInfo.getFilePath().equals(
                        KtvUploadManager.getInstance(context)
                                .getUploadingRecordFile())) {
            // In every busy state the upload label is swapped for the uploading label, whose click
            // cancels the task.
            holder.uploadButtonLabel.setVisibility(View.GONE);
            holder.uploadingLabel.setVisibility(View.VISIBLE);
            int ratiodone = KtvUploadManager.getInstance(context)
                    .getCurrentProgress();
            // A manager progress of 0 or below falls back to the value last pushed through
            // updateUploadProgress. For example, a reported 0 after a pushed 40 shows 40.
            if (ratiodone <= 0) {
                ratiodone = (int) uploadProgress;
            }
            holder.uploadProgressButton.setState(KtvProgressBtnState
                    .FILE_UPLOAD_STATE_UPLOADING);
            holder.uploadProgressButton.setProgress(ratiodone);
        } else {
            if (uploadingPaths.contains(songInfo.getFilePath())) {
                holder.uploadButtonLabel.setVisibility(View.GONE);
                holder.uploadingLabel.setVisibility(View.VISIBLE);
                holder.uploadProgressButton.setState(KtvProgressBtnState
                        .FILE_UPLOAD_STATE_WAITING);
            } else {
                if (stoppedPaths.contains(songInfo.getFilePath())) {
                    holder.uploadButtonLabel.setVisibility(View.GONE);
                    holder.uploadingLabel.setVisibility(View.VISIBLE);
                    holder.uploadProgressButton.setState(KtvProgressBtnState
                            .FILE_UPLOAD_STATE_STOP);
                } else {
                    holder.uploadButtonLabel.setVisibility(View.VISIBLE);
                    holder.uploadingLabel.setVisibility(View.GONE);
                    // Duration is in milliseconds, so a take shorter than 20 seconds (for example
                    // 19500 ms, which gives 19) falls into this branch.
                    // The inner button is re-enabled on every bind because recycled rows may carry
                    // a previous state.
                    holder.uploadProgressButton.getSkinStateButton().setEnabled(true);
                    holder.uploadProgressButton.getSkinStateButton().setClickable(true);
                    holder.uploadProgressButton.setState(KtvProgressBtnState
                            .FILE_UPLOAD_STATE_NORMAL);
                    // At exactly 20000 ms the quotient is 20, so the button stays in the normal
                    // state.
                    if (songInfo.getDuration()/1000 < 20) {
                        holder.uploadProgressButton
                                .setState(KtvProgressBtnState
                                        .FILE_UPLOAD_STATE_DISABLE);
                    } else {
                        holder.uploadProgressButton
                                .setState(KtvProgressBtnState
                                        .FILE_UPLOAD_STATE_NORMAL);
                    }
                }
            }
        }
    }

    /**
     * Writes the item's text and icons and records its path position. The nickname prefix and the
     * path-map entry are made only while logged in, so upload callbacks for rows bound while
     * logged out find no row.
     */
    private void bindSongInfo(LocalSongInfo songInfo, ViewHolder holder, int position) {
        if (songInfo == null || holder == null) return;
        if (AccountManager.isLoggedIn()) {
            holder.playLabel.setText((AccountManager.getUserInfo().nickName) + " - ");
            if (!TextUtils.isEmpty(songInfo.getFilePath())) {
                pathPositions.put(songInfo.getFilePath(), position);
            }
        } else {
            holder.playLabel.setText("");
        }
        holder.songName.setText(songInfo.getName());
        // The view held as duration receives the formatted file size, and the one held as
        // scoreText receives the formatted duration.
        holder.duration.setText(TextFormatter.formatFileSize(songInfo.getFileSize()));
        holder.scoreText.setText(TextFormatter.formatDuration(songInfo.getDuration()));
        if (TextUtils.isEmpty(songInfo.getScoreData())) {
            holder.rankIcon.setVisibility(View.GONE);
        } else {
            holder.rankIcon.setVisibility(View.VISIBLE);
            // decryptAverageScore returns the average in an array and writes the level into
            // level[0]. Both values go to getLevelForSmallIconRest to pick the rank icon.
            String[] level = new String[1];
            float[] average = SongScoreHelper.decryptAverageScore(
                    songInfo.getScoreData(),level);
            holder.rankIcon.setImageResource(SongScoreHelper
                    .getLevelForSmallIconRest(average[0], level[0]));
        }
        // Only one end drawable is shown, in this order: a grouped item with upload state 0, then
        // a chorus record with a positive chorus id, then a local-only item. Otherwise the
        // drawable is cleared, because a recycled row would still show the previous one.
        if (songInfo.getGroupId() != 0
                && songInfo.getUploadState() == 0) {
            holder.songName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ub, 0);
        } else {
            if (songInfo.getRecordType() == RecordType.CHORUS.getCode()
                    && songInfo.getChorusId() > 0){
                holder.songName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.u_, 0);
            } else {
                if (songInfo.isLocalOnly()) {
                    holder.songName.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.a9b, 0);
                } else {
                    holder.songName.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, 0, 0);
                }
            }
        }
    }

    private void refreshList() {
        notifyDataSetChanged();
    }

    private void bindClickListeners(
            final LocalSongInfo songInfo, final ViewHolder holder, final int position) {
        // Tapping the play button first closes any open seek panel and stops playback. It then
        // toggles the action panel. For example, with row 3 expanded, tapping row 5 gives prePos 3
        // and expandedPosition 5, and animateMenu(5, 3) opens 5 and closes 3. Tapping row 5 again
        // sets expandedPosition to -1 and expanded to false, and animateMenu(-1, 5) closes it.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition >= 0) {
                    QuickMenuHelper.animateMenu(-1, selectedPosition, listView,
                            2131689653);
                    if (callback != null) {
                        callback.onStop();
                    }
                }
                int pos = (int) (v.getTag());
                int prePos = -1;
                if (expanded) {
                    prePos = expandedPosition;
                }
                if (expandedPosition != pos) {
                    expanded = true;
                    expandedPosition = pos;
                    KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_unfold");
                } else {
                    expandedPosition = -1;
                    expanded = !expanded;
                }
                // The seek panel position is cleared here, but the selected flag is not; getView
                // needs both before it reopens a seek panel.
                selectedPosition = -1;
                QuickMenuHelper.animateMenu(expanded ? expandedPosition
                                : -1, prePos, listView, R.id.ags);
                notifyDataSetChanged();
            }
        });
        // Tapping the row toggles the seek panel in the same way. A new row asks the callback to
        // play its file with the flag true, and the same row again stops playback. Any open action
        // panel is always closed, so at most one of the two panels stays open after this click.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) (v.getTag());
                int prePos = -1;
                if (selected) {
                    prePos = selectedPosition;
                }
                if (selectedPosition != pos) {
                    selected = true;
                    selectedPosition = pos;
                    if (callback != null && songInfo != null) {
                        callback.onPlayRequest(songInfo.getFilePath(), true,
                                songInfo);
                    }
                } else {
                    selectedPosition = -1;
                    selected = !selected;
                    if (callback != null) {
                        callback.onStop();
                    }
                }
                if (expandedPosition >= 0) {
                    QuickMenuHelper.animateMenu(-1,
                            expandedPosition, listView, R.id.ags);
                }
                expandedPosition = -1;
                QuickMenuHelper.animateMenu(selected ? selectedPosition
                        : -1 , prePos, listView, 2131689653);
                refreshList();
            }
        });
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's play icon sends the same file path as a row tap, but with the flag
                // false.
                if (callback != null && songInfo != null) {
                    callback.onPlayRequest(songInfo.getFilePath(), false,
                            songInfo);
                }
            }
        });
        // Seek-bar units are seconds. For example, a drag ending at 75 calls onSeek(75000) and
        // shows formatTime(75000). The progress field holds the last value from onProgressChanged
        // so that release can send it.
        final TextView progressText = holder.progressText;
        holder.seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            @Override
            public void onStopTrackingTouch(SeekBar p) {
                if (callback != null) {
                    callback.onSeek(progress * 1000);
                }
                seeking = false;
            }
            @Override
            public void onStartTrackingTouch(SeekBar p) {
                // Stays true while the finger is down; isSeeking exposes it to callers.
                seeking = true;
            }
            @Override
            public void onProgressChanged(SeekBar p,
                    int progress, boolean changed) {
                this.progress = progress;
                progressText.setText(String.format("%s",
                        TextFormatter.formatTime(progress * 1000)));
            }
        });
        // 上传、分享
        holder.uploadButtonLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share and delete pass through ClickFilter, so a quick repeat tap is dropped;
                // toning and rerecord have no such filter.
                if (callback != null && !ClickFilter.isFastClick()) {
                    KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_share");
                    callback.onShare(songInfo);
                }
            }
        });
        // 调音
        holder.toningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    KtvStatistics.onEvent(context, "ktv_click_kpage_localworks_toning");
                    callback.onToning(songInfo);
                }
            }
        });
        // 重新录制
        holder.rerecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_rerecord");
                    callback.onRerecord(songInfo);
                }
            }
        });
        // 删除
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && !ClickFilter.isFastClick()) {
                    KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_delete");
                    callback.onDelete(songInfo);
                }
            }
        });
        // 取消上传
        holder.uploadingLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling does not need the callback. The manager drops the task and the row
                // switches back to the upload label and normal state at once, without a list
                // refresh.
                KtvStatistics.onEvent(context, "ktv_click_ksong_localrec_cancelupload");
                KtvUploadManager.getInstance(context).cancelUploadTask(
                        songInfo.getFilePath());
                holder.uploadButtonLabel.setVisibility(View.VISIBLE);
                holder.uploadingLabel.setVisibility(View.GONE);
                holder.uploadProgressButton.setState(KtvProgressBtnState
                        .FILE_UPLOAD_STATE_NORMAL);
            }
        });
        // 上传
        holder.uploadProgressButton.getSkinStateButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KtvProgressBtnState ktvProgressBtnState = holder
                                .uploadProgressButton.getState();
                        // Only three states react. STOP resumes the upload through the network
                        // checks. NORMAL has an empty block with no break, so it falls into
                        // SCORE_DISABLE. There the upload request goes to the callback with
                        // statistics value 3 for chorus records and 4 for others. Uploading,
                        // waiting and disabled taps do nothing.
                        switch (ktvProgressBtnState) {
                        case FILE_UPLOAD_STATE_STOP:
                            onUploadClicked(songInfo, holder);
                            break;
                        case FILE_UPLOAD_STATE_NORMAL: {
                        }
                        case FILE_UPLOAD_STATE_SCORE_DISABLE: {
                            if (callback != null && !ClickFilter.isFastClick()){
                                if (songInfo.getRecordType()
                                        == RecordType.CHORUS.getCode()) {
                                    KtvStatistics.onEventWithValue(context,
                                            "ktv_click_kpage_localworks_upload",
                                            "3");
                                } else {
                                    KtvStatistics.onEventWithValue(context,
                                            "ktv_click_kpage_localworks_upload",
                                            "4");
                                }
                                callback.onUploadRequest(songInfo);
                            }
                            break;
                        }
                        default:
                            break;
                        }
                    }
                });
    }

    /**
     * 触发上传
     */
    private void onUploadClicked(final LocalSongInfo songInfo, final ViewHolder holder) {
        // 没有网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context,
                    "似乎没有网络哦");
        } else {
            // When mobile data is not yet allowed, the upload waits for the settings dialog and
            // runs only if the setting is on after that dialog is dismissed.
            if (!EnvironmentHelper.isMobileDataAllowed()) {
                runAfterDialog(new Runnable() {
                    public void run() {
                        startUpload(songInfo, holder);
                    }
                });
            } else {
                // With mobile data already allowed, a network other than Wi-Fi still goes through
                // a confirmation first, while a connected Wi-Fi uploads at once.
                boolean wifiConnected = DisplayUtils.isWifiConnected(context);
                if (!wifiConnected) {
                    showUploadDialog(songInfo, holder);
                } else {
                    startUpload(songInfo, holder);
                }
            }
        }
    }

    /**
     * 显示上传提示框
     */
    private void showUploadDialog(final LocalSongInfo songInfo, final ViewHolder holder) {
        // Confirming turns off the mobile-data tip setting before starting the upload; cancelling
        // only dismisses the dialog.
        ConfirmDialog uploadDialog = new ConfirmDialog(context,
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        SettingsManager.getInstance().setShowMobileDataTip(false);
                        startUpload(songInfo, holder);
                    }
                });
         uploadDialog.setContent("上传");
         uploadDialog.show();
    }

    /**
     * The action runs on any kind of dismissal, but only if mobile data is allowed at that moment,
     * so closing the dialog without allowing it starts nothing. A null action is ignored.
     */
    private void runAfterDialog(final Runnable action) {
        CommonDialog alertDialog = new CommonDialog(context);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (EnvironmentHelper.isMobileDataAllowed()) {
                    if (action != null) {
                        action.run();
                    }
                }
            }
        });
        alertDialog.show();
    }

    /**
     * The path moves from the paused set to the waiting set before the task is queued, so the next
     * bind of this row shows waiting even before the manager reports. The list is not refreshed
     * here.
     */
    private void startUpload(LocalSongInfo songInfo, ViewHolder holder) {
        stoppedPaths.remove(songInfo.getFilePath());
        uploadingPaths.add(songInfo.getFilePath());
        KtvUploadManager.getInstance(context).addUploadTask(
                    getUploadTask(songInfo), false);
    }

    /**
     * 获取上传任务
     */
    private UploadInfo getUploadTask(LocalSongInfo songInfo) {
        return KtvUploadManager.getInstance(context).createUploadEntity(
                songInfo, false);
    }

    /**
     * 更新进度
     */
    public void updateUploadProgress(String recordPath,
            long currentRatiodone) {
        ViewHolder holder = getHolderByPath(recordPath);
        if (holder != null) {
            holder.uploadButtonLabel.setVisibility(View.GONE);
            holder.uploadingLabel.setVisibility(View.VISIBLE);
            holder.uploadProgressButton.setState(
                    KtvProgressBtnState.FILE_UPLOAD_STATE_UPLOADING);
            holder.uploadProgressButton.setProgress((int) currentRatiodone);
            uploadProgress = currentRatiodone;
        }
    }

    /**
     * uploadProgress is reset before the row lookup so a later bind does not reuse old progress.
     * If the row is off screen the method returns here. In that case the notification and the item
     * field updates below do not happen.
     */
    public void onUploadSuccess(String recordPath,
            String shareUrl, String coverImgUrl) {
        Log.d("LocalSongAdapter", "作品上传成功");
        uploadProgress = 0;
        final ViewHolder holder = getHolderByPath(recordPath);
        if (holder == null) return;
        holder.uploadButtonLabel.setVisibility(View.VISIBLE);
        holder.uploadingLabel.setVisibility(View.GONE);
        holder.uploadProgressButton.setState(
                KtvProgressBtnState.FILE_UPLOAD_STATE_NORMAL);
        String title = "作品上传成功";
        // The same id is cancelled and then reposted so the success notice replaces any earlier
        // one. The delayed task removes it after 3 seconds.
        cancelNotification(1003);
        showNotification(2130840668, title, title,
                1003);
        // After 3 seconds the runnable sets the row back to the normal state and removes the
        // notice. It acts on the holder captured now, even if that view has been rebound to
        // another item by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.uploadProgressButton.setState(
                        KtvProgressBtnState.FILE_UPLOAD_STATE_NORMAL);
                holder.uploadingLabel.setVisibility(View.GONE);
                holder.uploadButtonLabel.setVisibility(View.VISIBLE);
                cancelNotification(
                        1003);
            }
        }, 3000);
        if (pathPositions.containsKey(recordPath)) {
            int position = pathPositions.get(recordPath);
            // The stored position is checked against the current item count, because the list may
            // have shrunk since the row was bound.
            if (getItems().size() > position) {
                LocalSongInfo songInfo = getItems().get(position);
                songInfo.setShareUrl(shareUrl);
                long groupId = songInfo.getGroupId();
                int selfId = songInfo.getId();
                // For a grouped item the upload state becomes 2003. Because that is not 0, the
                // grouped-item drawable in bindSongInfo no longer applies after the refresh.
                if (groupId > 0) {
                    songInfo.setUploadState(2003);
                    songInfo.setScore(0);
                }
                // Every other item in the same group has its start time set to 0. The groupId > 0
                // test makes the loop do nothing for items with no group.
                for (LocalSongInfo localSongInfo : getItems()) {
                    if (localSongInfo != null && groupId > 0
                            && localSongInfo.getGroupId() == groupId
                            && localSongInfo.getId() != selfId) {
                        localSongInfo.setStartTime(0);
                    }
                }
                Log.d("LocalSongAdapter",
                        "uploadSuccess 上传成功  KtvUploadManager RecordFilePath ＝ "
                        + KtvUploadManager.getInstance(context).
                            getUploadingRecordFile() + ", recordPath = " + recordPath);
                refreshList();
                // The statistics value is the decrypted level string; nothing is sent when the
                // item has no score data.
                String score = getDecryptedScore(songInfo);
                if (!TextUtils.isEmpty(score)) {
                    KtvStatistics.onEventWithValue(context,
                            "ktv_grade_upload_workds", score);
                }
            }
        }
    }

    /**
     * 上传失败
     */
    public void onUploadFailed(String recordPath) {
        ViewHolder holder = getHolderByPath(recordPath);
        if (holder == null) return;
        uploadingPaths.clear();
        stoppedPaths.clear();
        if (AccountManager.isLoggedIn()) {
            uploadingPaths.addAll(KtvUploadManager.getInstance(context)
                    .getAllWaitUploadFileUrls());
            stoppedPaths.addAll(KtvUploadManager.getInstance(context)
                    .getAllPauseUploadFileUrls());
        }
        holder.uploadProgressButton.setState(
                KtvProgressBtnState.FILE_UPLOAD_STATE_STOP);
        String title = "作品上传失败";
        cancelNotification(1003);
        showNotification(2130840667, title, title,
                1003);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelNotification(
                        1003);
            }
        }, 3000);
    }

    /**
     * Returns the level written by decryptAverageScore, not the average score, and returns null
     * when the item has no score data.
     */
    private String getDecryptedScore(LocalSongInfo songInfo) {
        String score = songInfo.getScoreData();
        String[] level = null;
        if (!TextUtils.isEmpty(score)) {
            level = new String[1];
            SongScoreHelper.decryptAverageScore(score, level);
        }
        return level != null ? level[0] : null;
    }

    /**
     * Refreshes both sets from the manager without the login check in reloadUploadState. It keeps
     * positions and the path map, and does not redraw the list.
     */
    public void refreshUploadSets() {
        uploadingPaths.clear();
        stoppedPaths.clear();
        uploadingPaths.addAll(KtvUploadManager.getInstance(context)
                .getAllWaitUploadFileUrls());
        stoppedPaths.addAll(KtvUploadManager.getInstance(context)
                .getAllPauseUploadFileUrls());
    }

    /**
     * 显示通知
     */
    private void showNotification(int icon, String contentTitile,
            String subTitle, int id) {
        // The notice opens a PendingIntent built from an empty Intent with FLAG_CANCEL_CURRENT.
        // Any exception from notify is only printed, so the caller carries on.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(icon);
        builder.setContentTitle(contentTitile);
        builder.setContentText(subTitle);
        builder.setTicker(contentTitile);
        Intent in = new Intent();
        PendingIntent appIntent = PendingIntent.getActivity(context, 0,
                in, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(appIntent);
        try {
            notificationManager.notify(id, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelNotification(int id) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    private int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Sets only the position; the seek panel shows for this row only if the selected flag is also
     * true.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    
    public boolean isSeeking() {
        return seeking;
    }

    /**
     * Affects only the selected row while it is on screen. A playState of 1000 selects one icon,
     * and any other value selects the other.
     */
    public void setPlayIcon(int playState) {
        ViewHolder holder = getSelectedHolder();
        if (holder != null) {
            if (playState == 1000) {
                holder.playIcon.setImageResource(R.drawable.uc);
            } else {
                holder.playIcon.setImageResource(R.drawable.ud);
            }
        }
    }

    /**
     * Writes to the panel's title view; progressText is written only by the seek-bar listener.
     */
    public void setProgressText(String songTitle) {
        ViewHolder holder = getSelectedHolder();
        if (holder != null) {
            holder.titleText.setText(songTitle);
        }
    }

    /**
     * Value is in seconds, the same unit the seek-bar listener multiplies by 1000 before sending.
     */
    public void setSeekProgress(int seconds) {
        ViewHolder holder = getSelectedHolder();
        if (holder != null) {
            holder.seekBar.setProgress(seconds);
        }
    }

    public void setSeekMax(int duration) {
        ViewHolder holder = getSelectedHolder();
        if (holder != null) {
            holder.seekBar.setMax(duration);
        }
    }

    /**
     * Returns null when no row is selected or when the selected row is not on screen.
     */
    private ViewHolder getSelectedHolder() {
        int position = getSelectedPosition();
        if (position == -1) return null;
        return getHolderAt(position);
    }

    /**
     * Returns null for an empty path, for a path never bound while logged in, or for a row now off
     * screen.
     */
    private ViewHolder getHolderByPath(String playFilePath) {
        if (!TextUtils.isEmpty(playFilePath)
                && pathPositions.containsKey(playFilePath)) {
            int position = pathPositions.get(playFilePath);
            return getHolderAt(position);
        }
        return null;
    }

    /**
     * The list index becomes a child index relative to the first visible row. For example, with
     * first visible 10, position 12 reads child 2. For a row off screen the index is out of range
     * and getChildAt gives null.
     */
    private ViewHolder getHolderAt(int position) {
        int firstIndex = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(position-firstIndex);
        if (v == null) {
            if (DebugLog.enabled) {
                DebugLog.print("update view null");
            }
            return null;
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            if (DebugLog.enabled) {
                DebugLog.print("update holder null");
            }
            return null;
        }
        return holder;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds a two-layer background in which the second layer, the resource colour, is drawn over
     * the first layer, the skin's played-progress colour.
     */
    private void applyBackground(View view) {
        Resources resources = context.getResources();
        int skinColor = SkinManager.getInstance().getColor(
                SkinColorKeys.PLAYED_PROGRESS);
        int colorId = resources.getColor(R.color.ak);
        GradientDrawable d1 = new GradientDrawable();
        d1.setColor(skinColor);
        GradientDrawable d2 = new GradientDrawable();
        d2.setColor(colorId);
        Drawable[] layers = new Drawable[]{d1, d2};
        LayerDrawable drawable = new LayerDrawable(layers);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * Receives every row action. Row taps send play and stop, the seek bar sends seek, and the
     * panel buttons send share, rerecord, delete and toning. The upload button sends
     * onUploadRequest.
     */
    public interface Callback {

        public void onPlayRequest(String musicPath, boolean startPlayback,
                LocalSongInfo songInfo);

        public void onStop();

        /**
         * The value received is the seek-bar progress times 1000, not a percentage.
         */
        public void onSeek(int percent);

        public void onShare(LocalSongInfo songInfo);

        public void onRerecord(LocalSongInfo songInfo);

        public void onUploadRequest(LocalSongInfo recordInfo);

        public void onDelete(LocalSongInfo songInfo);

        public void onToning(LocalSongInfo songInfo);

    }

    /**
     * The fragment's form of the callback: each row action goes to the fragment method of the
     * same meaning (sharing uploads first, toning opens playback tuning).
     */
    public interface LocalSongActionListener extends Callback {
        void playSong(String recordFilePath, boolean isNeedResetSource, LocalSongInfo info);

        void stopPlayback();

        void seekTo(int seekWhenPrepared);

        void onUploadClick(LocalSongInfo info);

        void onRecordUploadClick(LocalSongInfo info);

        void onPlayClick(LocalSongInfo info);

        void onRecordClick(LocalSongInfo info);

        void onDeleteClick(LocalSongInfo info);

        /**
         * The row's play flag is forwarded as isNeedResetSource: true for a row tap, false for the
         * panel's play icon.
         */
        default void onPlayRequest(String musicPath, boolean startPlayback, LocalSongInfo songInfo) {
            playSong(musicPath, startPlayback, songInfo);
        }

        default void onStop() {
            stopPlayback();
        }

        default void onSeek(int percent) {
            seekTo(percent);
        }

        default void onShare(LocalSongInfo songInfo) {
            onRecordUploadClick(songInfo);
        }

        default void onRerecord(LocalSongInfo songInfo) {
            onRecordClick(songInfo);
        }

        default void onUploadRequest(LocalSongInfo recordInfo) {
            onUploadClick(recordInfo);
        }

        default void onDelete(LocalSongInfo songInfo) {
            onDeleteClick(songInfo);
        }

        default void onToning(LocalSongInfo songInfo) {
            onPlayClick(songInfo);
        }
    }

    /**
     * Uses the same single slot as setCallback, so it replaces any callback set earlier.
     */
    public void setOnActionListener(LocalSongActionListener listener) {
        setCallback(listener);
    }

    /**
     * One per inflated row, kept in the row view's tag; getHolderAt reads it back to update a
     * visible row in place.
     */
    static class ViewHolder {
        View container;
        TextView playLabel;
        TextView songName;
        TextView duration;
        SkinTextWithDrawable scoreText;
        ImageButton playButton;
        ImageView rankIcon;
        View playPanel;
        View seekPanel;
        ImageView playIcon;
        TextView progressText;
        KGSeekBar seekBar;
        TextView titleText;
        TextView uploadButtonLabel;
        TextView uploadingLabel;
        TextView toningButton;
        TextView rerecordButton;
        TextView deleteButton;
        KtvDownloadProgressButton uploadProgressButton;
    }

}
