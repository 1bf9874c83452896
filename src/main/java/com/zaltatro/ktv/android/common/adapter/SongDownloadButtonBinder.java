/*
 * Binds a song's download state to a download progress button inside a view. bindSong picks the
 * freshest download record, bindDownloadInfo pushes progress for downloads in progress,
 * updateState reduces the record to one DownloadState, and setDownloadState maps that to a button
 * state. The chorusMode and optionType fields shape how each state is shown.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class SongDownloadButtonBinder extends ViewHolder {

    public KtvDownloadProgressButton progressButton;
    private Context context;
    private SongInfo songInfo;
    private boolean initialized = false;

    private int chorusMode = 0;
    private int optionType;

    /**
     * With a null rootView the binder stays uninitialized and progressButton stays null, so every
     * later bind call does nothing; null ids are treated as empty.
     */
    public SongDownloadButtonBinder(Context context, View rootView, int[] ids) {
        super();
        this.context = context;
        if (rootView == null) {
            return;
        }
        if (ids == null) {
            ids = new int[0];
        }
        for (int id : ids)
            setView(id, rootView.findViewById(id));

        progressButton = (KtvDownloadProgressButton) rootView.findViewById(ResourceIds.IdRes.ktv_download_progress_button);
        initialized = true;
    }

    public void bindSong(SongInfo info) {
        songInfo = info;
        if (info != null) {
            // A file-exist flag of 1 shows succeeded at once without asking the download manager.
            if (info.getFileExist() == 1) {
                setDownloadState(DownloadState.SUCCEEDED);
            } else {
                KtvDownloadInfo dinfo = info.getKtvDownloadInfo();
                // The manager's record for the song's best hash wins over the one stored on the
                // song, and is written back to it so later binds start from it.
                KtvDownloadInfo newDinfo = KtvDownloadManager.getInstance(context).getDownloadInfo(info.getBestHash());
                if (newDinfo != null) {
                    info.setKtvDownloadInfo(newDinfo);
                    dinfo = newDinfo;
                }
                bindDownloadInfo(dinfo);
            }
        } else {
            bindDownloadInfo(null);
        }

    }

    public void bindDownloadInfo(KtvDownloadInfo info) {
        if (!initialized || this.progressButton == null)
            return;
        if (info != null && info.getStatus().getState() == DownloadState.DOWNLOADING) {
            KGFileDownloadInfo fileInfo = info.getFileInfo();
            if (fileInfo != null) {
                // For 3,000,000 of 12,000,000 units the rate is 0.25 and the progress 25; a total
                // of 0 gives NaN or infinity, which the cast turns into 0 or Integer.MAX_VALUE.
                float rate = (float) fileInfo.getDownloadedSize() / (float) fileInfo.getTotalSize();
                progressButton.setProgress((int) (rate * 100));
            }
        }
        updateState(info);

    }

    /**
     * No record or no file info shows NORMAL; an active record shows its own status state, and an
     * inactive one shows SUCCEEDED if finished, otherwise STOP.
     */
    private void updateState(KtvDownloadInfo info) {
        DownloadState state = DownloadState.NORMAL;
        if (info == null || info.getFileInfo() == null) {
            setDownloadState(state);
        } else {
            if (info.isActive()) {
                state = info.getStatus().getState();
                setDownloadState(state);
            } else {
                if (info.isFinished()) {
                    setDownloadState(DownloadState.SUCCEEDED);
                } else {
                    setDownloadState(DownloadState.STOP);
                }
            }
        }

    }

    private void setDownloadState(DownloadState state) {
        if (progressButton == null)
            return;
        // The chosen DownloadState is kept as the inner skin button's tag before the visual state
        // is set.
        progressButton.getSkinStateButton().setTag(state);
        progressButton.setOptionType(optionType);
        switch (state) {
            case WAITING:
                progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_WAITING);
                break;
            case DOWNLOADING:
                progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_DOWNLOADING);
                break;
            case STOP:
                progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_STOP);
                break;
            case FAILED:
                progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_FAILED);
                break;
            case SUCCEEDED:
                if (chorusMode == 1) {
                    progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED);
                } else {
                    progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_SUCCEEDED);
                }
                break;

            // NORMAL and any other unlisted state land here; chorusMode 1 picks the chorus
            // variant, as it does for SUCCEEDED.
            default:
                if (chorusMode == 1) {
                    progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL);
                } else {
                    progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_NORMAL);
                }
                break;
        }
    }

}
