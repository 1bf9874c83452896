/*
 * Starts a song download through the shared download helper and follows it through download
 * broadcasts, forwarding progress and a final success or failure to one ProgressListener.
 * addDownloadTask stores the song, registers the receiver if none is registered, and checks
 * network and region before starting. The receiver ignores broadcasts whose file hash differs from
 * the stored song's best hash. release unregisters the receiver, and the next addDownloadTask
 * registers a new one.
 */
package com.zaltatro.ktv.android.pk.delegate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.network.region.RegionChecker;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.download.DownloadHelper;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class SegmentDownloadDelegate {
    private Activity activity;
    private DownloadReceiver downloadReceiver;
    private ProgressListener listener;
    /**
     * Song whose hash the receiver matches against; set only when addDownloadTask is called with
     * registerReceiver true.
     */
    private SongInfo songInfo;

    public interface ProgressListener {

        void onProgress(float progress);

        void onFinished(boolean status);
    }

    public SegmentDownloadDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Passes true so the given song becomes the one tracked for broadcast matching.
     */
    public boolean addDownloadTask(SongInfo songInfo) {
        return addDownloadTask(songInfo, true);
    }

    /**
     * Returns false without downloading when the song is null, there is no network (a toast is
     * shown) or the region check blocks it (a dialog is shown), and true once the download is
     * started. The flag only decides whether songInfo replaces the tracked song; the receiver is
     * registered either way, and the download started is the tracked one.
     */
    public boolean addDownloadTask(SongInfo songInfo, boolean registerReceiver) {
        if (songInfo == null) {
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogUtils.debug("KingPkSegmentDownloadDelegate",
                    "KingPkSegmentDownloadDelegate addDownloadTask return false");
            ToastUtils.show(activity, "似乎没有网络哦");
            return false;
        }

        if (registerReceiver) {
            this.songInfo = songInfo;
        }

        registerReceiver();
        DownloadHelper.getInstance(activity);

        // Blocks only when the region is unsupported and the config switch is 0; a missing switch
        // defaults to 1, so unsupported regions still download.
        if (!RegionChecker.isInSupportedRegion()
                && ConfigManager.getInstance().getInt(ConfigKeys.songRegionSwitch, 1) == 0) {
            DialogHelper.showMessageDialog(false, activity,
                    "抱歉，您所在的国家或地区暂无法提供此歌曲服务",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return false;
        }
        // The file-exist flag on the tracked song is reset to 0 before the helper starts its
        // download.
        this.songInfo.setFileExist(0);
        DownloadHelper.getInstance(activity).startDownload(this.songInfo, false, true);
        return true;
    }

    private void registerReceiver() {
        // Keeps one receiver per delegate, so repeated tasks do not register duplicates.
        if (downloadReceiver != null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.download");
        downloadReceiver = new DownloadReceiver();
        BroadcastHelper.registerReceiver(downloadReceiver, filter);
    }

    public void setProgressListener(ProgressListener l) {
        this.listener = l;
    }

    public void release() {
        if (downloadReceiver != null) {
            BroadcastHelper.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    private class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is tracked until addDownloadTask stores a song, so earlier broadcasts are
            // ignored.
            if (intent == null || songInfo == null) {
                return;
            }

            String downloadFileHash = songInfo.getBestHash();
            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.download")) {
                KtvDownloadInfo dlInfo = intent.getParcelableExtra("downloadInfo");
                if (dlInfo == null || dlInfo.getDownloadTask() == null) {
                    return;
                }
                String fileHash = dlInfo.getDownloadTask().getFileHash();
                DownloadState state = dlInfo.getDownloadTask().getState();

                // Broadcasts for other downloads share the action, so they are filtered by file
                // hash.
                if (StringUtils.isEmpty(fileHash) || !fileHash.equals(downloadFileHash)) {
                    KtvLogger.debug("KingPkSegmentDownloadDelegate",
                            "dev downloadFileHash is null");
                    return;
                }

                // FINISHED, FAILED and ERROR are terminal and report through onFinished; states
                // other than these and DOWNLOADING are ignored.
                if (state == DownloadState.FINISHED) {
                    //下载成功，这里可以更新UI
                    KtvLogger.debug("KingPkSegmentDownloadDelegate",
                            "dev downloadsuccess downloadFileHash:" + downloadFileHash + " fileHash:" + fileHash);

                    if (listener != null) {
                        listener.onFinished(true);
                    }
                } else if (state == DownloadState.FAILED
                        || state == DownloadState.ERROR) {
                    //下载失败，这里可以更新UI
                    KtvLogger.debug("KingPkSegmentDownloadDelegate",
                            "dev downloadfail downloadFileHash:" + downloadFileHash + " fileHash:" + fileHash);
                    if (listener != null) {
                        listener.onFinished(false);
                    }
                } else if (state == DownloadState.DOWNLOADING) {
                    //下载中，这里可以更新UI
                    KGFileDownloadInfo info = dlInfo.getFileDownloadInfo();

                    if (info == null) {
                        return;
                    }

                    if (listener != null) {
                        // Fraction from 0 to 1, e.g. 3 MB of 12 MB gives 0.25.
                        float progress = (float) info.getDownloadedSize() / (float) info.getFileSize();
                        listener.onProgress(progress);
                    }
                }
            }
        }
    }

}
