/*
 * Checks that a chorus opus can still be sung, then opens the accompaniment prepare page through
 * AccompanyNavigator. loadChorusOpus fetches the opus status and copies its fields into the
 * caller's ChorusOpusInfo. openChorusRecord then checks the chorus player's first message before
 * navigating. Failures are shown as toasts, an optional progress dialog spans both requests, and
 * the requesting flag drops new calls while a status request is in flight.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.MessageFetcher;
import com.zaltatro.ktv.android.protocol.opus.OpusStatusRequest;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.lang.ref.WeakReference;

public class ChorusOpusLoader {

    /**
     * Stays null until a call passes a fragment; a later call with a null fragment keeps the
     * earlier reference.
     */
    protected WeakReference<AbsFrameworkFragment> fragmentRef;
    private Activity activity;
    private KGProgressDialog progressDialog;
    /**
     * Set before the status request and cleared in both of its callbacks, so it covers only that
     * request and not the message check.
     */
    private boolean requesting = false;
    /**
     * Both of these fields are only copied into the navigation bundle.
     */
    private int fromFragmentPage;
    private int searchResIndex;
    private boolean showProgress;

    /**
     * When false, no dialog is shown, though dismissProgressDialog is still called on every
     * outcome.
     */
    public ChorusOpusLoader(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setFromFragmentPage(int fromFragmentPage) {
        this.fromFragmentPage = fromFragmentPage;
    }

    public void setSearchResIndex(int searchResIndex) {
        this.searchResIndex = searchResIndex;
    }

    private AbsFrameworkFragment getFragment() {
        if (fragmentRef == null) {
            return null;
        }
        return fragmentRef.get();
    }

    /**
     * 请求合唱参数
     */
    public void loadChorusOpus(Activity activity, AbsFrameworkFragment fragment, final ChorusOpusInfo chorusOpusInfo) {
        if (chorusOpusInfo == null) {
            ToastUtils.showToast(activity, "合唱参数错误");
            return;
        }
        if (requesting) {
            return;
        }
        if (fragment != null) {
            this.fragmentRef = new WeakReference<AbsFrameworkFragment>(fragment);
        }
        // Must be set before showProgressDialog, which builds the dialog from this activity; the
        // callbacks also use it for their toasts.
        this.activity = activity;
        if (showProgress) {
            showProgressDialog();
        }
        requesting = true;
        OpusStatusRequest request = new OpusStatusRequest(activity);
        request.loadOpusStatus(chorusOpusInfo.getOpusParentId(), new OpusStatusRequest.OpusStatusCallback() {
            @Override
            public void onSuccess(SOpusStatus opusStatus) {
                requesting = false;
                // Same rejection order as ChorusLauncher: deleted, not allowed, then no vocal
                // hash. Each exit dismisses the dialog before showing its toast.
                if (opusStatus.isDel()) {// 作品已删除
                    dismissProgressDialog();
                    ToastUtils.showToast(ChorusOpusLoader.this.activity, ChorusOpusLoader.this.activity.getResources().getString(ResourceIds.StringRes.ktv_room_invite_player_chorus_opus_status_deleted));
                    return;
                }
                if (!opusStatus.isAllowChorus()) {// 不允许合唱
                    dismissProgressDialog();
                    ToastUtils.showToast(ChorusOpusLoader.this.activity, ChorusOpusLoader.this.activity.getString(ResourceIds.StringRes.ktv_room_invite_player_chorus_opus_not_allow_chorus));
                    return;
                }
                if (TextUtils.isEmpty(opusStatus.getVocalOpusHash())) {// 无伴奏作品，不支持合唱
                    dismissProgressDialog();
                    ToastUtils.showToast(ChorusOpusLoader.this.activity, ChorusOpusLoader.this.activity.getResources().getString(ResourceIds.StringRes.ktv_room_invite_player_chorus_opus_not_vocal_opus));
                    return;
                }
                // Fields are written into the caller's own ChorusOpusInfo, so the caller sees them
                // even if the later message check rejects the chorus.
                chorusOpusInfo.setChorusPlayer(opusStatus.getChorusPlayer());
                chorusOpusInfo.setSentenceScore(opusStatus.getSentenceScore());
                chorusOpusInfo.setVocalOpusHash(opusStatus.getVocalOpusHash());
                chorusOpusInfo.setVocalOpusSize(opusStatus.getVocalOpusSize());
                chorusOpusInfo.setPitch(opusStatus.getPitch());
                chorusOpusInfo.setSoundEffects(StringUtils.parseInt(opusStatus.getSoundEffects(), 0));
                chorusOpusInfo.setBitRate(opusStatus.getBitRate());
                chorusOpusInfo.setExtEffect(opusStatus.getExtEffect());
                chorusOpusInfo.setTuningValue(opusStatus.getTuningValue());
                openChorusRecord(chorusOpusInfo);
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError errorResult) {
                dismissProgressDialog();
                requesting = false;
                ToastUtils.showToast(ChorusOpusLoader.this.activity, errMsg);
            }
        });
    }

    /**
     * 检查合唱者状态后打开伴奏准备页面
     */
    private void openChorusRecord(final ChorusOpusInfo chorusOpusInfo) {
        // A missing chorus player dismisses the dialog and returns without a toast.
        if (chorusOpusInfo == null || chorusOpusInfo.getChorusPlayer() == null) {
            dismissProgressDialog();
            return;
        }
        MessageFetcher fetcher = new MessageFetcher(chorusOpusInfo.getChorusPlayer().getPlayerId(),
                new MessageFetcher.MessageFetchCallback() {

                    @Override
                    public void onResult(MsgListEntity result) {
                        MsgEntity msg = result == null || result.list == null || result.list.isEmpty() ? null : result.list.get(0);
                        // The dialog is closed before the liveness check so it does not stay up
                        // when the page is gone.
                        dismissProgressDialog();
                        // With no fragment reference at all this check passes, and navigation
                        // still happens.
                        if (getFragment() != null && !getFragment().isAlive()) {
                            // 页面退出时，不做跳转
                            return;
                        }
                        if (msg != null) {
                            int type = msg.type;
                            // Same rule as ChorusLauncher: a positive count or a message type of 4
                            // or 6 rejects the chorus.
                            if (msg.count > 0 || type == 4 || type == 6) {
                                ToastUtils.showShortToast(activity, activity.getString(ResourceIds.StringRes.ktv_room_invite_player_chorus_opus_not_allow_chorus));
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO, chorusOpusInfo);
                            bundle.putInt("from_fragment_page", fromFragmentPage);
                            // Sent one-based, so a searchResIndex of 0 is passed as 1.
                            bundle.putInt("search_res_index", searchResIndex + 1);
                            AccompanyNavigator.openPrepareDefault(bundle);
                        } else {
                            ToastUtils.showShortToast(activity, activity.getString(ResourceIds.StringRes.ktv_room_invite_player_chorus_opus_not_allow_chorus));
                        }
                    }
                });
        fetcher.startFetch();
    }

    /**
     * Shows nothing unless a live fragment was supplied. The dialog is built once, from the
     * activity stored at that time, and then reused.
     */
    public void showProgressDialog() {
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new KGProgressDialog(activity);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setCancelable(true);
                progressDialog.setLoadingText("正在加载...");
            }
            if (getFragment() != null && getFragment().isAlive()) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }
    }

    /**
     * Exceptions from dismiss are caught and only logged in debug builds.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                if (LogUtils.DEBUG) {
                    LogUtils.log("dismissProgressDialog exception");
                }
            }
        }
    }

}
