package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;

/**
 * The accompaniment bar of the record page: which accompaniment the take is sung with (for an
 * invited song, the inviter's), shown while recording with accompaniment. Its info goes on to
 * the result page.
 */
public class AccompanyControlHelper {

    private final Context context;
    private final TextView view;
    private InviteMsgSongInfo inviteInfo;
    private CountdownPanel playbackHelper;
    private boolean paused;

    public AccompanyControlHelper(Context context, View root) {
        this.context = context;
        view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setVisibility(View.GONE);
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getView() {
        return view;
    }

    public void setInviteInfo(InviteMsgSongInfo inviteInfo) {
        this.inviteInfo = inviteInfo;
        if (inviteInfo != null) {
            view.setText(inviteInfo.getGiftName());
        }
    }

    public void setPlaybackHelper(CountdownPanel playbackHelper) {
        this.playbackHelper = playbackHelper;
    }

    /**
     * The accompaniment of the take for the result page, null without an invitation.
     */
    public Parcelable getAccompanyInfo() {
        if (inviteInfo == null) {
            return null;
        }
        Bundle info = new Bundle();
        info.putLong("inviteId", inviteInfo.getInviteId());
        info.putString("giftName", inviteInfo.getGiftName());
        info.putLong("awardKCoin", inviteInfo.getAwardKCoin());
        return info;
    }

    public void pause() {
        paused = true;
        if (playbackHelper != null) {
            playbackHelper.cancel();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void reset() {
        paused = false;
        view.setVisibility(View.GONE);
    }

    public void dismiss() {
        view.setVisibility(View.GONE);
    }
}
