/*
 * A score popup that shows the score, a level icon picked from the star difference, and an
 * optional reward. Each time it is shown, a timer closes it after 3 seconds. Dismissing clears
 * pending timer messages. Call updateScore before or while showing; it only sets text and the
 * icon.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

/**
 * 得分弹框，显示3秒后自动关闭
 */
public class ScoreDialog extends BaseDialog2 {
    private TextView scoreText;
    private TextView hintText;
    private TextView rewardText;
    private ImageView levelIcon;
    /**
     * Created in the constructor, so it uses the looper of the thread that builds the dialog.
     */
    private Handler handler;

    public ScoreDialog(Context context) {
        super(context);
        scoreText = (TextView) findViewById(ResourceIds.ViewIds.scoreText);
        rewardText = (TextView) findViewById(ResourceIds.ViewIds.scoreRewardText);
        levelIcon = (ImageView) findViewById(ResourceIds.ViewIds.scoreLevelIcon);
        hintText = (TextView) findViewById(ResourceIds.ViewIds.scoreHintText);

        handler = new Handler();
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.scoreDialog, null);
    }

    /**
     * A reward above 0 shows the reward hint and the number, so 5 shows "5". A reward of 0 or less
     * shows the no-reward hint and empties the reward text.
     */
    public void updateScore(int score, int rewardValue, float diffScoreStar) {
        scoreText.setText(String.valueOf(score));
        levelIcon.setImageResource(
                SongScoreHelper.getLevelForMidIconRest(diffScoreStar, null));
        if (rewardValue > 0) {
            hintText.setText(getContext().getText(ResourceIds.KtvStringResource.scoreRewardHint));
            rewardText.setText(String.valueOf(rewardValue));
        } else {
            hintText.setText(getContext().getText(ResourceIds.KtvStringResource.scoreNoRewardHint));
            rewardText.setText("");
        }
    }

    @Override
    protected void onShow() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked so a dialog already closed by the user is not dismissed a second
                    // time.
                    if (ScoreDialog.this.isShowing()) {
                        ScoreDialog.this.dismiss();
                    }
                }
            }, 3000);
        }
    }

    @Override
    protected void onDismiss() {
        if (handler != null) {
            // Drops any pending auto-close, so if the dialog is shown again within 3 seconds an
            // old timer cannot close the new one early.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
