/*
 * Shows one player's achievements in one of three lists, chosen by the "type" argument: honor (0),
 * rich (1) or competition medal history (2). onViewCreated reads the player from the arguments,
 * fills the header (avatar, nickname, gender icon, one badge) and binds the adapter for that list
 * type; onFragmentFirstStart then shows loading and requests the data. Achievement lists come from
 * AchievementListProtocol, and tapping a row fetches that city's top three through
 * AchievementTopThreeProtocol to fill in the row; medal history comes from
 * CompetitionMedalHistoryProtocol. Any failed load hides the list and shows an error view, and
 * clicking it retries the same request. listType and userId are shared by every load path.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.achievement.AchievementList;
import com.zaltatro.dto.sing.achievement.AchievementTopThree4City;
import com.zaltatro.dto.sing.achievement.CompetitionMedalHistory;
import com.zaltatro.dto.sing.achievement.CompetitionMedalHistoryList;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.ConfigFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.achievement.AchievementListProtocol;
import com.zaltatro.ktv.android.protocol.achievement.AchievementTopThreeProtocol;
import com.zaltatro.ktv.android.protocol.achievement.CompetitionMedalHistoryProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.zone.adapter.AchievementAdapter;
import com.zaltatro.ktv.android.zone.adapter.MedalHistoryAdapter;

import java.util.List;

/**
 * 功能：成就-Fragment
 */

public class ZoneAchievementListFragment extends KtvBaseTitleFragment {

    private KtvEmptyView emptyView;//空视图
    private ImageView avatarView;//头像
    private View richBadgeView;//富豪勋章
    private View honorBadgeView;//荣耀勋章
    private TextView nameText;//用户昵称
    private TextView countText;//成就数量

    private AchievementAdapter achievementAdapter;//成就列表适配器
    private MedalHistoryAdapter competitionAdapter;//Key赛勋章历史适配器
    /**
     * Holds either the achievement adapter or the medal history adapter, and getListView returns
     * it to the base fragment.
     */
    private ListViewCompat achievementList;

    /**
     * Shown under achievement lists only; it stays hidden for medal history, while loading and
     * after an error.
     */
    private View emptyHintView;

    /**
     * When the "playerInfo" argument is absent, no view is initialised and every field below keeps
     * its default.
     */
    private KtvPlayerInfoEntity playerInfo;
    /**
     * Stays 0 when there is no player, which is what stops onFragmentFirstStart from touching the
     * uninitialised views.
     */
    private int userId = 0;
    private int listType = 0;//listType -> 0:荣耀  1:富豪  2:Key赛历史勋章

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.q3, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here; a missing "type" key reads as 0, so the honor list
        // is the default.
        playerInfo = getArguments().getParcelable("playerInfo");
        if (null != playerInfo) {
            userId = playerInfo.playerId;
            listType = getArguments().getInt("type");
            // initViews must run before bindItemClick, because it creates the achievement adapter
            // that bindItemClick attaches its listener to.
            initViews(view);
            initTitleBar(view);
            bindItemClick();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Guards against the case where onViewCreated skipped initialisation, so emptyView and the
        // list would still be null.
        if (userId != 0) {
            emptyView.showLoading();
            // The list and the hint stay hidden until a response arrives, so only the loading
            // state is visible.
            achievementList.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.GONE);
            if (listType != 2) {
                loadAchievements(context, userId);
            } else {
                loadCompetitionMedals();
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public AbsListView getListView() {
        return achievementList;
    }

    private void initViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.bpc);
        // Sets the default avatar first, so the header is never blank while the image loads.
        avatarView.setImageResource(2130838933);
        richBadgeView = view.findViewById(R.id.bph);
        honorBadgeView = view.findViewById(R.id.bpi);
        nameText = (TextView) view.findViewById(R.id.bpd);
        countText = (TextView) view.findViewById(R.id.bpe);
        achievementList = (ListViewCompat) view.findViewById(R.id.bpg);
        emptyHintView = view.findViewById(R.id.bpf);
        emptyView = (KtvEmptyView) view.findViewById(com.zaltatro.ktv.R.id.ad);
        // Starts with every empty-view state hidden; loading or error is shown later by the load
        // paths.
        emptyView.hideAllView();
        emptyView.setCustomTextColor(getResources().getColor(2131559158));
        // An empty head image keeps the default avatar; otherwise Glide loads the thumbnail URL,
        // cropped to a circle, with the same default as placeholder.
        if (TextUtils.isEmpty(playerInfo.headImg)) {
            avatarView.setImageResource(2130838933);
        } else {
            Glide.with(this).load(ImageUrlUtils.getThumbUrl(playerInfo.headImg)).placeholder(2130838933).transform(new GlideCircleTransform(context)).into(avatarView);
        }
        nameText.setText(playerInfo.nickname);
        // Only sex values 0 and 1 get a trailing icon; any other value leaves the name without
        // one.
        if (playerInfo.sex == 0) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840548, 0);
        } else if (playerInfo.sex == 1) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840613, 0);
        }
        // The honor badge wins when the player has both, and the badge not chosen keeps whatever
        // visibility the layout gives it.
        if (ConfigFlags.hasHonorMedal(playerInfo.honorMedal)) {
            honorBadgeView.setVisibility(View.VISIBLE);
        } else if (ConfigFlags.hasRichMedal(playerInfo.richMedal, playerInfo.richMedalType)) {
            richBadgeView.setVisibility(View.VISIBLE);
        } else {
            richBadgeView.setVisibility(View.GONE);
            honorBadgeView.setVisibility(View.GONE);
        }
        // Kept hidden until a load succeeds and sets the count text.
        countText.setVisibility(View.GONE);
        // Only one adapter is ever created; the other stays null, and bindItemClick and the load
        // callbacks check for that.
        if (listType != 2) {
            achievementAdapter = new AchievementAdapter(context, this);
            achievementList.setAdapter(achievementAdapter);
            achievementAdapter.setListType(listType);
        } else {
            competitionAdapter = new MedalHistoryAdapter(context);
            achievementList.setAdapter(competitionAdapter);
        }
        // Retry repeats the same branch as the first start, after switching back to the loading
        // state.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                if (listType != 2) {
                    loadAchievements(context, userId);
                } else {
                    loadCompetitionMedals();
                }
            }
        });
    }

    /**
     * Does nothing for medal history, because achievementAdapter is null when listType is 2.
     */
    private void bindItemClick() {
        if (null != achievementAdapter) {
            achievementAdapter.setOnItemActionListener(new AchievementAdapter.OnItemActionListener() {
                @Override
                public void onItemAction(int position, View actionView) {
                    int cityId = 0;
                    long meritId = 0;
                    int id = actionView.getId();
                    // The top-three request uses 2 for honor and 1 for rich; for example, a tap on
                    // row 3 of the rich list (listType 1) reads a RichInfo and sends type 1.
                    int type = 2;

                    if (listType == 0) {
                        AchievementList.HonorInfo honorInfo = (AchievementList.HonorInfo) achievementAdapter.getItem(position);
                        cityId = honorInfo.getCityCode();
                        // The item's create time is sent as the meritId of the top-three request.
                        meritId = honorInfo.getCreateTime();
                        type = 2;
                    } else {
                        AchievementList.RichInfo richInfo = (AchievementList.RichInfo) achievementAdapter.getItem(position);
                        cityId = richInfo.getCityCode();
                        meritId = richInfo.getCreateTime();
                        type = 1;
                    }
                    loadTopThreeForCity(position, type, cityId, meritId);
                }
            });
        }
    }

    private void initTitleBar(View parentView) {
        // Must come before getTitleDelegate(), which the lines below depend on.
        initDelegates();
        String title = "";
        // listType 1 falls through to the last branch and gets the rich title.
        if (listType == 0) {
            title = getResources().getString(R.string.a4_);
        } else if (listType == 2) {
            title = getResources().getString(R.string.d7);
        } else {
            title = getResources().getString(R.string.a4b);
        }
        getTitleDelegate().setTitle(title);
        // Color value 0 is fully transparent, so the layout behind the title bar shows through.
        getTitleDelegate().getTitleBar().setBackgroundColor(0);
        getTitleDelegate().setBackVisible(false);
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    /**
     * When the request succeeds, the row at this position is read again, its top-three list is set
     * and it is written back through the adapter; when it fails, that row is put into an error
     * state. This relies on the position still pointing to the same item when the response
     * arrives.
     */
    private void loadTopThreeForCity(final int position, final int type, final int cityCode, long meritId) {
        new AchievementTopThreeProtocol(context).request(cityCode, meritId, type, new AchievementTopThreeProtocol.Callback() {
            @Override
            public void onSuccess(AchievementTopThree4City topThree4City) {
                if (type == 1) {
                    AchievementList.RichInfo richInfo = (AchievementList.RichInfo) achievementAdapter.getItem(position);
                    richInfo.setRichTopThreeList(topThree4City.getRichTopThreeList());
                    achievementAdapter.replaceRichInfo(position, richInfo);
                } else if (type == 2) {
                    AchievementList.HonorInfo honorInfo = (AchievementList.HonorInfo) achievementAdapter.getItem(position);
                    honorInfo.setHonorTopThreeList(topThree4City.getHonorTopThreeList());
                    achievementAdapter.replaceHonorInfo(position, honorInfo);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError protocolError) {
                achievementAdapter.setErrorState(position);
            }
        });
    }

    private void loadAchievements(Context appContext, int userId) {
        // Maps the screen's list type to the request type: honor (0) is sent as 2, and rich (1) is
        // sent unchanged as 1.
        int type = listType;
        if (listType == 0) {
            type = 2;
        } else {
            type = listType;
        }
        new AchievementListProtocol(appContext).request(userId, type, new AchievementListProtocol.Callback() {
            @Override
            public void onSuccess(AchievementList achievementList) {
                emptyView.hideAllView();
                // Loading is already hidden at this point, so a null response leaves the screen
                // with no list, hint or error.
                if (achievementList == null || achievementAdapter == null) {
                    return;
                }
                achievementAdapter.setAchievementList(achievementList);
                updateCountText(listType, achievementList);
                // Qualified with the fragment because the callback parameter has the same name as
                // the field.
                ZoneAchievementListFragment.this.achievementList.setVisibility(View.VISIBLE);
                // Achievement lists show the hint view, unlike medal history.
                emptyHintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError protocolError) {
                showLoadError();
            }
        });
    }

    private void loadCompetitionMedals() {
        new CompetitionMedalHistoryProtocol(context).request(userId, new CompetitionMedalHistoryProtocol.Callback() {
            @Override
            public void onSuccess(CompetitionMedalHistoryList competitionMedalHistoryList) {
                emptyView.hideAllView();
                // A null body or a null medal list returns early, after loading has already been
                // hidden.
                if (competitionMedalHistoryList == null) {
                    return;
                }
                List<CompetitionMedalHistory> medalList = competitionMedalHistoryList.getCompList();
                if (medalList == null || competitionAdapter == null) {
                    return;
                }
                competitionAdapter.setList(medalList);
                countText.setVisibility(View.VISIBLE);
                // Shows the total from getCompCount, formatted with the same count string the
                // achievement lists use.
                countText.setText(getResources().getString(R.string.a4a, competitionMedalHistoryList.getCompCount()));
                achievementList.setVisibility(View.VISIBLE);
                emptyHintView.setVisibility(View.GONE);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError protocolError) {
                showLoadError();
            }
        });

    }


    /**
     * listType 0 shows the honor count and any other value shows the rich count; achievementList
     * must be non-null.
     */
    public void updateCountText(int listType, AchievementList achievementList) {
        countText.setVisibility(View.VISIBLE);
        if (listType == 0) {
            countText.setText(getResources().getString(R.string.a4a, achievementList.getHonorCount()));
        } else {
            countText.setText(getResources().getString(R.string.a4a, achievementList.getRichCount()));
        }
    }

    private void showLoadError() {
        achievementList.setVisibility(View.GONE);
        emptyHintView.setVisibility(View.GONE);
        // The message depends on connectivity: one text when a network is available and another
        // when it is not.
        if (NetworkUtils2.isNetworkAvailable(context)) {
            emptyView.setErrorMessage(getResources().getString(R.string.zk));
        } else {
            emptyView.setErrorMessage(getResources().getString(2131822666));
        }
        emptyView.showError();
    }

    /**
     * Redraws the achievement rows after a skin change; the medal history adapter is not refreshed
     * here.
     */
    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (achievementAdapter != null) {
            achievementAdapter.notifyDataSetChanged();
        }
    }
}
