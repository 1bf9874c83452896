/*
 * Provides a screen for forwarding an opus with a short text, built on EditFragment's title, input
 * and submit views. The opus comes from the fragment arguments, and bindExtraViews derives a
 * default text from it and shows that text as the input hint. On submit, after a network check,
 * initDrawables sends the typed text, or the default when nothing was typed, through
 * OpusDescProtocol.updateOpusDesc. The callbacks then re-enable the button and decide whether the
 * screen closes.
 */
package com.zaltatro.ktv.android.dynamic;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.EditFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusDescProtocol;
import com.zaltatro.ktv.android.share.ShareContent;

/**
 * 转发作品用的fragment
 */
public class ForwardOpusFragment extends EditFragment {
    private OpusBaseInfo opus;
    private String forwardText = "";

    @Override
    protected void initExtraData() {
        // A missing argument bundle or a value of the wrong type is only logged and leaves opus
        // null, and the code below checks for that.
        try {
            opus = getArguments().getParcelable(KtvIntent.KEY_OPUS_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindExtraViews(View view) {
        //默认显示文字
        initExtraData();
        // opus is re-read from the arguments just above. The default text needs the main player's
        // nickname and the opus name; if any of these is missing, forwardText stays empty and the
        // resource hint is used below. Type 3 with a chorus player takes the chorus wording: when
        // the signed-in user id equals the main player's id, the duet text names only the chorus
        // partner, and otherwise the trio text names both singers.
        if (opus != null && opus.getPlayer() != null && opus.getPlayer().getNickname() != null && opus.getOpusName() != null) {
            final PlayerBase chorusPlayer = opus.getChorusPlayer();
            if (opus.getOpusType() == 3 && chorusPlayer != null) {
                final int userId = AccountManager.getCurrentUserId();
                final PlayerBase player = opus.getPlayer();
                int playerId = 0;
                if (player != null) playerId = player.getPlayerId();
                if (playerId == userId)
                    // 合唱作品，当前用户是作品演唱者
                    forwardText = ShareContent.buildDuetText(chorusPlayer.getNickname(), opus.getOpusName());
                else
                    // 合唱作品，当前用户不是作品演唱者
                    forwardText = ShareContent.buildTrioText(opus.getOpusName(), chorusPlayer.getNickname(), player != null ? player.getNickname() : null);
            } else {
                // 其他作品默认文字格式"来听听xxx唱的《xxx》吧，错过别后悔啊~"
                forwardText = String.format("来听听%1$s唱的《%2$s》吧，错过别后悔啊~",
                        opus.getPlayer().getNickname(), opus.getOpusName());
            }
        }
        titleText.setText(R.string.a0d);
        submitButton.setText(R.string.zb);
        if (!forwardText.equals("")) {
            contentInput.setHint(forwardText);
        } else {
            contentInput.setHint(R.string.e4);
        }

        chorusButton.setVisibility(View.GONE);
        locationRow.setVisibility(View.GONE);
    }

    //点击处理
    @Override
    public void onOtherClick(int v) {
        //转发作品
        if (v == R.id.bas) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.show(mContext, 2131822666);
                return;
            }
            // The button stays unclickable until a callback or the guard in initDrawables turns it
            // back on, so repeated taps do not resend while a request is pending.
            submitButton.setClickable(false);
            showProgressDialog("请稍后...");
            initDrawables();
        } else if (v==R.id.bgf){
            NetworkUtils2.hideKeyboard(mContext);
            finish();
        }
    }

    /**
     * Sends the text as the opus description for the opus's player and id. An empty input falls
     * back to forwardText, which can itself be empty when no default could be built.
     */
    private void initDrawables() {
        String desc = contentInput.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            desc = forwardText;
        }
        // Needs opus and its player to be set; without them the request is not sent.
        if (opus == null || opus.getPlayer() == null) {
            submitButton.setClickable(true);
            dismissProgressDialog();
            ToastUtils.show(mContext, R.string.zz);
            return;
        }
        new OpusDescProtocol(mContext).updateOpusDesc(opus.getPlayer().getPlayerId(), opus.getOpusId(), desc, new OpusDescProtocol.Callback() {
            @Override
            public void onSuccess(Boolean o) {
                submitButton.setClickable(true);
                dismissProgressDialog();
                NetworkUtils2.hideKeyboard(mContext);
                // Only a true result closes the screen; false keeps it open with the typed text so
                // the user can try again.
                if (o) {
                    ToastUtils.show(mContext, R.string.a0l);
                    finish();
                } else {
                    ToastUtils.show(mContext, R.string.zz);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError errorMessage) {
                dismissProgressDialog();
                submitButton.setClickable(true);
                ToastUtils.showText(mContext, msg);
                // Code 2008 is the only failure that also closes the screen; for any other code
                // the user stays here with the server message shown.
                if (code == 2008) {
                    NetworkUtils2.hideKeyboard(mContext);
                    finish();
                }
            }
        });

    }

}
