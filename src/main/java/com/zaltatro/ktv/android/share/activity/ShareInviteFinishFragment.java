/*
 * Shows the result of an invite to sing a duet: it reads the inviter's name, sex, id, gift and
 * coin award from the arguments and fills the text views with them. The accept view opens a
 * private chat with the inviter, and the close view finishes the screen. onViewCreated reads
 * arguments before building the views because initViews formats those fields. The service manager
 * is initialised and started once the views and listeners are set up.
 */
package com.zaltatro.ktv.android.share.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.service.ServiceManager;
import com.zaltatro.ktv.android.common.widget.AlphaImageView;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 邀请对唱结果页面
 */
public class ShareInviteFinishFragment extends KtvBaseTitleFragment {

    private TextView acceptView;
    private TextView nameView;
    private TextView sexView;
    private TextView awardView;
    private TextView giftView;
    private AlphaImageView closeView;

    private String playerName;
    private int playerSex = 0;
    private long awardKCoin;
    private String giftName;
    private int playerId = 0;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.o1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        readArguments();

        initViews(view);

        bindListeners();

        ServiceManager.init(activity);
        ServiceManager.start();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // With no arguments the screen finishes, and the fields keep their defaults, e.g. playerId
        // 0, which disables the chat click.
        if (args == null) {
            finish();
            return;
        }

        playerName = args.getString("invitePlayerName");
        playerSex = args.getInt("invitePlayerSex");
        awardKCoin = args.getLong("inviteAwardKCoin");
        giftName = args.getString("inviteGiftName");
        playerId = args.getInt("invitePlayerId");
    }

    private void initViews(View view) {
        acceptView = (TextView) view.findViewById(R.id.bgy);
        nameView = (TextView) view.findViewById(R.id.bgz);
        sexView = (TextView) view.findViewById(R.id.bh0);
        awardView = (TextView) view.findViewById(R.id.bh1);
        giftView = (TextView) view.findViewById(R.id.bh2);
        closeView = (AlphaImageView) view.findViewById(R.id.ym);

        // The same pronoun fills both the accept prompt and the sex view.
        String sex = FileSizeFormat.getSexPronoun(playerSex);
        acceptView.setText("私聊提醒" + sex + "收歌");
        nameView.setText(playerName);
        sexView.setText(sex);
        giftView.setText(giftName);
        // For giftName "X" and awardKCoin 100 this reads "确认收歌后，我将获得X礼物和 100唱币奖励；".
        awardView.setText("确认收歌后，我将获得" + giftName + "礼物和 " + awardKCoin + "唱币奖励；");
    }

    private void bindListeners() {

        acceptView.setOnClickListener(new ClickDebounceListener() {
            @Override
            protected void onThrottledClick(View v) {
                // A playerId of 0, which is also the value when the key is absent, skips both the
                // event and the chat launch.
                if (playerId != 0) {
                    KtvStatistics.onEventWithValue(activity, "ktv_send_private_message", "6");
                    ChatLauncher.launchChat(playerName, playerId);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
