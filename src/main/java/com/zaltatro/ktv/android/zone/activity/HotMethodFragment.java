/*
 * Shows a fixed guide page made of four remote images and two clickable areas. The card area
 * records statistics and sends a logged-out user to login. For a logged-in user it copies the
 * account's player info into userInfo and opens the card screen with it. The song area opens the
 * song main screen. userInfo is filled at view creation when logged in, and again on each card
 * click.
 */
package com.zaltatro.ktv.android.zone.activity;

import com.bumptech.glide.Glide;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class HotMethodFragment extends KtvBaseTitleFragment implements View.OnClickListener{
    private View cardButton;
    private View songButton;
    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e4, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
        // userInfo stays null while logged out and is only filled by a later card click.
        if(AccountManager.isLoggedIn()){
            loadPlayerInfo();
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View view){
        initTitleDelegate();
        getTitleBar().applyDefaultStyle();
        getTitleBar().setTitle("人气攻略");
        ImageView earnImage = (ImageView) view.findViewById(R.id.vo);
        ImageView albumImage = (ImageView) view.findViewById(R.id.vq);
        ImageView songImage = (ImageView) view.findViewById(R.id.vs);
        ImageView followImage = (ImageView) view.findViewById(R.id.vt);
        // Each path goes through ImageUrlUtils.buildUrl, and Glide loads the result into its image
        // view, with no placeholder or error image set.
        Glide.with(mContext).
                load(ImageUrlUtils.buildUrl("/sing_img/20161212182630236907.png")).
                into(earnImage);
        Glide.with(mContext).
                load(ImageUrlUtils.buildUrl("/sing_img/20161212182740255546.png")).
                into(albumImage);
        Glide.with(mContext).
                load(ImageUrlUtils.buildUrl("/sing_img/20161212182744334469.png")).
                into(songImage);
        Glide.with(mContext).
                load(ImageUrlUtils.buildUrl("/sing_img/20161212182749606027.png")).
                into(followImage);

        cardButton = view.findViewById(R.id.vp);
        songButton = view.findViewById(R.id.vr);
    }

    private void bindListeners(){
        cardButton.setOnClickListener(this);
        songButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vp) {
            KtvStatistics.onEvent(mContext, "ktv_click_myspace_strategy_image");
            // A logged-in click records two statistics events, a logged-out click only the first
            // one.
            if (!AccountManager.isLoggedIn()) {
                LoginHelper.login(mContext, null);
            } else {
                KtvStatistics.onEvent(mContext, "ktv_click_myinfo_namecard");
                loadPlayerInfo();
                LoginHelper.checkLogin(mContext, new Runnable() {
                    @Override
                    public void run() {
                        // loadPlayerInfo has just replaced userInfo with a non-null object, so the
                        // playerInfo and hotMethod extras are put in the bundle here.
                        Bundle bundle = new Bundle();
                        if(userInfo != null) {
                            bundle.putSerializable("playerInfo",userInfo);
                            bundle.putBoolean("hotMethod",true);
                        }
                        startFragment(MyKtvCardFragment.class, bundle);
                    }
                });
            }
        } else if (id == R.id.vr) {
            KtvStatistics.onEvent(mContext, "ktv_click_myspace_strategy_sing");
            startFragment(SongMainFragment.class,null);
        }
    }

    /**
     * Builds a new UserInfo from five fields of the account's player info: id, nickname, head
     * image, gender and signature. This replaces any earlier snapshot, so the card screen gets the
     * values current at the time of the click.
     */
    public void loadPlayerInfo() {
        userInfo = new UserInfo();
        KtvPlayerInfoEntity ktvplayerinfo = AccountManager.getPlayerInfo();
        userInfo.setPlayerId(ktvplayerinfo.playerId);
        userInfo.setNickname(ktvplayerinfo.nickname);
        userInfo.setHeadImg(ktvplayerinfo.headImg);
        userInfo.setGender(ktvplayerinfo.gender);
        userInfo.setSignature(ktvplayerinfo.signature);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
