/*
 * Drives the screen shown while a karaoke accompaniment downloads: a progress dialog, an action
 * button whose background fills with progress, rotating tips, and a hint panel whose texts depend
 * on network availability. The owning fragment passes download events to onDownloadStateChanged
 * for a single file, or to onOfflineStateChanged, which also tracks a second file for chorus. Both
 * handlers turn byte counts into a percentage through updateProgressFromInfo and updateProgress,
 * and report completion or failure back to the fragment. Failures go through handleDownloadError,
 * which retries on its own up to three times before asking the user. A Handler rotates tips every
 * three seconds until hide, showLyricsLoading or dispose clears its queue.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.apm.report.ApmReporter;
import com.zaltatro.common.apm.report.entity.ApmErrorInfo;
import com.zaltatro.common.dialog8.ProgressTipDialog;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ApmErrorHelper;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.song.songs.SongUpdatesInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongUpdatesProtocol;
import com.zaltatro.ktv.android.record.activity.AccompanyPrepareFragment;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.NetworkChecker;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AccompanyDownloadDelegate {
    private final String tag = "AccompanyDownloadDelegate";
    private Activity activity;
    private AccompanyPrepareFragment fragment;
    private ProgressTipDialog progressDialog;
    private View progressLayout;
    private final View hintView;
    private Button actionButton;
    private TextView tipView;
    private String[] tips;
    private Random random;
    /**
     * Index of the tip shown last, so nextTipIndex can avoid showing the same tip twice in a row;
     * -1 means nothing has been shown yet, so any first pick is accepted.
     */
    private int lastTipIndex = -1;

    /**
     * Message 1001 drives the tip rotation: each time it is handled, one tip is shown and the same
     * message is queued again 3000 ms later. The loop therefore runs until something removes the
     * queued messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1001) {
                if (tips == null) {
                    return;
                }
                int index = nextTipIndex();

                if (index >= 0 && index < tips.length) {
                    tipView.setText(tips[index]);
                }

                // Dropping any pending 1001 before queueing the next one keeps a single rotation
                // loop alive, even if another 1001 was sent meanwhile.
                handler.removeMessages(1001);
                handler.sendEmptyMessageDelayed(1001, 3000L);
            }
        }
    };

    /**
     * Picks a random index and bumps it by one, wrapping to zero, when it repeats the last one.
     * For example, with 5 tips and lastTipIndex 4, a draw of 4 becomes 5, which wraps to 0. tips
     * must not be empty, because Random.nextInt requires a positive bound.
     */
    private int nextTipIndex() {
        int next = random.nextInt(tips.length);
        if (next != lastTipIndex) {
            lastTipIndex = next;
            return next;
        }

        ++next;
        if (next == tips.length) {
            next = 0;
        }
        lastTipIndex = next;
        return next;
    }

    public AccompanyDownloadDelegate(Activity activity, AccompanyPrepareFragment fragment, View viewRoot) {
        this.activity = activity;
        this.fragment = fragment;

        progressLayout = viewRoot.findViewById(ResourceIds.ViewIds.download_progress_layout);
        hintView = viewRoot.findViewById(ResourceIds.ViewIds.download_hint_layout);
        actionButton = (Button) viewRoot.findViewById(ResourceIds.ViewIds.download_action_button);
        tipView = (TextView) viewRoot.findViewById(ResourceIds.ViewIds.download_tip_text);
        // The button starts disabled with a transparent background. setButtonProgress later swaps
        // in a clipped gradient that fills as the download advances.
        actionButton.setText("伴奏下载中");
        actionButton.setBackgroundColor(0);
        actionButton.setEnabled(false);
        // The dialog gets transparent content and, below, no window dimming, so only the white
        // message text and the progress stand out over the screen.
        progressDialog = new ProgressTipDialog(activity);
        progressDialog.getContentLayout().setBackgroundColor(0);
        progressDialog.getMessageView().setText("伴奏下载中，千万别走开...");
        progressDialog.getMessageView().setTextColor(Color.WHITE);
        progressDialog.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });

        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setDimAmount(0.0f);
        // handleDownloadError raises this delay to 3000 before it shows the dialog again for an
        // automatic retry.
        progressDialog.setDismissDelay(1500);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        // The dialog is cancelable but not on outside touches. The back key, or the close button
        // calling cancel(), reaches the fragment through onDownloadDialogCancel.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                fragment.onDownloadDialogCancel();
            }
        });
        progressDialog.show();
        // Registered after show(). The dialog runs it to tell the fragment the finished state was
        // reached.
        progressDialog.setOnFinishRunnable(new Runnable() {

            @Override
            public void run() {
                fragment.onDownloadDialogFinished();
            }
        });

        TextView tvMain = (TextView) viewRoot.findViewById(ResourceIds.ViewIds.download_hint_main_text);
        TextView tvSub = (TextView) viewRoot.findViewById(ResourceIds.ViewIds.download_hint_sub_text);
        TextView tsHintListener = (TextView) viewRoot.findViewById(ResourceIds.ViewIds.download_hint_extra_text);
        // With a network, the main and sub hint texts are filled in and the extra text is hidden.
        // Without one, the extra text is shown only below API 22 (LOLLIPOP_MR1).
        if (NetworkChecker.isAvailable()) {
            if (tvMain != null)
                tvMain.setText("酷狗唱唱支持本歌曲修音");
            if (tvSub != null)
                tvSub.setText("欢迎下载体验");
            tsHintListener.setVisibility(View.GONE);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                tsHintListener.setVisibility(View.VISIBLE);
            } else {
                tsHintListener.setVisibility(View.GONE);
            }
        }

        tips = activity.getResources().getStringArray(ResourceIds.Array2.download_tips);
        random = new Random();
        // Sent with no delay, so the first tip appears at once rather than after three seconds.
        handler.sendEmptyMessage(1001);
    }

    /**
     * Passing a null token removes every queued message and callback, which stops the tip rotation
     * along with hiding the progress area.
     */
    public void hide() {
        if (progressLayout != null)
            progressLayout.setVisibility(View.INVISIBLE);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void hideHint() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }
    /**
     * The rotation is stopped first; otherwise the next 1001 message would replace this text
     * within three seconds.
     */
    public void showLyricsLoading() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        tipView.setText("歌词加载中，请稍候");
    }

    /**
     * Goes through hide() so the progress area and tip rotation are stopped before the hint panel
     * appears.
     */
    public void showHint() {
        hide();
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the button to 100 percent, switches it to the skin's primary text color, and enables
     * it with the caller's label. It also marks the dialog finished.
     */
    public void finishDownload(String text) {
        setButtonProgress(100);
        actionButton.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
        actionButton.setEnabled(true);
        actionButton.setText(text);
        if (progressDialog != null)
            progressDialog.setFinished(true);
    }

    /**
     * Clears queued tip messages, then detaches the finish runnable before dismissing, so the
     * dismissed dialog no longer holds the fragment callback.
     */
    public void dispose() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (progressDialog != null) {
            progressDialog.setOnFinishRunnable(null);
            progressDialog.dismiss();
        }
    }

    /**
     * Clamps to 0..100 first: -5 shows as 0 and 120 as 100. Reaching exactly 100 also marks the
     * dialog finished.
     */
    public void updateProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
            if (progress == 100) {
                progressDialog.setFinished(true);
            }
        }
        setButtonProgress(progress);
        actionButton.setText(new StringBuffer("伴奏下载中 ").append(progress).append("%"));
    }

    /**
     * Reuses the button's ClipDrawable when it already has one. Otherwise it wraps a left-to-right
     * skin gradient in a horizontal ClipDrawable anchored left. Clip levels run 0..10000, so
     * progress 37 sets level 3700 and shows the left 37% of the gradient.
     */
    private void setButtonProgress(int progress) {
        ClipDrawable drawable;
        if (actionButton.getBackground() == null || !(actionButton.getBackground() instanceof ClipDrawable)) {
            GradientDrawable progressGradient = new GradientDrawable();
            SkinManager skinManager = SkinManager.getInstance();
            progressGradient.setColors(new int[]{skinManager.getColor(SkinColorKeys2.GRADIENT_START), skinManager.getColor(SkinColorKeys2.GRADIENT_END)});
            progressGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            progressGradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable = new ClipDrawable(progressGradient, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            drawable.setLevel(0);
            actionButton.setBackgroundDrawable(drawable);
        } else {
            drawable = (ClipDrawable) actionButton.getBackground();
        }
        drawable.setLevel(progress * 100);
    }

    /**
     * Asks the server whether this song, hash and bitrate have updates, and caches the answer in
     * ConfigPrefs. The key is built as songId + "bitrate" + bitrate + "updated"; for example, song
     * 42 at 128 gives "42bitrate128updated".
     */
    public void checkSongUpdates(final int songId, final String hash, final int bitrate) {
        new SongUpdatesProtocol(activity).request(songId, hash, bitrate, new SongUpdatesProtocol.Callback() {

            @Override
            public void onSuccess(SongUpdatesInfo updatesInfo) {
                // The stored list holds five entries in a fixed order: the update flag as text,
                // then four hashes. Any hash equal to the literal string "null" is stored as an
                // empty string.
                if (updatesInfo.getIsNeedUpdate() > 0) {
                    List<String> list = new ArrayList<String>();
                    list.add("" + updatesInfo.getIsNeedUpdate());
                    list.add("null".equals(updatesInfo.getHashKey()) ? "" : updatesInfo.getHashKey());
                    list.add("null".equals(updatesInfo.getSuitHash()) ? "" : updatesInfo.getSuitHash());
                    list.add("null".equals(updatesInfo.getComposeHash()) ? "" : updatesInfo.getComposeHash());
                    list.add("null".equals(updatesInfo.getAccOriginHash()) ? "" : updatesInfo.getAccOriginHash());
                    ConfigPrefs.putList(songId + "bitrate" + bitrate + "updated", list);
                } else {
                    // A negative answer or a failure removes the key, so no earlier update record
                    // stays behind for this song and bitrate.
                    ConfigPrefs.remove(songId + "bitrate" + bitrate + "updated");
                }
            }

            @Override
            public void onFail(int what, String error, ProtocolError protocolError) {
                ConfigPrefs.remove(songId + "bitrate" + bitrate + "updated");
            }
        });
    }

    /**
     * Handles the single-file download. DOWNLOADING refreshes progress. SUSPEND and ERROR both end
     * in onDownloadError, and SUSPEND also dismisses the dialog first. COMPLETED hands the file
     * path to the fragment and reports the file size to APM.
     */
    public void onDownloadStateChanged(KtvDownloadInfo ktvInfo) {
        DownloadState state = ktvInfo.getDownloadingInfo().getState();
        switch (state) {
            case DOWNLOADING:
                fragment.setDownloading(true);
                updateProgressFromInfo(ktvInfo);
                break;
            case SUSPEND:
                RecordActionTrace.pauseCount = 3;
                RecordActionTrace.resumeCount = 2;
                fragment.setDownloading(false);
                if (progressDialog != null)
                    progressDialog.dismiss();
                onDownloadError(ktvInfo.getErrorCode());
                break;
            case COMPLETED:
                // Clears any pending what=1 message on the fragment's handler before the
                // completion callbacks run. handleDownloadError does the same on its give-up path.
                fragment.getHandler().removeMessages(1);
                RecordActionTrace.pauseCount = 1;
                RecordActionTrace.resumeCount = 2;
                fragment.onFileDownloaded(ktvInfo.getFileDownloadInfo().getFilePath());

                long apmsize = ktvInfo.getFileDownloadInfo().getFileSize();
                ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_ACCOMPANY_DOWNLOAD, "ss", apmsize + "");
                if (progressDialog != null) {
                    progressDialog.setFinished(true);
                }
                // Runs after setFinished, so the final percentage from the file info still reaches
                // the dialog and the button.
                updateProgressFromInfo(ktvInfo);
                fragment.setDownloading(false);
                // 下载完成后，uppload一个统计
                KtvStatistics.onEvent(activity, "ktv_accompany_download");
                break;
            case ERROR:
                fragment.setDownloading(false);
                onDownloadError(ktvInfo.getErrorCode());
                break;
            default:
                break;
        }
    }

    /**
     * Reads sizes from getFileDownloadInfo. It returns early when that info is missing or the size
     * is not positive, which also rules out dividing by zero.
     */
    private void updateProgressFromInfo(KtvDownloadInfo ktvInfo) {
        KGFileDownloadInfo downloadingInfo = ktvInfo.getFileDownloadInfo();
        if (downloadingInfo == null || downloadingInfo.getFileSize() <= 0) {
            return;
        }

        long totalLen = downloadingInfo.getFileSize();
        String downloadingHash = downloadingInfo.getFileHash();
        long currentLength = downloadingInfo.getDownloadedSize();
        int percent;
        // When a chorus needs both files, each file covers half the bar. For example, 400 of 1000
        // bytes of the second file gives 400*100*0.5/1000 + 50 = 70, while the same bytes of the
        // first file give 20. In every other case the file alone maps to 0..100.
        if (fragment.isChorus()) {
            if ((!fragment.skipFirstFile() && !fragment.skipSecondFile()) || !fragment.isChorus()) {
                // two files share the progress, each one taking half of it
                if (StringUtils.isEqual(fragment.getSecondFileHash(), downloadingHash)) {
                    percent = (int) ((currentLength * 100 * 0.5 / totalLen) + 50);
                } else {
                    percent = (int) ((currentLength * 100 * 0.5) / totalLen);
                }
            } else {
                percent = (int) (currentLength * 100 / totalLen);
            }
        } else {
            percent = (int) (currentLength * 100 / totalLen);
        }

        if (LogUtils.isDebug) {
            LogUtils.d(tag, "downloadSong percent:" + percent);
        }
        updateProgress(percent);
    }

    public void onDownloadError(int errorCode) {
        handleDownloadError(errorCode, true);
    }

    /**
     * Every call first tells the fragment the download was interrupted. The caller's flag decides
     * whether an automatic retry may be tried before the error dialog.
     */
    public void handleDownloadError(final int errorCode, final boolean isShowDialog) {
        fragment.onDownloadInterrupted();
        // retryCount++ is evaluated before isShowDialog, so each call uses up a retry even when no
        // retry can follow. Only the first three calls can take the automatic path.
        if (retryCount++ < 3 && isShowDialog) {
            if (fragment.getHandler() != null) {
                // Waits 2000 ms, then restarts only if the fragment is still alive. It resets the
                // dialog to 0 and shows it again before asking the fragment to retry.
                fragment.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!fragment.isAlive()) {
                            return;
                        }
                        if (progressDialog != null) {
                            progressDialog.resetProgress(0, true);
                            progressDialog.setDismissDelay(3000);
                            progressDialog.show();
                        }

                        fragment.retryDownload();
                    }
                }, 2000);
                // Also reached when the fragment has no handler, in which case control falls
                // through to the error dialog despite the remaining retries.
                return;
            }
        }

        if (fragment.isAlive())
            fragment.getHandler().removeMessages(1);
        // 统计
        StringBuilder tempSb = new StringBuilder();
        ApmErrorHelper.report("110176", false, new ApmErrorInfo("E5",
                tempSb.append(errorCode).toString(), 5));
        progressDialog.dismiss();
        // The message is chosen in order: a missing SD card comes first, then error code 115, then
        // 103, then a generic ask-to-retry text.
        String ext = "";
        if (!DisplayUtils.hasSdCard()) {
            ext = "未检测到SD卡，请检查正确插入后再重试";
        } else if (errorCode == 115) {
            ext = "存储空间已满，无法下载伴奏";
        } else if (errorCode == 103) {
            ext = "下载失败，请检查您的网络后重试";
        } else {
            ext = "下载出错，是否重试？";
        }

        // The numeric code is always appended after a label, so a network failure message ends in
        // 103.
        ext += "错误码：" + errorCode;
        DialogHelper.showDialog(activity, ext, activity
                        .getString(ResourceIds.KtvStringResource.retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The pending "110176" APM error is dropped before the manual retry, and
                        // the progress dialog is shown again for it.
                        ApmReporter.getInstance().removeError("110176");
                        fragment.retryDownload();
                        progressDialog.show();
                    }
                }, activity.getString(ResourceIds.KtvStringResource.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        // Declining the retry closes the fragment instead of leaving it on a
                        // stalled download.
                        fragment.finish();
                    }
                });
    }

    /**
     * Handles the download used for offline use or chorus, where a second file may follow the
     * first. On SUSPEND, a chorus with error code 13 gets the offline dialog that ends the
     * fragment; any other code follows the normal error path.
     */
    public void onOfflineStateChanged(KtvDownloadInfo ktvInfo) {
        String downloadingHash = ktvInfo.getDownloadingInfo().getFileHash();
        DownloadState state = ktvInfo.getDownloadingInfo().getState();
        switch (state) {
            case DOWNLOADING:
                fragment.setDownloading(true);
                updateProgressFromInfo(ktvInfo);
                break;
            case SUSPEND:
                RecordActionTrace.pauseCount = 3;
                RecordActionTrace.resumeCount = 2;
                fragment.setDownloading(false);
                if (fragment.isChorus() && (ktvInfo.getErrorCode() == 13)) {
                    showOriginalOfflineDialog();
                } else {
                    onDownloadError(ktvInfo.getErrorCode());
                }

                break;
            case COMPLETED:
                RecordActionTrace.pauseCount = 1;
                RecordActionTrace.resumeCount = 2;
                updateProgressFromInfo(ktvInfo);
                // A completed file whose hash matches the fragment's second file ends the whole
                // download.
                if (StringUtils.isEqual(fragment.getSecondFileHash(), downloadingHash)) {
                    fragment.setDownloading(false);
                    fragment.onDownloadComplete(ktvInfo.getFileDownloadInfo().getFilePath());
                    break;
                }
                // Otherwise this was the first file. When the fragment skips the second file, the
                // download also completes here and the first file's size is reported to APM. When
                // it does not, completion waits for a later COMPLETED event for the second file.
                fragment.onFileDownloaded(ktvInfo.getFileDownloadInfo().getFilePath());
                if (fragment.skipSecondFile()) {
                    long apmSize = ktvInfo.getFileDownloadInfo().getFileSize();
                    if (!fragment.skipSecondFile() && fragment.getChorusOpusInfo() != null) {
                        apmSize += fragment.getChorusOpusInfo().getVocalOpusSize();
                    }
                    ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_ACCOMPANY_DOWNLOAD, "ss",
                            apmSize + "");
                    fragment.setDownloading(false);
                    fragment.onDownloadComplete(ktvInfo.getFileDownloadInfo().getFilePath());
                }
                break;
            case ERROR:
                fragment.setDownloading(false);
                onDownloadError(ktvInfo.getErrorCode());
                break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog with only an OK button that closes the fragment, so no retry is offered for
     * this case.
     */
    private void showOriginalOfflineDialog() {
        fragment.onDownloadInterrupted();
        DialogHelper.showDialog(
                activity,
                "原始伴奏已下架，暂无法合唱",
                null,
                null,
                activity.getString(ResourceIds.KtvStringResource.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fragment.finish();
                    }
                });
    }

    /**
     * Counts calls to handleDownloadError over this delegate's lifetime; it is only ever
     * incremented in this class.
     */
    private int retryCount = 0;
}
