/*
 * Shows a player's achievement page: the player comes from the "playerInfo" argument, the views
 * are bound once, and on first start AchievementProtocol is asked for that player's
 * AchievementInfo. A failed request is retried once with the retried flag set. A second failure
 * puts the empty view into its error state, and clicking that error reloads only when the network
 * is up. On success showRankInfo fills the medal sections, the avatar and badge, the count digits
 * and the auth list, and then the content view is shown. Record rows open
 * ZoneAchievementListFragment with type 0, 1 or 2, and the help views open tip popups.
 */
package com.zaltatro.ktv.android.zone.activity;

import com.bumptech.glide.Glide;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dto.sing.achievement.AchievementInfo;
import com.zaltatro.dto.sing.scommon.FamilyAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.PopupHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.achievement.AchievementProtocol;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Collections;
import java.util.List;

/**
 * 个人主页-->成就
 */
public class ZoneAchievementFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    /**
     * Its bounds are set to its minimum size in initViews. setCompoundDrawables draws a drawable
     * only within bounds already set, so without them the arrow would not appear.
     */
    private Drawable arrowDrawable;
    /**
     * These three record rows get this fragment as their click listener in bindClickListeners.
     * showRankInfo clears a row's listener when that section has no achievement.
     */
    View honorRecordView;
    View richRecordView;
    View competitionRecordView;
    private AvatarBinder headerHelper;
    private ImageView headImage;
    private TextView competitionActionText;
    private TextView honorFirstText;
    private TextView honorSecondText;
    private TextView honorThirdText;
    private TextView competitionFirstText;
    private TextView competitionSecondText;
    private TextView competitionThirdText;
    private TextView competitionFourthText;
    private TextView richFirstText;
    private TextView richSecondText;
    private TextView richThirdText;
    private KtvEmptyView emptyView;
    /**
     * Stays 0 when the fragment has no "playerInfo" argument, and the request is then sent with 0.
     */
    private int playerId = 0;
    /**
     * Passed on unchanged to the list fragment in openRankList, even when null.
     */
    private KtvPlayerInfoEntity playerInfo;
    private View emptyHint;
    private View listContainer;
    private View contentView;

    private TextView honorHelpView;
    private TextView honorActionText;
    private TextView richHelpView;
    private TextView richActionText;
    private TextView competitionHelpView;
    private LinearLayout countContainer;

    private ImageView honorFirstIcon;
    private ImageView honorSecondIcon;
    private ImageView honorThirdIcon;

    private ImageView richFirstIcon;
    private ImageView richSecondIcon;
    private ImageView richThirdIcon;

    private ImageView competitionFirstIcon;
    private ImageView competitionSecondIcon;
    private ImageView competitionThirdIcon;
    private ImageView competitionFourthIcon;

    View authLayout;
    LinearLayout authContainer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's root element loses its layout_ attributes; the fragment
        // attaches the returned view itself.
        return inflater.inflate(R.layout.q0, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run before bindClickListeners, because the listeners are set on the views
        // it looks up.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindClickListeners();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View parent) {
        // The player must be known before any request, since the error-view click and
        // onFragmentFirstStart both load by playerId.
        if (getArguments() != null) {
            playerInfo = getArguments().getParcelable("playerInfo");
            if (playerInfo != null) {
                playerId = playerInfo.playerId;
            }
        }
        // The title delegate is used on the next lines, so this call has to come first.
        initDelegates();
        getTitleDelegate().getTitleBar().setBackgroundColor(Color.TRANSPARENT);
        getTitleDelegate().setTitleVisible(false);

        // The binder is created here but only fed a player in showRankInfo, once data has arrived.
        headerHelper = new AvatarBinder(ZoneAchievementFragment.this, parent);

        headImage = (ImageView) parent.findViewById(R.id.h3t);
        // 77dp is converted to pixels for the current screen density.
        headerHelper.setAvatarSize(SystemUtils.dip2px(context, 77.0f));

        honorFirstText = (TextView) parent.findViewById(R.id.bo8);
        honorSecondText = (TextView) parent.findViewById(R.id.bo9);
        honorThirdText = (TextView) parent.findViewById(R.id.bo_);
        richFirstText = (TextView) parent.findViewById(R.id.bog);
        richSecondText = (TextView) parent.findViewById(R.id.boh);
        richThirdText = (TextView) parent.findViewById(R.id.boi);

        honorFirstIcon = (ImageView) parent.findViewById(R.id.bo5);
        honorSecondIcon = (ImageView) parent.findViewById(R.id.bo6);
        honorThirdIcon = (ImageView) parent.findViewById(R.id.bo7);

        richFirstIcon = (ImageView) parent.findViewById(R.id.bod);
        richSecondIcon = (ImageView) parent.findViewById(R.id.boe);
        richThirdIcon = (ImageView) parent.findViewById(R.id.bof);

        honorHelpView = (TextView) parent.findViewById(R.id.bo4);
        richHelpView = (TextView) parent.findViewById(R.id.boc);
        competitionHelpView = (TextView) parent.findViewById(R.id.bol);

        honorActionText = (TextView) parent.findViewById(R.id.boa);
        richActionText = (TextView) parent.findViewById(R.id.boj);

        authLayout = parent.findViewById(R.id.bo1);
        authContainer = (LinearLayout) parent.findViewById(R.id.bo2);

        honorRecordView = parent.findViewById(R.id.bo3);
        richRecordView = parent.findViewById(R.id.bob);
        emptyView = ((KtvEmptyView) parent.findViewById(R.id.ad));
        contentView = parent.findViewById(R.id.bnv);
        // Hidden until a successful response; onSuccess makes it visible, and showError hides it
        // again.
        contentView.setVisibility(View.GONE);

        listContainer = parent.findViewById(R.id.bnx);
        emptyHint = parent.findViewById(R.id.bnz);
        countContainer = (LinearLayout) parent.findViewById(R.id.bny);

        competitionFirstText = (TextView) parent.findViewById(R.id.boq);
        competitionSecondText = (TextView) parent.findViewById(R.id.bor);
        competitionThirdText = (TextView) parent.findViewById(R.id.bos);
        competitionFourthText = (TextView) parent.findViewById(R.id.bot);

        competitionFirstIcon = (ImageView) parent.findViewById(R.id.bom);
        competitionSecondIcon = (ImageView) parent.findViewById(R.id.bon);
        competitionThirdIcon = (ImageView) parent.findViewById(R.id.boo);
        competitionFourthIcon = (ImageView) parent.findViewById(R.id.bop);

        competitionRecordView = parent.findViewById(R.id.bok);
        competitionActionText = (TextView) parent.findViewById(R.id.bou);


        // Clears whatever state the empty view starts in, before loading is shown below.
        emptyView.hideAllView();

        arrowDrawable = context.getResources().getDrawable(R.drawable.hf);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),
                arrowDrawable.getMinimumHeight());
        // When the network is unavailable the click does nothing and the error stays. loadInfo
        // starts again with retried false, so the single retry is available again.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    emptyView.showLoading();
                    loadInfo(playerId);
                }
            }
        });
        emptyView.showLoading();

    }

    /**
     * The early exit hides the section when the honor list is empty and the family auth is missing
     * or has an empty URL. Example: honor list empty, family auth with a URL → one item, section
     * shown. Honor list holding only role-999 entries and no family auth → passes the check but
     * adds nothing, so authNum stays 0 and the section is hidden below.
     */
    private void showAuthInfo(AchievementInfo data) {
        if (CollectionUtils.isEmpty(data.getHonorAuthInfolist()) && (data.getFamilyAuthInfo() == null || StringUtils.isEmpty(data.getFamilyAuthInfo().getUrl()))) {
            authLayout.setVisibility(View.GONE);
            return;
        }
        // Cleared first so a repeated call does not stack duplicate items.
        authContainer.removeAllViews();
        List<PlayerAuthInfo> honorInfoList = data.getHonorAuthInfolist();
        FamilyAuthInfo familyAuthInfo = data.getFamilyAuthInfo();
        // PlayerAuthInfo acts as its own Comparator, so the display order comes from its compare
        // method. A missing honor list is not sorted; the family auth can still be shown.
        if (honorInfoList != null) {
            Collections.sort(honorInfoList, new PlayerAuthInfo());
        }
        // Counts only the items actually added, so entries skipped for role 999 do not count.
        int authNum = 0;
        if (!CollectionUtils.isEmpty(honorInfoList)) {
            for (PlayerAuthInfo info : honorInfoList) {
                // role 999 is left out of the list
                if (info.getRole() != 999) {
                    authNum++;
                    addAuthItem(info.getUrl(), info.getContent());
                }
            }
        }

        // The family auth is appended after all honors, so it always shows last. Past the early
        // check it is added even with an empty URL, and then shows the placeholder image.
        if (familyAuthInfo != null) {
            authNum++;
            addAuthItem(familyAuthInfo.getUrl(), familyAuthInfo.getContent());
        }

        // Visibility follows the number of items added, not the size of the lists. Example: two
        // honors, both with role 999, and no family auth → authNum 0 → GONE.
        if(authNum > 0){
            authLayout.setVisibility(View.VISIBLE);
        }else{
            authLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates one item, fills it in and appends it to authContainer. An empty URL sets the
     * placeholder j3 directly. Otherwise Glide loads the URL built by ImageUrlUtils and shows j3
     * until the load finishes.
     */
    private void addAuthItem(String theUrl, String content) {
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.d, null);
        ImageView img = (ImageView) itemLayout.findViewById(R.id.u);
        TextView tvContent = (TextView) itemLayout.findViewById(R.id.v);
        if (!StringUtils.isEmpty(theUrl)) {
            Glide.with(context).load(ImageUrlUtils.buildUrl(theUrl)).placeholder(R.drawable.j3).into(img);
        } else {
            img.setImageResource(R.drawable.j3);
        }

        tvContent.setText(content);
        authContainer.addView(itemLayout);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Data is requested only on the first start. onFragmentResume does not reload it.
        loadInfo(playerId);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * Honor and rich rank info are read without a null check, while competition rank info may be
     * null, in which case its counts stay 0. A medal whose count is 0 gets a gray copy of its icon
     * from BitmapUtils.getGrayBitmap. Otherwise it gets the colored resource. Each count is
     * formatted into string a4c.
     */
    private void showRankInfo(AchievementInfo data) {

        int honorFirstCount = data.getHonorRankInfo().getFirstNum();
        int honorSecondCount = data.getHonorRankInfo().getSecondNum();
        int honorThirdCount = data.getHonorRankInfo().getThirdNum();

        int richFirstCount = data.getRichRankInfo().getFirstNum();
        int richSecondCount = data.getRichRankInfo().getSecondNum();
        int richThirdCount = data.getRichRankInfo().getThirdNum();

        // Example: honorFirstCount 0 → gray a8_ and the text formatted with 0; honorFirstCount 3 →
        // colored a8_ and the text formatted with 3.
        if (honorFirstCount == 0) {
            honorFirstIcon.setImageBitmap(BitmapUtils.getGrayBitmap(context, R.drawable.a8_));
        } else {
            honorFirstIcon.setImageResource(R.drawable.a8_);
        }
        honorFirstText.setText(context.getResources().getString(R.string.a4c, honorFirstCount));

        if (honorSecondCount == 0) {
            honorSecondIcon.setImageBitmap(BitmapUtils.getGrayBitmap(context, R.drawable.a8d));
        } else {
            honorSecondIcon.setImageResource(R.drawable.a8d);
        }
        honorSecondText.setText(context.getResources().getString(R.string.a4c, honorSecondCount));

        if (honorThirdCount == 0) {
            honorThirdIcon.setImageBitmap(BitmapUtils.getGrayBitmap(context, R.drawable.a8e));
        } else {
            honorThirdIcon.setImageResource(R.drawable.a8e);
        }
        honorThirdText.setText(context.getResources().getString(R.string.a4c, honorThirdCount));

        if (richFirstCount == 0) {
            richFirstIcon.setImageBitmap(BitmapUtils.getGrayBitmap(context, R.drawable.a7y));
        } else {
            richFirstIcon.setImageResource(R.drawable.a7y);
        }
        richFirstText.setText(context.getResources().getString(R.string.a4c, richFirstCount));

        if (richSecondCount == 0) {
            richSecondIcon.setImageBitmap(BitmapUtils.getGrayBitmap(context, R.drawable.a8d));
        } else {
            richSecondIcon.setImageResource(R.drawable.a8d);
        }
        richSecondText.setText(context.getResources().getString(R.string.a4c, richSecondCount));

        if (richThirdCount == 0) {
            richThirdIcon.setImageBitmap(BitmapUtils.getGrayBitmap(context, R.drawable.a8e));
        } else {
            richThirdIcon.setImageResource(R.drawable.a8e);
        }
        richThirdText.setText(context.getResources().getString(R.string.a4c, richThirdCount));

        // isHasAchievement 0 swaps the label, drops the arrow and clears the click listener set in
        // bindClickListeners. The else branch does not set the listener again, so once cleared the
        // row stays unclickable for this view.
        if (data.getHonorRankInfo().getIsHasAchievement() == 0) {
            honorActionText.setText("暂未拿到勋章！");
            honorActionText.setCompoundDrawables(null, null, null, null);
            honorRecordView.setOnClickListener(null);
        } else {
            honorActionText.setText("详细纪录");
            honorActionText.setCompoundDrawables(null, null, arrowDrawable, null);
        }

        if (data.getRichRankInfo().getIsHasAchievement() == 0) {
            richActionText.setText("暂未拿到勋章！");
            richActionText.setCompoundDrawables(null, null, null, null);
            richRecordView.setOnClickListener(null);
        } else {
            richActionText.setText("详细纪录");
            richActionText.setCompoundDrawables(null, null, arrowDrawable, null);

        }

        // Only the player id and head image are set on this PlayerBase; that is all the binder
        // receives here.
        PlayerBase base = new PlayerBase();
        base.setPlayerId(playerId);
        base.setHeadImg(data.getHeadimg());
        headerHelper.bindPlayer(base, false);
        // The badge is a 23dp square placed on headImage; showAuthBadge then uses the honor auth
        // list to choose it.
        headerHelper.setBadgeSize(SystemUtils.dip2px(context, 23.0f), SystemUtils.dip2px(context, 23.0f), headImage);
        headerHelper.showAuthBadge(data.getHonorAuthInfolist(), headImage);

        // A total count of 0 shows the empty hint instead of the list container.
        if (data.getCount() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }

        int competitionFirstCount = 0;
        int competitionSecondCount = 0;
        int competitionThirdCount = 0;
        int competitionFourthCount = 0;

        // When this is null the four counts stay 0, so all four competition icons are grayed and
        // the "no medal" label is shown.
        AchievementInfo.RankInfo competitionRankInfo = data.getCompetitionRankInfo();
        if (competitionRankInfo != null) {
            competitionFirstCount = competitionRankInfo.getFirstNum();
            competitionSecondCount = competitionRankInfo.getSecondNum();
            competitionThirdCount = competitionRankInfo.getThirdNum();
            competitionFourthCount = competitionRankInfo.getFourthNum();
        }

        competitionFirstText.setText(context.getResources().getString(R.string.a4c, competitionFirstCount));
        competitionSecondText.setText(context.getResources().getString(R.string.a4c, competitionSecondCount));
        competitionThirdText.setText(context.getResources().getString(R.string.a4c, competitionThirdCount));
        competitionFourthText.setText(context.getResources().getString(R.string.a4c, competitionFourthCount));

        // Competition icons are set only when the count is 0. With a nonzero count the icon keeps
        // whatever image the layout gives it.
        if (competitionFirstCount == 0) {
            competitionFirstIcon.setImageBitmap(BitmapUtils.getGrayBitmap(context, R.drawable.x3));
        }

        if (competitionSecondCount == 0) {
            competitionSecondIcon.setImageBitmap(BitmapUtils.getGrayBitmap(context, R.drawable.x4));
        }

        if (competitionThirdCount == 0) {
            competitionThirdIcon.setImageBitmap(BitmapUtils.getGrayBitmap(context, R.drawable.a6b));
        }

        if (competitionFourthCount == 0) {
            competitionFourthIcon.setImageBitmap(BitmapUtils.getGrayBitmap(context, R.drawable.x5));
        }

        // The record row stays clickable only when rank info exists and isHasAchievement is
        // nonzero.
        if (competitionRankInfo != null && competitionRankInfo.getIsHasAchievement() != 0) {
            competitionActionText.setText("详细纪录");
            competitionActionText.setCompoundDrawables(null, null, arrowDrawable, null);
        } else {
            competitionActionText.setText("暂未拿到勋章！");
            competitionActionText.setCompoundDrawables(null, null, null, null);
            competitionRecordView.setOnClickListener(null);
        }
        // The count digits and the auth list are filled last, after the rank sections.
        showCount(data);

        showAuthInfo(data);
    }

    /**
     * Draws the total count as one image per decimal digit, in order, into countContainer. All
     * images share one LayoutParams with a 5dp right margin. Images are appended without clearing
     * the container, so each call adds another row of digits.
     */
    public void showCount(AchievementInfo data) {
        String counts = String.valueOf(data.getCount());
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lps.setMargins(0, 0, SystemUtils.dip2px(context, 5.0f), 0);
        // Example: count 305 → "305" → three images: hv for '3', hx for '0' and hp for '5'.
        for (int i = 0; i < counts.length(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(lps);
            switch (counts.charAt(i)) {
                case '0': {
                    imageView.setImageResource(R.drawable.hx);
                    break;
                }
                case '1': {
                    imageView.setImageResource(R.drawable.hs);
                    break;
                }
                case '2': {
                    imageView.setImageResource(R.drawable.hw);
                    break;
                }
                case '3': {
                    imageView.setImageResource(R.drawable.hv);
                    break;
                }
                case '4': {
                    imageView.setImageResource(R.drawable.hq);
                    break;
                }
                case '5': {
                    imageView.setImageResource(R.drawable.hp);
                    break;
                }
                case '6': {
                    imageView.setImageResource(R.drawable.hu);
                    break;
                }
                case '7': {
                    imageView.setImageResource(R.drawable.ht);
                    break;
                }
                case '8': {
                    imageView.setImageResource(R.drawable.ho);
                    break;
                }
                case '9': {
                    imageView.setImageResource(R.drawable.hr);
                    break;
                }
                // Any non-digit character, such as '-' in a negative count, still adds an
                // ImageView, but with no image.
                default: {
                    break;
                }
            }
            countContainer.addView(imageView);
        }
    }

    private void bindClickListeners() {
        honorHelpView.setOnClickListener(this);
        honorRecordView.setOnClickListener(this);
        richRecordView.setOnClickListener(this);
        competitionRecordView.setOnClickListener(this);
        richHelpView.setOnClickListener(this);
        competitionHelpView.setOnClickListener(this);
    }

    /**
     * onClick passes type 0 for the honor record, 1 for the rich record and 2 for the competition
     * record. The list fragment gets the same playerInfo this fragment received.
     */
    public void openRankList(int type) {
        Bundle args = new Bundle();
        args.putParcelable("playerInfo", playerInfo);
        args.putInt("type", type);
        startFragment(ZoneAchievementListFragment.class, args);
    }

    /**
     * Every load begins as a first attempt, so one retry is allowed.
     */
    private void loadInfo(int playerId) {
        requestInfo(false, playerId);
    }

    /**
     * The callback keeps the view in step with the result. A non-null result fills and shows the
     * content. A null result changes nothing, so the loading state stays.
     */
    private void requestInfo(final boolean retried, final int playerId) {
        AchievementProtocol helper = new AchievementProtocol(context);
        helper.request(playerId, 0, retried, new AchievementProtocol.AchievementCallback() {
            @Override
            public void onSuccess(AchievementInfo data) {
                if (data != null) {
                    showRankInfo(data);
                    emptyView.hideAllView();
                    contentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int errorCode, String msg, ProtocolError error) {
                // The first failure repeats the request once with retried true. Only a second
                // failure reaches onRequestError, so at most two requests are made per load.
                if (!retried) {
                    requestInfo(true, playerId);
                } else {
                    onRequestError(msg, error);
                }

            }
        });

    }

    /**
     * The toast is shown only when, after showError, the empty view reports type 4.
     */
    protected void onRequestError(String msg, ProtocolError error) {
        showError(msg);
        if (emptyView.getEmptyType() == 4) {
            ToastUtils.show(context, msg);
        }
    }

    /**
     * Hides the content and puts the empty view into its error state. When connected, the server's
     * message is used, or string pw if that message is empty. When not connected, string ak0 is
     * shown whatever message was passed.
     */
    public void showError(String errorMessage) {
        contentView.setVisibility(View.GONE);
        if (SystemUtils.isNetworkConnected(context)) {
            String desc = TextUtils.isEmpty(errorMessage) ? getResources().getString(
                    R.string.pw) : errorMessage;
            emptyView.setErrorMessage(desc);
        } else {
            emptyView.setErrorMessage(getResources().getString(
                    R.string.ak0));
        }
        emptyView.setCustomTextColor(getResources().getColor(R.color.pa));
        emptyView.showError();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The ids match the views bound in bindClickListeners: bo4, boc and bol are the honor,
        // rich and competition help views; bo3, bob and bok are the record rows.
        int id = v.getId();
        if (id == R.id.bo4) {
            PopupHelper.showTipFull(context, v, context.getResources().getString(R.string.a46),
                    0, 0, R.drawable.a0h, R.layout.pz, R.id.bnu, true);
        } else if (id == R.id.bo3) {
            // The event value is "1" when the page belongs to the current account's player and "2"
            // when it belongs to another player.
            String ale = playerId == AccountManager.getCurrentPlayerId() ? "1" : "2";
            KtvStatistics.onEvent(context, "ktv_click_space_supersinger_list", ale);
            openRankList(0);
        } else if (id == R.id.bob) {
            String ale = playerId == AccountManager.getCurrentPlayerId() ? "1" : "2";
            KtvStatistics.onEvent(context, "ktv_click_space_millionare_list", ale);
            openRankList(1);
        } else if (id == R.id.bok) {
            // The competition record opens its list without a statistics event.
            openRankList(2);
        } else if (id == R.id.boc) {
            PopupHelper.showTipFull(context, v, context.getResources().getString(R.string.a47),
                    0, 0, R.drawable.a0h, R.layout.pz, R.id.bnu, true);
        } else if (id == R.id.bol) {
            PopupHelper.showTipFull(context, v, context.getResources().getString(R.string.a48),
                    0, 0, R.drawable.a0h, R.layout.pz, R.id.bnu, true);
        }
    }


}
