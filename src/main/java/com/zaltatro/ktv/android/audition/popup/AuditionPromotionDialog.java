/*
 * Shows an audition promotion dialog that lists up to four players, shows the current user's
 * avatar in a circle, and words its title, subtitle and button by whether that user is among those
 * players. The constructor fills the view fields, binds data, then wires clicks; joinedFlag, set
 * in bindData, decides in onClick and onDismiss when a per-activity, per-user "shown" flag is
 * written to ConfigManager. Texts come from string resources unless the cached ActivityConfigInfo
 * supplies a non-empty override.
 */
package com.zaltatro.ktv.android.audition.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.LimitedGridView;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.AuditionPlayerAdapter;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

import java.util.List;

public class AuditionPromotionDialog extends KtvBaseDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView subtitleText;
    private ImageViewCompat avatarImage;
    private LimitedGridView playerGrid;
    private RoundRectTextView confirmButton;
    private View promotionTipView;
    private View closeButton;
    private AuditionPlayerAdapter playerAdapter;
    /**
     * True only when the current user appears among the shown players; stays false for an empty
     * list.
     */
    private boolean joinedFlag;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ab, null);
    }

    /**
     * Order matters: initViews must run before bindData, which writes into the fields it sets.
     * Outside touches do not dismiss this dialog.
     */
    public AuditionPromotionDialog(Context ctx,List<AuditionPlayer> playerList, String userLogo) {
        super(ctx);
        initViews();
        bindData(playerList, userLogo);
        bindListeners();
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.f5);
        subtitleText = (TextView) findViewById(R.id.f6);
        avatarImage = (ImageViewCompat) findViewById(R.id.f7);
        playerGrid = (LimitedGridView) findViewById(R.id.f8);
        confirmButton = (RoundRectTextView) findViewById(R.id.f9);
        promotionTipView = findViewById(R.id.f_);
        closeButton = findViewById(R.id.bh);
        playerAdapter = new AuditionPlayerAdapter(mContext);
        playerGrid.setAdapter(playerAdapter);
    }

    private void bindData(List<AuditionPlayer> playerList, String userLogo) {
        // A null or empty list returns here, so the titles, avatar and grid keep their layout
        // defaults and joinedFlag stays false.
        if (CollectionUtils.isEmpty(playerList)) {
            return;
        }
        int rank = 0;
        joinedFlag = false;
        if (playerList.size() > 4) {
            // subList is a view over the caller's list, not a copy; only these first four entries
            // are searched and shown.
            playerList = playerList.subList(0, 4);
        }
        if (!TextUtils.isEmpty(userLogo)) {
            Glide
                    .with(mContext)
                    .load(ImageUrlUtils.toImageUrl(userLogo))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mContext)})
                    .placeholder(R.drawable.il).error(R.drawable.il).into(avatarImage);
        }
        // rank becomes the 1-based position of the first player whose positive id equals the
        // logged-in user's id; a match at index 2 gives rank 3, and no match leaves rank 0.
        for (int i = 0; i < playerList.size(); i++) {
            AuditionPlayer auditionPlayer = playerList.get(i);
            if (auditionPlayer != null && auditionPlayer.getPlayerId() > 0
                    && auditionPlayer.getPlayerId() == AccountManager.getUserId()) {
                rank = i + 1;
                break;
            }
        }
        ActivityConfigInfo configInfo = AuditionPreference.getInstance().getConfigInfo();
        // With the list capped at four, any found rank already meets the upper bound.
        if (rank > 0 && rank <= 4) {
            joinedFlag = true;
            String titleResult = mContext.getString(R.string.a5);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.getJoinedOrgTeamTip())) {
                titleResult = configInfo.getJoinedOrgTeamTip();
            }
            String subtitleResult = mContext.getString(R.string.a4);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.getPlayerOrgRankTip())) {
                subtitleResult = configInfo.getPlayerOrgRankTip();
            }

            titleText.setText(titleResult);
            // The rank is appended directly after the tip text with no separator, so tip text T
            // and rank 2 give "T2".
            subtitleText.setText(subtitleResult + rank);
            promotionTipView.setVisibility(View.VISIBLE);
            confirmButton.setText(mContext.getString(R.string.as));
        } else {
            String titleResult = mContext.getString(R.string.a3);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.getOrgPKStartTip())) {
                titleResult = configInfo.getOrgPKStartTip();
            }
            String subtitleResult = mContext.getString(R.string.a2);
            if (configInfo != null && !TextUtils.isEmpty(configInfo.getOutOfTop4Tip())) {
                subtitleResult = configInfo.getOutOfTop4Tip();
            }

            titleText.setText(titleResult);
            subtitleText.setText(subtitleResult);
            promotionTipView.setVisibility(View.GONE);
            confirmButton.setText(mContext.getString(R.string.at));
        }
        playerAdapter.setList(playerList);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The confirm button records the flag only for a joined user; for everyone else it is
        // written in onDismiss.
        if (id == R.id.f9) {
            if (joinedFlag) {
                markPromotionShown();
            }
            dismiss();
        } else if (id == R.id.bh) {
            dismiss();
        }
    }

    /**
     * The key joins the prefix, activity id and user id with no separator, so activity "12" and
     * user "345" give "keyAuditionPromotionDialogShow12345".
     */
    private void markPromotionShown() {
        ConfigManager.putBoolean("keyAuditionPromotionDialogShow"
                + AuditionPreference.getInstance().getActivityId() + AccountManager.getUserId(), true);
    }

    @Override
    protected void onDismiss() {
        AuditionPreference.getInstance().getActivityId();
        // A user outside the list gets the flag however the dialog closes. A joined user gets it
        // only through the confirm button, not the close button.
        if (!joinedFlag) {
            markPromotionShown();
        }
        super.onDismiss();
    }

}
