package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.helper.PageUtils;

/**
 * Shows the stars of a competition that ended without a PK result: the stars of the current level
 * on the rating bar, the total, and the day of the match.
 */
public class MatchRatingDialog extends BaseDialog implements View.OnClickListener {

    private KtvRatingBar ratingBar;
    private TextView scoreText;
    private TextView messageText;

    public MatchRatingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        ratingBar = (KtvRatingBar) findViewById(R.id.ktv_match_rating_bar);
        scoreText = (TextView) findViewById(R.id.ktv_match_rating_score);
        messageText = (TextView) findViewById(R.id.ktv_match_rating_message);
        View confirm = findViewById(R.id.ktv_match_rating_confirm);
        if (confirm != null) {
            confirm.setOnClickListener(this);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_match_rating_dialog, null);
    }

    /**
     * starNum is the user's total stars; every three make a level.
     */
    public void setScore(int starNum) {
        if (ratingBar != null) {
            ratingBar.setStarTotalCount(PageUtils.getLastPageCount(starNum));
        }
        if (scoreText != null) {
            scoreText.setText(String.valueOf(Math.max(starNum, 0)));
        }
    }

    public void setMessage(String message) {
        if (messageText != null) {
            messageText.setText(TextUtils.isEmpty(message) ? "" : message);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
