/*
 * Drives publishing a recorded opus and then sharing it to a chosen channel. The caller first
 * hands the shared Bundle to setShareArgs; prepareUpload then creates and queues an upload task,
 * and startUpload either submits straight away (already uploaded) or waits for the upload dialog's
 * onUploadComplete. Both paths end in submitOpus, which registers the opus, writes the returned
 * opusId and hash back into the Bundle and local records, and calls shareToPlatform.
 * shareToPlatform shortens the share link and opens a ShareChannelDialog whose callbacks pick the
 * success or failure page. The Bundle is read and written throughout, so its keys act as state
 * shared with the fragments it is passed to.
 */
package com.zaltatro.ktv.android.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.share.model.ShareCancel;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.ClueKcard;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.dto.sing.withdraw.ReportTaskResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.UploadInfo;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.ReportTaskProtocol;
import com.zaltatro.ktv.android.push.event.PushEventManager;
import com.zaltatro.ktv.android.record.request.RecordUpdateRequest;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.share.activity.ShareFinishFragment;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareDetail;
import com.zaltatro.ktv.android.share.widget.ShareChannelDialog;
import com.zaltatro.ktv.android.song.activity.LocalSongTitleFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.report.ErrorReporter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareHelper {

    /**
     * Read from the Bundle in prepareUpload, set by the caller in startShare, and set to true in
     * onUploadComplete; startUpload branches on it.
     */
    public boolean hasUploaded;
    private Activity activity;
    private KtvBaseFragment fragment;

    private Dialog progressDialog;
    /**
     * Shared with ShareEditFragment, ShareFinishFragment and the submit request, and also written
     * to: it receives share_item_id, fileHash, voiceFileHash, voiceFileSize, hasUploaded,
     * pkVolumeRate, opusid and opusHash as the flow goes on. Most public methods dereference it
     * without a null check, so setShareArgs must run first.
     */
    private Bundle shareArgs;
    private String opusName;
    /**
     * Channel code given to prepareUpload; submitOpus passes it on to shareToPlatform. In
     * startUpload, 0 and 1 close the upload dialog right after it is shown.
     */
    private int shareMode;
    /**
     * Passed as-is into ShareOpusSubmitter.fromBundle. startShare resets it to 0, and
     * prepareUpload raises it to 1 for channels 2 to 6; nothing else lowers it.
     */
    private int shareStatus = 0;
    private String fileHash;
    private String voiceFileHash;
    private int voiceFileSize;
    /**
     * Built only in prepareUpload when the opus has not been uploaded yet; startUpload returns
     * early if it or uploadTask is still null.
     */
    private ShareUploadDialog fileUploader;
    private UploadInfo uploadTask;
    private boolean uploadFlag;
    private com.zaltatro.common.share.model.ShareListener shareListener;

    // 记录当前分享的内容
    private ShareContent shareContent;

    /**
     * These four match results are copied from the submit response in submitOpus and read back by
     * showShareSuccess and showShareFailure when they build the arguments for the result page.
     */
    private String waitTime;

    private int matchTimeout;

    private ShareListener listener;

    private int singleMatchResult;

    private ClueKcard clueCard;

    /**
     * Written by the location callback on whatever thread it runs on, and read on the main thread
     * in submitOpus; 0,0 means the location failed.
     */
    private float longitude = 0;
    private float latitude = 0;

    private ClueCardCallback clueCardCallback;

    /**
     * Passed to the recording list as KEY_IS_ON_CARD when the user picks background upload.
     */
    private boolean localSongFlag;
    /**
     * Filled from the songInfo parcelable in setShareArgs and handed to KtvUploadManager when the
     * upload task is created.
     */
    private SongInfo songInfo;

    public void setClueCardCallback(ClueCardCallback clueCardCallback) {
        this.clueCardCallback = clueCardCallback;
    }

    /**
     * Lets the owning screen learn how the publish step ended; onShareSucceeded gets the server's
     * opusId, status and match results.
     */
    public interface ShareListener {
        void onShareSucceeded(long opusId, int status, String waitTime, int timeout, String opusHash, int singleMatchResult);

        void onShareFailed();

        void onNavigateToResult();  // 跳转到结果页面(通常是录唱结果页)
    }

    /**
     * Receives the clue card from the submit response after a successful submit, if a callback was
     * set.
     */
    public interface ClueCardCallback {
        void onClueCardReceived(ClueKcard clueCard);
    }

    /**
     * The fragment is used for every page switch, so it must stay attached for as long as
     * callbacks can still arrive.
     */
    public ShareHelper(Activity activity, KtvBaseFragment fragment, ShareListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
        this.localSongFlag = false;
    }

    /**
     * Chooses the description in priority order: invite, then chorus partner, then a score above S
     * level, then the default text. For example, with inviteId 0, a chorus player named "A" and
     * the user's nickname "B", the description is "A + B". The title, summary and text all get the
     * song name. The image is the user's avatar, and the share URL is stored in the share-title
     * slot.
     */
    public ShareContent buildShareContent(String songName, long opusId, String fileHash, String userCode, int pType, long inviteId,
                                          String invitePlayerName, String averageScore, final ChorusOpusInfo pkOpusInfo) {
        String shareImageUrl = ImageUrlUtils.getImageUrl(AccountManager.getUserInfo().avatar);
        String nickName = AccountManager.getUserInfo().nickname;

        String shareDesc = "";
        if (inviteId > 0 && !TextUtils.isEmpty(invitePlayerName)) {
            shareDesc = KGCommonApplication.getContext().getResources().getString(R.string.a04, nickName, invitePlayerName);
        } else if (pkOpusInfo != null && pkOpusInfo.getChorusPlayer() != null) {
            shareDesc = pkOpusInfo.getChorusPlayer().getNickname() + " + " + nickName;
        } else if (SongScoreHelper.isLargerSLevel(averageScore)) {
            shareDesc = KGCommonApplication.getContext().getResources().getString(R.string.a03, SongScoreHelper.getLevel(averageScore));
        } else {
            shareDesc = KGCommonApplication.getContext().getResources().getString(R.string.zu, nickName);
        }

        // This URL is later replaced by a short link in shareWithShortLink when the request
        // succeeds, and rebuilt from the new opusId in submitOpus.
        String shareJumpUrl = ImageUrlUtils.getOpusShareUrl(opusId, pType);
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(songName);
        shareContent.setDescription(shareDesc);
        shareContent.setSummary(songName);
        shareContent.setText(songName);
        shareContent.setImageUrl(shareImageUrl);
        shareContent.setOpusId(opusId);
        shareContent.setOpusHash(fileHash);
        shareContent.setShareTitle(shareJumpUrl);
        return shareContent;
    }

    /**
     * Depends on shareArgs and songInfo from setShareArgs; prepareUpload is the only caller here.
     */
    public UploadInfo createUploadTask() {
        KtvUploadManager uploadManager = KtvUploadManager.getInstance(activity);
        return uploadManager.createUploadEntityFromBundle(shareArgs, songInfo);
    }

    public void setLocalSongFlag(boolean localSongFlag) {
        this.localSongFlag = localSongFlag;
    }

    /**
     * 对外提供的分享API
     * 点击分享弹窗按钮后进入分享历程的起点
     * 如果需要上传，先上传
     *
     * @param shareType
     */
    /** The same, from a context: an activity context is used as is, any other falls back to the helper's activity. */
    public void startShare(android.content.Context context, String opusName, long opusId, boolean hasUploaded, int shareType, com.zaltatro.common.share.model.ShareListener shareListener) {
        startShare(context instanceof Activity ? (Activity) context : this.activity, opusName, opusId, hasUploaded, shareType, shareListener);
    }

    /**
     * Shows a toast and does nothing else when setShareArgs has not been called. Otherwise it
     * rebuilds shareContent from the Bundle. It then either opens the edit page, when the opus is
     * not uploaded or shareType is 1, or goes straight to the channel dialog.
     */
    public void startShare(Activity activity, String opusName, long opusId, boolean hasUploaded, int shareType, com.zaltatro.common.share.model.ShareListener shareListener) {
        if (shareArgs == null) {
            ToastUtils.show(activity, "上传数据错误");
            return;
        }
        // A share that starts here submits with status 0 unless a later prepareUpload call sets it
        // to 1.
        shareStatus = 0;
        this.activity = activity;
        this.shareListener = shareListener;
        String averageScore = null;
        // 解密歌曲评分
        if (shareArgs.containsKey("song_averageScore")) {
            String temp = shareArgs.getString("song_averageScore");
            if (!StringUtils.isEmpty(temp)) {
                // A one-slot array serves as the out-parameter for the decrypted score;
                // averageScore stays null when the key is absent or empty.
                String[] strs = new String[]{null};
                SongScoreHelper.decryptAverageScore(temp, strs);
                averageScore = strs[0];
            }
        }
        shareContent = buildShareContent(opusName, opusId, shareArgs.getString("fileHash"),
                shareArgs.getString(KtvIntent.KEY_USER_CODE), shareArgs.getInt(KtvIntent.KEY_PLAY_TYPE), shareArgs.getLong("inviteId")
                , shareArgs.getString("invitePlayerName"), averageScore, (ChorusOpusInfo) shareArgs.getParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO));
        this.hasUploaded = hasUploaded;
        // ShareEditFragment receives this Bundle and reads the chosen channel from share_item_id.
        shareArgs.putInt("share_item_id", shareType);
        if (!hasUploaded || shareType == 1) {
            // 先跳转到分享编辑页
            fragment.replaceFragment(ShareEditFragment.class, shareArgs);
        } else {
            shareToPlatform(activity, shareType, shareListener);
        }
    }

    /**
     * 上报分享渠道量
     *
     * @param shareType 分享渠道。参见 ShareChannelDialog
     */
    private void reportShareEvent(int shareType) {
        // The same value "5" goes with every channel's click event; types outside 2 to 6 report
        // nothing.
        String effective_quantities = "5";
        if (shareType == 2) { // 分享到微信
            // ktv_share_weixin
            KtvStatistics.onEvent(activity, "ktv_share_weixin");
            KtvStatistics.onEventWithValue(activity, "ktv_click_share_weixin", String.valueOf(effective_quantities));
        } else if (shareType == 3) { // 分享到朋友圈
            // ktv_share_friend
            KtvStatistics.onEvent(activity, "ktv_share_friend");
            KtvStatistics.onEventWithValue(activity, "ktv_click_share_friend", String.valueOf(effective_quantities));
        } else if (shareType == 6) { // 分享到新浪
            // ktv_share_sina
            KtvStatistics.onEvent(activity, "ktv_share_sina");
            KtvStatistics.onEventWithValue(activity, "ktv_click_share_sina", String.valueOf(effective_quantities));
        } else if (shareType == 4) { // 分享到QQ
            // ktv_share_qq
            KtvStatistics.onEvent(activity, "ktv_share_qq");
            KtvStatistics.onEventWithValue(activity, "ktv_click_share_qq", String.valueOf(effective_quantities));
        } else if (shareType == 5) { // 分享到QQ空间
            // ktv_share_qqzone
            KtvStatistics.onEvent(activity, "ktv_share_qqzone");
            KtvStatistics.onEventWithValue(activity, "ktv_click_share_qqspace", String.valueOf(effective_quantities));
        }
    }

    /**
     * 分享弹窗的回调
     */
    private KTVWXEventHandler.Callback shareDialogCallback = new KTVWXEventHandler.Callback() {
        // WeChat success also counts toward the daily share task before the success page opens.
        @Override
        public void onSuccess() {
            // 上报每日一次分享信息
            reportDailyTask();
            showShareSuccess();
        }

        @Override
        public void onDenied() {
            ToastUtils.show(activity, R.string.zz);
        }

        @Override
        public void onCancel() {
            showShareFailure();
        }
    };

    /**
     * When no listener is given, platformShareCallback is used and stored, so a later submitOpus
     * reuses it. If shareContent has no share URL, nothing is shown.
     */
    public void shareToPlatform(Activity activity, int platform, com.zaltatro.common.share.model.ShareListener shareListener) {
        if (shareListener == null) {
            shareListener = platformShareCallback;
            this.shareListener = platformShareCallback;
        }
        reportShareEvent(platform);
        String shareTitle = shareContent.getShareTitle();
        if (!TextUtils.isEmpty(shareTitle)) {
            shareWithShortLink(activity, platform, shareListener, shareTitle);
        }
    }

    private void shareWithShortLink(final Activity activity, final int platform, final com.zaltatro.common.share.model.ShareListener listener, final String link) {
        // Both outcomes open the dialog, so a failed short-link request only means the long URL is
        // shared.
        new ShortLinkProtocol(this.activity).requestShortLink(link, new ShortLinkProtocol.ShortLinkCallback() {
            @Override
            public void onShortLink(ShortLinkData shortLinkData) {
                // Status 1 is the only case where the short link replaces the long URL in
                // shareContent.
                if (shortLinkData.getStatus() == 1) {
                    shareContent.setShareTitle(shortLinkData.getData());
                }
                showShareDialog(activity, platform, listener);
            }

            @Override
            public void onShortLinkError(String errorMsg, ProtocolError errorResponse) {
                showShareDialog(activity, platform, listener);
            }
        });
    }

    /**
     * WeChat channels (2, 3) report through shareDialogCallback, while QQ, Qzone and Sina (4, 5,
     * 6) report through the given listener. Any other code gets neither callback.
     */
    private void showShareDialog(Activity activity, int platform, com.zaltatro.common.share.model.ShareListener listener) {
        ShareChannelDialog dialog = new ShareChannelDialog(activity, platform);
        dialog.setShareContent(shareContent);
        dialog.setShareDirectly(true);

        if (platform == 2) { // 分享到微信
            dialog.setWxCallback(shareDialogCallback);
        } else if (platform == 3) { // 分享到朋友圈
            dialog.setWxCallback(shareDialogCallback);
        } else if (platform == 5) { // 分享到QQ空间
            dialog.setShareListener(listener);
        } else if (platform == 4) { // 分享到QQ
            dialog.setShareListener(listener);
        } else if (platform == 6) { // 分享到新浪
            dialog.setShareListener(listener);
        }
        dialog.show(activity);
    }

    /**
     * 平台分享的回调
     */
    private com.zaltatro.common.share.model.ShareListener platformShareCallback = new com.zaltatro.common.share.model.ShareListener() {

        @Override
        public void onFailure(ShareFailure failure) {
            ToastUtils.show(activity, failure.getMessage());
        }

        // Codes 0 and 1 both count as success. Any other code shows the returned message and opens
        // neither the success page nor the failure page.
        @Override
        public void onSuccess(ShareSuccess success) {
            // 不显示success错误提示
            if (success.getCode() == 1 || success.getCode() == 0) {
                // 上报每日一次分享信息
                reportDailyTask();

                showShareSuccess();

            } else {
                ToastUtils.show(activity, success.getMessage());
            }
        }

        @Override
        public void onCancel(ShareCancel cancel) {
            showShareFailure();
        }
    };

    /**
     * Called after prepareUpload, which sets shareMode and, for a new recording, builds uploadTask
     * and fileUploader.
     */
    public void startUpload(String opusName) {
        this.opusName = opusName;
        // Starts the upload timing span. On the already-uploaded path all of its stages are marked
        // at once, since no file transfer happens.
        ApmReporter.getInstance().startRate(ApmDataEnum.KTV_OPUS_SHARE_UPLOAD, -2);
        if (hasUploaded) {
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_OPUS_SHARE_UPLOAD, "para", "3");
            ApmReporter.getInstance().markPrepareDone(ApmDataEnum.KTV_OPUS_SHARE_UPLOAD, -2);
            ApmReporter.getInstance().markUploadDone(ApmDataEnum.KTV_OPUS_SHARE_UPLOAD, -2);
            ApmReporter.getInstance().markUploadSuccess(ApmDataEnum.KTV_OPUS_SHARE_UPLOAD, -2);
            // Hashes come from the Bundle here, whereas the other path gets them from
            // onUploadComplete.
            fileHash = shareArgs.getString("fileHash");
            voiceFileHash = shareArgs.getString("voiceFileHash");
            voiceFileSize = shareArgs.getInt("voiceFileSize");
            // true shows the progress dialog and submits once the location is known.
            fetchLocationThenUpload(true);
        } else {
            //要判断是否正在上传
            fetchLocationThenUpload(false);
            // Locating starts first with upload false, so it only fills latitude and longitude;
            // the submit itself waits for onUploadComplete.
            KtvUploadManager kum = KtvUploadManager.getInstance(activity);
            int kumState = kum.getUploadState();
            if (DebugLog.isDebug) {
                DebugLog.debug("ShareHelper", "startRecordFileUpload KtvUploadManager State: " + kumState);
            }
            // Without a task from prepareUpload there is nothing to configure; location lookup has
            // already started.
            if (uploadTask == null || fileUploader == null) {
                return;
            }
            // Overrides the value 1 set in prepareUpload, then copies Bundle extras into the
            // task's setters as they stand.
            uploadTask.setWidth(0);
            uploadTask.setShareDescription(opusName);
            uploadTask.setServerStatus(shareArgs.getInt("allowChorusType"));
            uploadTask.setRemoteKey(shareArgs.getString("SentenceScore"));
            uploadTask.setCoverUrl(shareArgs.getString("song_averageScore"));
            String communityCode = shareArgs.getString("communityCode");
            String communityName = shareArgs.getString("communityName");
            uploadTask.setStartOffset(shareArgs.getFloat("longitudeT"));
            uploadTask.setEndOffset(shareArgs.getFloat("latitudeT"));
            uploadTask.setLrcPath(communityCode);
            uploadTask.setAccompanimentPath(communityName);
            // The dialog is shown even for modes 0 and 1 so its state is set up, then closed at
            // once for those modes.
            fileUploader.show();
            if (shareMode == 1 || shareMode == 0) {
                fileUploader.dismiss();
            }
            // State 4 from the upload manager leads to a broadcast with UPLOAD_MODE 0 instead of
            // queueing the task a second time.
            if (kumState == 4) {
                Intent intent = new Intent();
                intent.setAction("com.zaltatro.ktv.action.user_opus_upload");
                intent.putExtra("UPLOAD_MODE", 0);
                BroadcastHelper.sendBroadcast(intent, true);
            } else {
                KtvUploadManager.getInstance(activity).addUploadTask(uploadTask, true);
            }
        }
    }

    /**
     * 预创建上传Task
     *
     * @param mode
     */
    public void prepareUpload(String opusName, int mode) {
        // shareStatus is set to 1 when the mode passed in now is a platform channel (2 to 6).
        if (mode == 2 || mode == 3 || mode == 5 || mode == 4 || mode == 6) {
            shareStatus = 1;
        }
        // shareMode and opusName are kept for submitOpus, which runs later from the upload or
        // location callback.
        this.shareMode = mode;
        this.opusName = opusName;
        // The Bundle value replaces whatever startShare stored in hasUploaded.
        hasUploaded = shareArgs.getBoolean("hasUploaded", false);
        if (!hasUploaded) {
            // Queued right away, so the file can upload while the user is still on the edit page;
            // startUpload adds the same task again later unless the manager is in state 4.
            uploadTask = createUploadTask();
            uploadTask.setShareDescription(opusName);
            uploadTask.setChunkCount(shareArgs.getInt("inviteSongId"));
            uploadTask.setWidth(1);
            fileUploader = new ShareUploadDialog(activity);
            // uploadFlag must be set through setUploadFlag before this call to have any effect.
            fileUploader.setButtonMode(uploadFlag);
            fileUploader.setCallback(uploadCallback);
            fileUploader.setUploadTask(uploadTask);
            KtvUploadManager kum = KtvUploadManager.getInstance(activity);
            kum.addUploadTask(uploadTask, true);
        }
    }


    /**
     * 上传弹窗的回调
     */
    private ShareUploadDialog.ShareCallback uploadCallback = new ShareUploadDialog.ShareCallback() {

        @Override
        public void onImageSaved(String imagePath) {
        }

        // Cancelling the upload dialog reports failure to the owner without showing a toast or
        // changing pages.
        @Override
        public void onCancel() {
            listener.onShareFailed();
        }

        // The upload goes on in the background. The owner is told to leave, and the user is sent
        // to tab 2 of the local song list, reusing an existing LocalSongTitleFragment when one is
        // already added.
        @Override
        public void onBackgroundUpload() {
            if (listener != null) {
                listener.onNavigateToResult();
            }
            // 跳到录音列表
            Bundle args = new Bundle();
            args.putInt(KtvIntent.KEY_TAB_INDEX, 2);
            args.putBoolean(KtvIntent.KEY_IS_ON_CARD, localSongFlag);

            // 前面是否有LocalSongTitleFragment
            boolean hasLocalSongTitleFragment = false;
            if (activity != null && activity instanceof AbsFrameworkActivity) {
                List<Fragment> fragments = ((AbsFrameworkActivity) activity).getAddedFragments();
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment instanceof LocalSongTitleFragment) {
                        hasLocalSongTitleFragment = true;
                        break;
                    }
                }
            }
            // startFragmentFromRecent is used when a LocalSongTitleFragment is already present, so
            // a second copy is not stacked on top.
            if (hasLocalSongTitleFragment) {
                fragment.startFragmentFromRecent(LocalSongTitleFragment.class, args);
            } else {
                fragment.replaceFragment(LocalSongTitleFragment.class, args);
            }
        }

        // Entered once the upload dialog reports the server hashes. It stores them in both the
        // fields and the Bundle, persists them locally, records the volume rate, deletes the
        // generated share images and then submits. flac is stored as voiceFileSize.
        @Override
        public void onUploadComplete(String opusHash, String audioHash, int flac) {
            // 记录opusHash, cdnHash
            fileHash = opusHash;
            voiceFileHash = audioHash;
            voiceFileSize = flac;
            hasUploaded = true;
            shareArgs.putString("fileHash", fileHash);
            shareArgs.putString("voiceFileHash", voiceFileHash);
            shareArgs.putInt("voiceFileSize", voiceFileSize);
            shareArgs.putBoolean("hasUploaded", hasUploaded);
            // 记录音量参数
            if (!StringUtils.isEmpty(shareArgs.getString("song_averageScore"))) {
                // The volume rate is stored only when an encrypted average score exists; it goes
                // into the Bundle and the newest local record for the task's file.
                float value = KtvServiceUtil.getVolumeRate();
                if (DebugLog.isDebug) {
                    DebugLog.info("ShareHelper", "volumnParameters:" + value);
                }
                String valueNum = value + "";
                shareArgs.putString("pkVolumeRate", valueNum);
                if (uploadTask != null) {
                    updateLatestSongVolume(uploadTask.getFilePath(), valueNum);
                }
            }
            // 更新本地保存的opusHash, cdnHash
            BackgroundServiceUtil.insertOpusHashAndVoiceHashInfo(shareArgs.getInt("id"),
                    fileHash, audioHash, flac);
            //删除生成的图片
            FileUtils.deleteFile(ShareUploadDialog.savedImagePath);
            // savedImagePath is deleted without a check, while savedImageName is checked for
            // emptiness first.
            if (!TextUtils.isEmpty(ShareUploadDialog.savedImageName)) {
                FileUtils.deleteFile(ShareUploadDialog.savedImageName);
            }

            // 收歌
            KtvUploadManager.getInstance(activity).setUploadSource(5);
            //上报apm时间点
            ApmReporter.getInstance().markSubmitStart(ApmDataEnum.KTV_OPUS_SHARE_UPLOAD, -2);
            // No location wait here: the coordinates come from the lookup started in startUpload,
            // and they stay 0 if it has not finished yet.
            showProgress();
            submitOpus(opusName, shareMode);
        }

        // Looks up the local record by the upload task's file path; nothing is written if no
        // record is found.
        private void updateLatestSongVolume(String filePath, String volumeRate) {
            LocalSongInfo songInfo = BackgroundServiceUtil.getLatestSongInfo(activity, filePath);
            if (songInfo != null) {
                songInfo.setPkVolumeRate(volumeRate, true);
            }
        }
    };

    /**
     * Wraps the callback-based location lookup in an Observable. Subscribing starts the lookup on
     * a new thread, the result is delivered on the main thread, and with upload true the opus is
     * submitted there.
     */
    private void fetchLocationThenUpload(final boolean upload) {
        //需要马上上传才进行进度展示
        if (upload) {
            showProgress();
            ApmReporter.getInstance().markSubmitStart(ApmDataEnum.KTV_OPUS_SHARE_UPLOAD, -2);
        }
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Kept in a final local so the anonymous location callback can emit to it.
                final Subscriber<? super Object> subscribertemp = subscriber;
                LocationHelper.getInstance(activity).setCallback(new LocationResult.PlayerCallback() {
                    @Override
                    public void onLocated(LocationResult.Location location, int resultCode) {
                        // Every callback path emits and completes, so onCompleted fires whether or
                        // not locating worked.
                        latitude = (float) location.latitude;
                        longitude = (float) location.longitude;
                        subscribertemp.onNext(null);
                        subscribertemp.onCompleted();
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // On failure the coordinates are zeroed rather than left from an earlier
                        // lookup.
                        longitude = 0.0f;
                        latitude = 0.0f;
                        subscribertemp.onNext(null);
                        subscribertemp.onCompleted();
                    }
                });
                LocationHelper.getInstance(activity).startLocation();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {
                KtvLog.debug("ShareHelper", "RxJava异步定位完成 latitude:" + latitude + ", longitude:" + longitude);
                // With upload false this only logs; the submit is done by onUploadComplete
                // instead.
                if (upload) {
                    KtvUploadManager.getInstance(activity).setUploadSource(5);
                    submitOpus(opusName, shareMode);
                }
            }

            // Errors are ignored, so no submit happens if the stream errors.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object response) {

            }
        });
    }

    /**
     * Detaches the callback installed by fetchLocationThenUpload; that callback is the only thing
     * that completes the stream and leads to submitOpus.
     */
    public void stopLocating() {
        LocationHelper.getInstance(activity).setCallback((LocationResult.PlayerCallback) null);
    }

    /**
     * 开始收歌 只有在上传成功后才会调用
     * 完成后的逻辑:
     * 1. 拿到opusId, status
     * 2. 发广播
     * 3. 上报量
     * 4. 分享到平台
     * 5. 跳转到结果页
     *
     */
    private void submitOpus(final String opusName, final int mode) {
        // Request fields come from the Bundle plus the current hashes, shareStatus and
        // coordinates, so all of them must be in place before this call.
        String location = LocationHelper.getInstance(activity).getAddress();
        ShareDetail request = ShareOpusSubmitter.fromBundle(shareArgs, shareStatus, fileHash, opusName, longitude, latitude, location, voiceFileHash, voiceFileSize);
        ShareOpusSubmitter.submitShare(activity, request, false, new ShareOpusSubmitter.ShareCallback() {
            @Override
            public void onSuccess(SShareOpus opusInfo) {
                dismissProgress();
                // A null response only closes the progress dialog; no listener is notified.
                if (opusInfo == null) {
                    return;
                }
                long opusId = opusInfo.getOpusId();
                // An opusId of 0 counts as a failed submit and goes to the error report below.
                if (opusId != 0) {
                    int localId = shareArgs.getInt("id");
                    BackgroundServiceUtil.insertOpusId(localId, opusId);

                    //生成分享内容的分享链接
                    if (shareContent != null) {
                        // If shareContent already exists, only its link and opusId are updated;
                        // otherwise it is built from the Bundle, using the same score decryption
                        // as startShare.
                        int opusType = shareArgs.getInt(KtvIntent.KEY_PLAY_TYPE, 0);
                        shareContent.setShareTitle(ImageUrlUtils.getOpusShareUrl(opusId, opusType));
                        shareContent.setOpusId(opusId);
                    } else {
                        String averageScore = null;
                        // 解密歌曲评分
                        if (shareArgs.containsKey("song_averageScore")) {
                            String temp = shareArgs.getString("song_averageScore");
                            if (!StringUtils.isEmpty(temp)) {
                                String[] strs = new String[]{null};
                                SongScoreHelper.decryptAverageScore(temp, strs);
                                averageScore = strs[0];
                            }
                        }
                        shareContent = buildShareContent(shareArgs.getString("songName"), opusId, shareArgs.getString("fileHash"),
                                shareArgs.getString(KtvIntent.KEY_USER_CODE), shareArgs.getInt(KtvIntent.KEY_PLAY_TYPE), shareArgs.getLong("inviteId"),
                                shareArgs.getString("invitePlayerName"), averageScore, (ChorusOpusInfo) shareArgs.getParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO));
                        shareContent.setOpusHash(fileHash);
                    }

                    // These keys are written before shareToPlatform so that ShareFinishFragment
                    // and later steps see the new opus.
                    shareArgs.putLong("opusid", opusId);
                    shareArgs.putString("opusHash", opusInfo.getOpusHash());
                    long inviteId = shareArgs.getLong("inviteId");
                    int inviteStatus = shareArgs.getInt("inviteStatus");
                    int inviteSongId = shareArgs.getInt("inviteSongId");
                    // Kept in fields so the success and failure pages can forward them.
                    int status = opusInfo.getStatus();
                    waitTime = opusInfo.getWaitTime();
                    matchTimeout = opusInfo.getTimeout();
                    clueCard = opusInfo.getClueCard();
                    singleMatchResult = opusInfo.getSingleMatchResult();
                    // An invite counts as pending when inviteStatus is 0 or inviteSongId is -1.
                    // The space is then notified by broadcast, the local record gets the server
                    // status, and an auto-receive countdown event is posted below. Other invites
                    // get status 0 in the local record.
                    if (inviteId > 0 && (inviteStatus == 0 || inviteSongId == -1)) {
                        Intent upload = new Intent("com.zaltatro.ktv.action.share.to.sing.space");
                        upload.putExtra("inviteId", inviteId);
                        upload.putExtra("opusid", opusId);
                        BroadcastHelper.sendBroadcast(upload);
                        BackgroundServiceUtil.updateLocalSongInviteId(localId, inviteId, status);
                    } else if (inviteId > 0 && inviteStatus != 0) {
                        BackgroundServiceUtil.updateLocalSongInviteId(localId, inviteId, 0);
                    }

                    if (inviteId > 0 && (inviteStatus == 0 || inviteSongId == -1)) {
                        //发送自动接收倒计时事件
                        PushEventManager.getInstance().postEvent(2003, inviteId, opusId, opusInfo.getAutoReceiveTime(), null);
                    }
                    // Opus types 10 and 11 get record type 0 locally, and an EventBus event asks
                    // lists to reload.
                    int opusType = shareArgs.getInt("opusType");
                    if (opusType == 10 || opusType == 11) {
                        BackgroundServiceUtil.updateRecordType(localId, 0);
                        //发送录音更新事件，刷新数据
                        EventBus.getDefault().post(new RecordUpdateRequest());
                    }
                    if (opusType == 3) {
                        // 合唱上传 埋点
                        KtvStatistics.onEvent(activity, "ktv_click_chorus_upload_done");
                    } else {
                        KtvStatistics.onEvent(activity, "ktv_workupload_succeed");
                    }
                    // The static sharing flag is read and then cleared, so the replace-upload
                    // event fires once per share.
                    if (ShareUploadDialog.isSharing) {
                        KtvStatistics.onEvent(activity, "ktv_click_replace_workupload");
                        ShareUploadDialog.isSharing = false;
                    }
                    // 分享到第三方平台
                    shareToPlatform(activity, mode, shareListener);
                    // Channel sharing starts before the owner is told of success, so the owner's
                    // callback runs while the dialog may still be opening.
                    if (clueCardCallback != null) {
                        clueCardCallback.onClueCardReceived(opusInfo.getClueCard());
                    }
                    listener.onShareSucceeded(opusId, status, waitTime, matchTimeout, opusInfo.getOpusHash(), singleMatchResult);
                } else {
                    // Reported with code 103 and followed by a user-facing toast.
                    ErrorReporter.report(activity, 103, 0, "foreground upload opusId is 0", "");
                    listener.onShareFailed();
                    ToastUtils.show(activity, "分享到唱空间失败");
                }
            }

            // Any submit error closes the progress dialog and reports failure to the owner.
            @Override
            public void onFailure(int code, String msg, ProtocolError errorResponse) {
                dismissProgress();
                listener.onShareFailed();
            }

        });
    }

    /**
     * share_from 1 sends the user to tab 2 of the local song list. Type 10 adds the wait time,
     * timeout and clue card, and type 11 adds the single match result. Any other source opens
     * ShareFinishFragment with the whole Bundle.
     */
    private void showShareSuccess() {
        ToastUtils.show(activity, R.string.a0l);
        int shareFrom = 0;
        if (shareArgs.containsKey("share_from")) {
            shareFrom = shareArgs.getInt("share_from");
        }
        if (shareFrom == 1) {
            Bundle args = new Bundle();
            int type = shareArgs.getInt("opusType");
            if (type == 10) {
                if (!TextUtils.isEmpty(waitTime)) {
                    args.putString("waitTime", waitTime);
                }
                if (matchTimeout > 0) {
                    args.putInt("matchTimeout", matchTimeout);
                }
                if (clueCard != null) {
                    args.putParcelable("clueKcard", clueCard);
                }
            }
            if (type == 11) {
                args.putInt("singleMatchResult", singleMatchResult);
            }
            args.putInt(KtvIntent.KEY_TAB_INDEX, 2);
            fragment.replaceFragment(LocalSongTitleFragment.class, args);
        } else {
            fragment.replaceFragment(ShareFinishFragment.class, shareArgs);
        }
    }

    /**
     * 每日一次上报分享信息
     */
    private void reportDailyTask() {
        // Reports at most once per day per user: the last successful report date is stored under a
        // key containing the user id. For example, a stored 20240101 compared with a different
        // "today" triggers a report, while an equal value skips it.
        boolean needReport = false;
        // 最近一次上报的日期
        String todayDate = TimeFormat.format(new Date(), "yyyyMMdd");
        String lastReportDate = ConfigManager.getString("keyTaskReportDate" + AccountManager.getUserId(), "");
        if (TextUtils.isEmpty(lastReportDate) || !lastReportDate.equals(todayDate)) {
            needReport = true;
        }

        if (needReport) {
            ReportTaskProtocol protocol = new ReportTaskProtocol(activity);
            protocol.reportTask(AccountManager.getPlayerId(), 2,
                    new ReportTaskProtocol.ReportTaskCallback() {

                        @Override
                        public void onSuccess(ReportTaskResult response) {
                            // 上报分享信息成功后需要记下
                            if (response != null
                                    && response.getStatus() == 1) {
                                // The date is saved only on status 1, so a failed report is
                                // retried on the next share that day.
                                String todayDate = TimeFormat.format(new Date(), "yyyyMMdd");
                                ConfigManager.putString("keyTaskReportDate" + AccountManager.getUserId(), todayDate);
                            }

                        }

                        @Override
                        public void onFail(int errCode, String msg,
                                           ProtocolError errResp) {
                        }
                    });
        }
    }

    /**
     * Unlike showShareSuccess, this leaves the page unchanged unless share_from is 1, and it does
     * not pass the clue card.
     */
    private void showShareFailure() {
        ToastUtils.show(activity, R.string.zt);
        int shareFrom = 0;
        if (shareArgs.containsKey("share_from")) {
            shareFrom = shareArgs.getInt("share_from");
        }
        if (shareFrom == 1) {
            Bundle args = new Bundle();
            int type = shareArgs.getInt("opusType");
            if (type == 10) {
                if (!TextUtils.isEmpty(waitTime)) {
                    args.putString("waitTime", waitTime);
                }
                if (matchTimeout > 0) {
                    args.putInt("matchTimeout", matchTimeout);
                }
            }
            if (type == 11) {
                args.putInt("singleMatchResult", singleMatchResult);
            }
            args.putInt(KtvIntent.KEY_TAB_INDEX, 2);
            fragment.replaceFragment(LocalSongTitleFragment.class, args);
        }
    }

    private void showProgress() {

        // Creates a new dialog only when none is showing, so repeated calls from both submit paths
        // do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                // Exceptions are printed and swallowed; if show fails, progressDialog keeps its
                // previous value.
                progressDialog = ProgressDialog.show(activity, "", "发送中...");
                progressDialog.setCancelable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissProgress() {
        // Requires a live window before dismissing, and any exception from dismiss is swallowed.
        if (progressDialog != null && progressDialog.isShowing()
                && progressDialog.getWindow() != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Bundle getShareArgs() {
        return shareArgs;
    }

    /**
     * Must run before startShare, prepareUpload or startUpload. It also extracts songInfo, so a
     * Bundle without that key leaves songInfo null for createUploadTask.
     */
    public void setShareArgs(Bundle shareArgs) {
        this.shareArgs = shareArgs;
        songInfo = shareArgs.getParcelable("songInfo");
    }

    /**
     * Takes effect only for upload dialogs created after this call in prepareUpload.
     */
    public void setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
    }
}
