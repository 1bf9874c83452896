/*
 * Drives the download button on the opus playback page. A background query of the local download
 * state reaches the icon through the fragment's handler. A click starts a background download,
 * opens a fee dialog, or reports that the opus is already downloaded. A broadcast receiver marks
 * this opus downloaded when its download finishes and closes the fee dialog after a VIP purchase.
 * opusName is only filled by a CommentCountEvent, so downloads are refused until that event
 * arrives. bindViews must run before any click, broadcast or handler message, and
 * onFragmentDestroy unregisters the receiver and clears the handler.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.framework.musicfees.download.MusicFeeDialog;
import com.zaltatro.framework.musicfees.download.OpusDownloadUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.CommentCountEvent;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;

/**
 * 演出详情页面下载功能业务类
 */
public class PlayOpusDownloadHelper extends BaseDelegate implements View.OnClickListener {

    /**
     * Message code that handlerMessageDelegate recognises; the background query in
     * refreshDownloadState sends it to ask the main thread to redraw the icon.
     */
    private static final int HANDLER_DOWNLOAD = 1;


    /**
     * The fragment's handler, taken at construction and set to null on destroy under the class
     * lock, so a query that finishes afterwards sends nothing.
     */
    private Handler handler;

    private KGTransImageButton downloadButton;
    /**
     * 0 means not downloaded, and a click then tries to download; any other value is treated as
     * downloaded. It is set from OpusDownloadUtil.getDownloadState or set to 1 by the finish
     * broadcast.
     */
    private int downloadState = 0;

    private PlayOpusHost opusHost;
    private long opusId;
    private String opusHash;
    /**
     * Built as "nickname - opus name" by the CommentCountEvent handler and null until then, which
     * makes startDownload refuse.
     */
    private String opusName;

    private MusicFeeDialog feeDialog;

    /**
     * Holds the most recent query or download runnable; each call replaces it and destroy clears
     * it.
     */
    private Runnable downloadTask;

    //作品下载完成
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Finish broadcasts come for any song, so isDownloadOf filters on the current hash
            // before the state and icon change.
            if ("com.zaltatro.android.action.ACTION_DOWNLOAD_SONG_FINISH".equals(action)) {
                //过滤出当前作品的下载完成通知
                if (OpusDownloadUtil.isDownloadOf(intent, opusHash)) {
                    downloadState = 1;
                    //更换icon
                    downloadButton.setImageResource(R.drawable.lw);
                    ToastUtils.showToast(activity, "作品下载完成");
                }
            } else if ("com.zaltatro.android.action.buy_vip_success".equals(action)) {
                //购买成功，关闭弹窗
                if (feeDialog != null && feeDialog.isShowing()) {
                    feeDialog.dismiss();
                }
            }
        }
    };

    public PlayOpusDownloadHelper(KtvBaseFragment fragment, String opusHash, PlayOpusHost opusHost) {
        super(fragment);
        this.opusHost = opusHost;
        this.opusHash = opusHash;
        handler = fragment.getHandler();
    }

    public void bindViews(View root) {
        super.bindView(root);
        downloadButton = (KGTransImageButton) root.findViewById(R.id.b16);
        downloadButton.setOnClickListener(this);
        // Registration here is paired with the unregister call in onFragmentDestroy.
        registerDownloadReceiver();
    }

    @Override
    public void onNewArguments(Bundle args) {
        super.onNewArguments(args);
        if (args != null) {
            // A missing key yields an empty string, which the isEmpty check below ignores.
            String opusHash = args.getString("PLAY_OPUS_HASH_KEY", "");
            if (!TextUtils.isEmpty(opusHash)) {
                // Only a different non-empty hash triggers a new query; the same hash keeps the
                // current state.
                if (!opusHash.equals(this.opusHash)) {
                    this.opusHash = opusHash;
                    refreshDownloadState();
                }
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Re-queries on every resume, so a download that finished while the page was hidden shows
        // the right icon.
        refreshDownloadState();
    }

    public void onEventMainThread(CommentCountEvent event) {
        // Only a count of exactly 1 fills the name. Any other value clears opusName, so downloads
        // are refused until a later event with count 1. With count 1 but no base info, the name
        // stays as it was.
        if (event.commentCount == 1) {

            if (opusHost.getOpusBaseInfo() != null) {

                // Also overwrites opusHash, so later queries and downloads use the host's hash
                // instead of the one from the constructor or arguments.
                opusHash = opusHost.getOpusBaseInfo().getOpusHash();

                StringBuffer sb = new StringBuffer();
                //作品详情填充
                if (opusHost.getOpusBaseInfo().getPlayer() != null) {
                    // Example: nickname "Ann" and opus "Song" give "Ann - Song"; without a player
                    // the name is just "Song".
                    sb.append(opusHost.getOpusBaseInfo().getPlayer().getNickname()).append(" - ");
                }
                sb.append(opusHost.getOpusBaseInfo().getOpusName());
                opusName = sb.toString();
            }

        }else {
            opusName = null;
        }
    }

    public void handlerMessageDelegate(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case HANDLER_DOWNLOAD://更换【下载】按钮的icon
                    // Any nonzero state gets the same icon as the finish broadcast sets.
                    if (downloadState == 0) {
                        downloadButton.setImageResource(R.drawable.lx);
                    } else {
                        downloadButton.setImageResource(R.drawable.lw);
                    }
                    break;
            }
        }
    }

    public void refreshDownloadState() {
        // With no hash there is nothing to query, and the icon keeps its current look.
        if (StringUtils.isEmpty(opusHash)) {
            return;
        }

        // 在后台查询下载状态，再交给主线程更新图标
        downloadTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the background executor; handlerMessageDelegate reads the value after
                // the message arrives on the main thread.
                downloadState = OpusDownloadUtil.getDownloadState(opusHash);
                // This lock matches the one in onFragmentDestroy, which sets handler to null
                // inside it, so the null check and the send happen together relative to teardown.
                synchronized (PlayOpusDownloadHelper.class) {
                    if (handler != null) {
                        handler.sendEmptyMessage(HANDLER_DOWNLOAD);
                    }
                }
            }
        };
        BackgroundExecutor.getInstance().execute(downloadTask);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps within 800 ms of the previous one are dropped before any check.
        if (ClickFilter.isFastClick(800)) {
            return;
        }
        if (id == R.id.b16) {
            //作品未下载
            if (downloadState == 0) {
                if (OpusDownloadUtil.canDownload()) {
                    startDownload();
                } else {
                    showFeeDialog();
                }
            } else {
                ToastUtils.showToast(activity, "作品已下载");
            }
        }
    }

    public void startDownload() {
        // The opus id is read from the event record service at click time rather than from the
        // host, and 0 counts as unusable.
        opusId = EventRecordServiceTwo.getInstance().getCurrentOpusId();
        // All three values must be set. For example, before any CommentCountEvent with count 1,
        // opusName is null and only the toast appears.
        if (StringUtils.isEmpty(opusHash) || StringUtils.isEmpty(opusName) || opusId == 0) {
            //三个参数不正确
            ToastUtils.showToast(activity, "作品暂时无法下载，请稍后再试");
        } else {
            //参数正确
            downloadTask = new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(activity, "作品下载中");
                    // The download call runs off the main thread, and its completion is reported
                    // later through the finish broadcast.
                    OpusDownloadUtil.download(opusName, opusHash, opusId);
                }
            };
            BackgroundExecutor.getInstance().execute(downloadTask);
        }
    }

    private void showFeeDialog() {
        // A new dialog is made on each call; the reference is kept so the VIP broadcast,
        // onNewIntent and destroy can close it.
        feeDialog = new MusicFeeDialog(activity);
        feeDialog.setListener(new MusicFeeDialog.Listener() {
            public void onLogin() {
                LoginHelper.startLogin(activity);
            }
        });
        feeDialog.show();
    }

    public void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.action.ACTION_DOWNLOAD_SONG_FINISH");
        filter.addAction("com.zaltatro.android.action.buy_vip_success");
        BroadcastHelper.registerReceiver(downloadReceiver, filter);
    }

    public void unregisterDownloadReceiver() {
        BroadcastHelper.unregisterReceiver(downloadReceiver);
        downloadReceiver = null;
    }


    //退出演出详情页面，资源释放
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        downloadTask = null;
        opusHost = null;
        // Unregisters the receiver registered in bindViews.
        unregisterDownloadReceiver();

        if (feeDialog != null) {
            if (feeDialog.isShowing()) {
                feeDialog.dismiss();
            }
            feeDialog = null;
        }
        // Clearing the handler under the class lock means a pending background query sees either
        // the live handler or null.
        synchronized (PlayOpusDownloadHelper.class) {
            handler = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity receives a new intent and downloading is now allowed, an open fee
        // dialog is no longer needed.
        if (OpusDownloadUtil.canDownload()) {
            if (feeDialog != null && feeDialog.isShowing()) {
                feeDialog.dismiss();
            }
        }
    }



    public void initView(View root) {
        bindViews(root);
    }
}
