/*
 * Runs the page where a finished recording gets its share text before upload, then drives the
 * upload and what follows it. bindExtraViews reads the fragment arguments into fields and picks
 * the default text, title and chorus lock. On first start, hideEmoticon builds a ShareHelper and
 * starts preparing the upload. The submit click passes network, login and traffic checks before
 * toggleEmoticon writes opus type, chorus state and location into the same argument Bundle and
 * starts the upload. That Bundle is shared state: the listener callbacks add upload results to it
 * before it is handed to the finish page.
 */
package com.zaltatro.ktv.android.share.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.CommonDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.settings.SettingsManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.ClueKcard;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.EditFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialog;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;
import com.zaltatro.ktv.android.record.entity.OpusType;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.record.helper.RecordStateHelper;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.activity.LocalSongTitleFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.entity.KtvFileMediaProbeEntity;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

import java.util.Iterator;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareEditFragment extends EditFragment {
    private String shareTextTemplate;
    private boolean isRecordComplete;
    private long songRecordTime;
    /**
     * Used whenever the input is blank; an empty value means there is no default, so the hint
     * falls back to a generic string resource.
     */
    private String defaultShareText = "";
    /**
     * 0 or 1 leads to the finish pages after upload, while 2 to 6 each get their own title and set
     * isSpecialShare.
     */
    private int shareItemId = 0;
    private ShareHelper shareHelper;
    /**
     * Set after a successful upload when shareItemId is 2 to 6; when true, hideEmoticon calls
     * startShare instead of prepareUpload.
     */
    private boolean isOpusUploaded = false;
    private boolean isSpecialShare = false;
    private int shareAdId = 0;
    private long inviteId;
    private String invitePlayerName;
    private int inviteStatus, inviteSongId;
    /**
     * When this is 1, reportUploadInfo sends an extra partly-recorded event.
     */
    private int isPartlyRecord = 0;
    /**
     * When this and isUploadFinished are both still false as the view is destroyed, the upload
     * manager is reset.
     */
    private boolean isUploadedInBackground = false;
    private boolean isUploadFinished = false;
    /**
     * Filled by the clue card callback and cleared each time a helper is created; copied into the
     * Bundle on success.
     */
    private ClueKcard clueKcard;
    private ChorusOpusInfo chorusOpusInfo;
    /**
     * Kept apart from the Bundle so the average score can be put back after toggleEmoticon removes
     * it.
     */
    private String averageScoreArg;

    @Override
    protected void initExtraData() {

    }

    @Override
    protected void onExtraInit() {
        // 获取一次地址信息
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Both location callbacks emit exactly one value and then complete, so the
                // subscriber below receives one onNext, whether locating succeeds or fails.
                requestLocation(subscriber);
            }

            public void requestLocation(final Subscriber<? super String> subscriber) {
                LocationHelper.getInstance(activity).setCallback(new LocationResult.PlayerCallback() {

                    @Override
                    public void onLocated(LocationResult.LocationInfo info, int result) {
                        // Stores the fix in fields that onLocationLoaded reads later, not in the
                        // emitted string.
                        city = info.city;
                        latitude = info.latitude;
                        longitude = info.longitude;

                        subscriber.onNext(info.city);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onLocateFailed(int errorCode) {
                        // Emits null so the downstream step still runs; onLocationLoaded ignores
                        // the string and geocodes whatever latitude and longitude hold at that
                        // point.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });
                LocationHelper.getInstance(activity).start();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String str) {
                onLocationLoaded(str);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            public void onLocationLoaded(String str) {
                reverseGeocode(latitude, longitude, false);
            }
        });
    }

    @Override
    protected void bindExtraViews(View parentView) {
        // Assumes arguments were set; this is the same Bundle that toggleEmoticon, hideEmoticon
        // and the share listener later write into.
        Bundle bundle = this.getArguments();
        this.inviteId = bundle.getLong("inviteId", 0L);
        this.invitePlayerName = bundle.getString("invitePlayerName");
        this.inviteStatus = bundle.getInt("inviteStatus");
        this.inviteSongId = bundle.getInt("inviteSongId");

        averageScoreArg = bundle.getString("song_averageScore");
        // The score toggle row appears only when an average score came in; its switch later
        // decides whether the scores go with the upload.
        if(!StringUtils.isEmpty(averageScoreArg)) {
            toggleRow.setVisibility(View.VISIBLE);
        }

        shareAdId = bundle.getInt(KtvIntent.SHARE_AD_ID, 0);
        shareTextTemplate = bundle.getString(KtvIntent.SHARE_TEXT_TEMPLATE);
        isRecordComplete = bundle.getBoolean("is_record_complete");
        isPartlyRecord = bundle.getInt("isPartlyRecord");

        this.entryType = bundle.getInt("audio_voice_change"); //变声
        this.setSongType(bundle.getInt(KtvIntent.SONG_TYPE)); //演唱方式

        boolean hasUploaded = bundle.getBoolean("hasUploaded");
        String voiceFileHash = bundle.getString("voiceFileHash");

        // An opus already uploaded without a voice file hash gets its chorus locked.
        if(hasUploaded && TextUtils.isEmpty(voiceFileHash)) {
            this.lockChorus(true);
        }

        SongInfo odi = bundle.getParcelable("songInfo");
        if (odi == null) {
            onSongMissing();
        } else {
            this.songRecordTime = odi.getSongRecordTime();

            // A song id of -1 skips the lyric check entirely.
            if(odi.getSongId() != -1) {
                String p = LyricHelper.findLyric(odi.getHashKey()).path;
                LyricInfo lyricInfo = LyricManager.getInstance().getLyricInfo(p);
                LyricData data = lyricInfo.lyricData;
                // With no parsed lyric data, the lyric is loaded asynchronously; with data, fewer
                // than 8 lines (for example 6) sets song type -1 right away.
                if(data==null) {
                    this.checkSongLyric(odi);
                }else {
                    if(data.getLines().length < 8) {
                        this.setSongType(-1);
                    }
                }
            }

            String songLocalPath = bundle.getString("recordFile");
            // Locks chorus unless the recorded file probes as a ktv opus.
            this.checkKtvOpusFile(songLocalPath);

            this.defaultShareText = "";
            // This is an invite when inviteId is positive and a player name exists, and either
            // inviteStatus is 0 or inviteSongId is -1; that gives a gift-style text and a
            // different submit label.
            if ((this.inviteId > 0 && inviteStatus == 0 && this.invitePlayerName != null) || (this.inviteId > 0 && inviteSongId == -1 && this.invitePlayerName != null)) {
                this.defaultShareText = "这首歌送给" + invitePlayerName + "，希望你喜欢";
                submitButton.setText(R.string.kc);
            } else if (bundle.getString("songName") != null) {
                String songName = bundle.getString("songName");
                if (bundle.containsKey(KtvIntent.CHORUS_OPUS_INFO)) {
                    this.chorusOpusInfo = bundle.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
                    // The chorus text names the partner's nickname, or nothing when the chorus
                    // info or its player is null.
                    this.defaultShareText = "很开心，我跟" + (this.chorusOpusInfo == null || this.chorusOpusInfo.getChorusPlayer() == null ? "" : this.chorusOpusInfo.getChorusPlayer().getNickname()) + "合唱了一首《" + songName + "》，大家来听听吧!";
                } else if (TextUtils.isEmpty(shareTextTemplate) || shareAdId <= 0) {
                    this.defaultShareText = "这是我唱的《" + songName + "》，快来听听吧！";
                } else {
                    defaultShareText = shareTextTemplate.replace("@songname@", "《" + songName + "》");
                }
                submitButton.setText(R.string.zb);
            }
            shareItemId = bundle.getInt("share_item_id");
            // Ids 2 to 6 each set their own title and mark the share as special. Any other id uses
            // the invite title or the default one, and that invite check does not require a player
            // name.
            if (shareItemId == 2) {
                titleText.setText(R.string.a0q);
                isSpecialShare = true;
            } else if (shareItemId == 3) {
                titleText.setText(R.string.a0s);
                isSpecialShare = true;
            } else if (shareItemId == 5) {
                titleText.setText(R.string.a0g);
                isSpecialShare = true;
            } else if (shareItemId == 4) {
                titleText.setText(R.string.a0f);
                isSpecialShare = true;
            } else if (shareItemId == 6) {
                titleText.setText(R.string.a0k);
                isSpecialShare = true;
            } else {
                isSpecialShare = false;
                if ((this.inviteId > 0 && inviteStatus == 0) || (this.inviteId > 0 && inviteSongId == -1)) {
                    titleText.setText("填写约歌作品赠语");
                } else {
                    titleText.setText(R.string.zy);
                }
            }
            // The default text is only shown as a hint, so the field stays empty until the user
            // types.
            if (!defaultShareText.equals("")) {
                contentInput.setHint(defaultShareText);
            } else {
                contentInput.setHint(R.string.zx);
            }
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Upload preparation begins as soon as the page first starts, before the user presses
        // submit.
        hideEmoticon();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A disabled submit button means toggleEmoticon ran before the page was left, so on return
        // the keyboard is hidden and the button is enabled again.
        if (!submitButton.isClickable()) {
            DisplayUtils.hideSoftInput(this.getActivity(), contentInput);
        }
        submitButton.setClickable(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Resets only when the user left before the upload finished or moved to the background.
        if (!isUploadedInBackground && !isUploadFinished) {
            KtvUploadManager.getInstance(this.activity).reset();
        }
        if (this.shareHelper != null)
        {
            this.shareHelper.stopLocating();
        }
    }

    @Override
    public void onOtherClick(int i) {
        // One id runs the submit checks; the other returns to song selection and restores
        // recording when recordState is 0.
        if (i == R.id.bas) {
            initDrawables();
        } else if (i == R.id.bgf) {
            DisplayUtils.hideSoftInput(this.getActivity(), contentInput);
            openSongSelect();

            if (RecordStateHelper.recordState == 0) {
                RecordStateHelper.restoreRecord(this.activity);
            }
        }
    }

    private void initDrawables() {
        // Checks run in order: double click, network, login, traffic tip; only when all pass is
        // the upload sent directly.
        if (!ClickFilter.isFastDoubleClick()) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showToast(activity, 2131822666);
            } else if (!EnvironmentHelper.isLogin()) {
                // When not logged in, a dialog is shown and the upload runs after it closes, but
                // only if the user is logged in by then.
                runAfterDialogDismiss(new Runnable() {
                    @Override
                    public void run() {
                        ShareEditFragment.this.toggleEmoticon();
                    }
                });
            } else if (DisplayUtils.needShowTrafficTip(activity)) {
                // A traffic tip shows a confirm dialog, and confirming it starts the upload.
                initSubviews();
            } else {
                //点击我要上传
                if(songType == RecordType.CHORUS.getCode()) {
                    KtvStatistics.onEvent(activity, "ktv_click_upload_send");
                }

                if(this.chorusState == OpusType.CHORUS_NOT_ALLOW.getValue()) {
                    KtvStatistics.onEvent(activity, "ktv_click_upload_nochorus");
                }

                toggleEmoticon();
            }
        }
    }

    /** Without the song of the recording nothing can be uploaded: the page says so and closes. */
    private void onSongMissing() {
        ToastUtils.show(activity, "录音文件错误");
        finish();
    }

    /** The keyboard is put away before a dialog covers the page. */
    private void beforeShowDialog() {
        DisplayUtils.hideSoftInput(this.getActivity(), contentInput);
    }

    private void runAfterDialogDismiss(final Runnable runnable) {
        CommonDialog commonDialog = new CommonDialog(this.activity);
        commonDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing without logging in does nothing, so the user must press submit again.
                if (EnvironmentHelper.isLogin() && runnable != null) {
                    runnable.run();
                }
            }
        });
        beforeShowDialog();
        commonDialog.showDialog();
    }

    private void initSubviews() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                // Confirming once turns the traffic tip off, so later submits skip this dialog.
                SettingsManager.getInstance().setTrafficTipEnabled(false);
                ShareEditFragment.this.toggleEmoticon();
            }
        });
        confirmDialog.setConfirmText("上传");
        confirmDialog.show();
    }

    private void toggleEmoticon() {
        Bundle bundle = this.getArguments();
        // Without a helper only the chorus type update at the end runs, and no upload starts.
        if (shareHelper != null) {
            // Blank or whitespace-only input falls back to the default text; other input is sent
            // untrimmed.
            if (contentInput.getText() == null || contentInput.getText().toString().trim().length() == 0) {
                placeholderText = defaultShareText;
            } else {
                placeholderText = contentInput.getText().toString();
            }
            String shareText = placeholderText;
            bundle.putInt("opusType", getShareType());
            bundle.putInt("allowChorusType", this.chorusState);
            // With the toggle row shown and the switch off, both scores are removed. Only the
            // average is restored by putAverageScore on failure or background, and SentenceScore
            // stays removed.
            if(this.toggleRow.getVisibility() == View.VISIBLE && !this.switchOn) {
                bundle.remove("song_averageScore");
                bundle.remove("SentenceScore");
            }
            this.putLocationInfo(bundle);
            shareHelper.setShareArgs(bundle);
            // Stays disabled until onShareFailed or onResume enables it again, which blocks a
            // second upload meanwhile.
            submitButton.setClickable(false);
            DisplayUtils.hideSoftInput(this.getActivity(), contentInput);

            shareHelper.startUpload(shareText);
        }

        // Pushes the chorus state for the Bundle's "id" (0 if missing), whether or not an upload
        // started.
        BackgroundServiceUtil.updateAllowChorusType(bundle.getInt("id", 0), this.chorusState);
    }

    private void hideEmoticon() {
        // Uses the same condition as the template choice in bindExtraViews, so the event fires
        // only when the ad text was offered.
        if (!TextUtils.isEmpty(shareTextTemplate) && shareAdId > 0) {
            KtvStatistics.onEventWithValue(activity, "ktv_ad_banner_upload_txt", String.valueOf(shareAdId));
        }

        KtvUploadManager.getInstance(activity).setUploadState(1);

        if (contentInput.getText() == null || contentInput.getText().toString().trim().length() == 0) {
            placeholderText = defaultShareText;
        } else {
            placeholderText = contentInput.getText().toString();
        }
        String shareText = placeholderText;
        Bundle bundle = this.getArguments();
        bundle.putInt("opusType", getShareType());
        if (chorusOpusInfo != null) {
            // For opus type 3 the chorus parent's id is sent; otherwise the opus's own id.
            bundle.putLong("opusParentId", chorusOpusInfo.getOpusType() == 3 ? chorusOpusInfo.getOpusParentId() : chorusOpusInfo.getOpusId());
        }
        // Each call builds a new helper, replacing any earlier one, and clears clueKcard.
        this.createUploadHelper(bundle);
        shareHelper.setShareArgs(bundle);
        showProgressDialog();
        // The first pass prepares the upload. Once a special share has uploaded, the stored opusid
        // is shared directly.
        if (!this.isOpusUploaded) {
            shareHelper.setUploadFlag(isSpecialShare);
            shareHelper.prepareUpload(shareText, shareItemId);
        } else {
            shareHelper.startShare(activity, bundle.getString("songName"), bundle.getLong("opusid"), true, shareItemId, null);
        }
    }

    private void putLocationInfo(Bundle bundle) {
        KtvStatistics.onEvent(activity, "ktv_upload_send");
        // The address event carries "2" when no place address is set and "1" otherwise.
        if(TextUtils.isEmpty(this.poiAddress)) {
            KtvStatistics.onEventWithValue(activity, "ktv_upload_send_address", "2");
        }else {
            KtvStatistics.onEventWithValue(activity, "ktv_upload_send_address", "1");
        }

        // The chosen place's coordinates, name and address go into the Bundle; the name is stored
        // as communityCode and the address as communityName.
        bundle.putFloat("longitudeT", this.poiLongitude);
        bundle.putFloat("latitudeT", this.poiLatitude);
        bundle.putString("communityCode", this.poiName);
        bundle.putString("communityName", this.poiAddress);
    }

    private void createUploadHelper(final Bundle bundle) {
        this.clueKcard = null;
        // Every callback writes into the captured argument Bundle, so later pages see the results
        // through it.
        this.shareHelper = new ShareHelper(this.getActivity(), this, new ShareHelper.ShareListener() {
            @Override
            public void onShareFailed() {
                if(chorusState == OpusType.CHORUS_ALLOW.getValue()) {
                    KtvStatistics.onEvent(activity, "ktv_click_recordfinish_upload_cancel_chorus");
                }

                // Failure enables submit again and restores the average score, so a retry starts
                // from the state before the upload.
                submitButton.setClickable(true);
                dismissProgressDialog();

                putAverageScore();
            }

            private void putAverageScore() {
                if(!StringUtils.isEmpty(averageScoreArg)) {
                    bundle.putString("song_averageScore", averageScoreArg);
                }
            }

            @Override
            public void onNavigateToResult() {
                //消失到后台
                if(chorusState == OpusType.CHORUS_ALLOW.getValue()) {
                    KtvStatistics.onEvent(activity, "ktv_click_recordfinish_bgupload_chorus");
                }

                // Prevents onDestroyView from resetting the upload manager while it continues in
                // the background.
                isUploadedInBackground = true;

                putAverageScore();
            }

            @Override
            public void onShareSucceeded(long opusId, int canShowList, String waitTime, int matchTimeout, String opusHash, int singleMatchResult) {
                bundle.putLong("opusid", opusId);
                bundle.putString("opusHash", opusHash);
                // The wait time and match timeout are stored only when present or positive, so
                // later pages must handle them being absent.
                if (!TextUtils.isEmpty(waitTime)) {
                    bundle.putString("waitTime", waitTime);
                }
                if(matchTimeout > 0) {
                    bundle.putInt("matchTimeout", matchTimeout);
                }
                if(clueKcard != null) {
                    bundle.putParcelable("clueKcard", clueKcard);
                }
                bundle.putInt("singleMatchResult", singleMatchResult);

                dismissProgressDialog();
                isUploadFinished = true;
                // For ids 0 and 1, an invite opens the invite finish page when inviteStatus is 0
                // and canShowList is 1, or when inviteSongId is -1; everything else opens the
                // normal finish page.
                if (shareItemId == 1 || shareItemId == 0) {
                    if ((inviteId > 0 && inviteStatus == 0 && canShowList == 1) || (inviteId > 0 && inviteSongId == -1)) {
                        replaceFragment(ShareInviteFinishFragment.class, bundle);
                    } else {
                        replaceFragment(ShareFinishFragment.class, bundle);
                    }
                    reportUploadInfo(opusId);

                } else if (shareItemId == 2 || shareItemId == 3 ||
                        shareItemId == 5 || shareItemId == 4 || shareItemId == 6) {
                    // Special shares do not navigate; only the flag is set, so the next
                    // hideEmoticon call shares instead of uploading.
                    isOpusUploaded = true;

                }
            }
        });

        boolean hasUploaded = bundle.getBoolean(KtvIntent.HAS_UPLOADED, false);
        // Passes the uploaded flag from the arguments to the helper before any upload starts.
        shareHelper.hasUploaded = hasUploaded;
        shareHelper.setClueCardCallback(new ShareHelper.ClueCardCallback() {
            @Override
            public void onClueCardReceived(ClueKcard clueKcard) {
                ShareEditFragment.this.clueKcard = clueKcard;

            }
        });
    }

    private void reportUploadInfo(long opusId) {
        // scoreInfo is "1" without a score and "2" with one. For example, opusId 123, score "85",
        // a complete recording and 95000 ms give "123#2#1#85#95"; the division drops the leftover
        // milliseconds.
        String scoreInfo = "1";
        String isRecordInfo = isRecordComplete ? "1" : "0";
        String score = showEmoticon();
        if (!TextUtils.isEmpty(score)) {
            scoreInfo = "2";
            KtvStatistics.onEventWithValue(activity, "ktv_grade_upload_workds", score);
        } else {
            score = "normal";
        }
        KtvStatistics.onEventWithValue(activity, "ktv_uploadworks_time_info", opusId + "#" + scoreInfo + "#" + isRecordInfo + "#" + score + "#" + songRecordTime / 1000);
        if (this.isPartlyRecord == 1) {
            KtvStatistics.onEventWithValue(activity, "ktv_uploadworks_partlyrecord", opusId + "#" + scoreInfo + "#" + songRecordTime / 1000);
        }

    }

    /**
     * Reads the score from the Bundle, so a score removed by the switch yields null. The decrypted
     * value comes back through a one-element array; any exception is printed and null is returned.
     */
    private String showEmoticon() {
        String score = null;
        try {
            Bundle b = getArguments();
            String averageScoreString = b.getString("song_averageScore");
            if (!TextUtils.isEmpty(averageScoreString)) {
                String averageScoreStrArr[] = new String[1];
                SongScoreHelper.decryptAverageScore(averageScoreString, averageScoreStrArr);
                score = averageScoreStrArr[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return score;
    }

    private void openSongSelect() {
        DisplayUtils.hideSoftInput(activity, this.contentInput);
        // Falls back to false when there are no arguments.
        boolean hasUploaded = this.getArguments() != null ? this.getArguments().getBoolean(KtvIntent.HAS_UPLOADED, false) : false;

        Bundle bundle = new Bundle();
        bundle.putInt(KtvIntent.FROM_TYPE, 2);
        bundle.putBoolean(KtvIntent.HAS_UPLOADED, hasUploaded);

        // 检查LocalSongTitleFragment是否已在栈中
        boolean hasAddedSongTitle = false;
        if (activity != null && activity instanceof AbsFrameworkActivity) {
            Iterator iterator = ((AbsFrameworkActivity) activity).getAddedFragments().iterator();
            while (iterator.hasNext()) {
                Fragment fragment = (Fragment) iterator.next();
                if (fragment != null && fragment instanceof LocalSongTitleFragment) {
                    hasAddedSongTitle = true;
                    break;
                }
            }
        }

        // A song title page already added is brought back rather than added again.
        if(hasAddedSongTitle) {
            startFragmentFromRecent(LocalSongTitleFragment.class, bundle);
        }else {
            replaceFragment(LocalSongTitleFragment.class, bundle);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first back press is handled here: it goes to song selection and restores
        // recording when recordState is 0. Repeated presses and other keys go to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            openSongSelect();
            result = true;

            if (RecordStateHelper.recordState == 0) {
                RecordStateHelper.restoreRecord(this.activity);
            }
        }

        if(!result) {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * 作品上传之前检测本地歌词
     */
    private void checkSongLyric(final SongInfo song) {
        final String singerName = song.getSingerName();
        final String songName = song.getSongName();
        final long playTime = song.getPlayTime();
        String hashKey = song.getHashKey();
        // The lyric loads asynchronously. Failure sets song type -1, and a ready lyric follows the
        // same fewer-than-8-lines rule as bindExtraViews.
        LyricHelper.loadLyric(activity, song.getSongId(), singerName, songName, playTime, hashKey,-1, new LyricHelper.LyricLoadCallback() {
            @Override
            public void onFail(int result) {
                ShareEditFragment.this.setSongType(-1);
            }

            @Override
            public void onLyricReady(String filePath, String lyricId) {
                LyricInfo lyricInfo = LyricManager.getInstance().getLyricInfo(filePath);
                if(lyricInfo != null) {
                    LyricData data = lyricInfo.lyricData;
                    if(data != null) {
                        if(data.getLines().length < 8) {
                            ShareEditFragment.this.setSongType(-1);
                        }
                    }
                }
            }
        });
    }

    private void checkKtvOpusFile(String songLocalPath) {
        boolean isMayke = false;
        // An empty path, a failed probe or a file that is not a ktv opus all lead to the chorus
        // lock.
        if(!TextUtils.isEmpty(songLocalPath)) {
            KtvFileMediaProbeEntity entity = KtvServiceUtil.isKtvOpusFile(songLocalPath);
            if(entity != null && entity.isKtvOpus()) {
                isMayke = true;
            }
        }

        if(!isMayke) {
            this.lockChorus(true);
        }
    }




}
