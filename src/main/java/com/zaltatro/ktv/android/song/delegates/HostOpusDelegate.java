/*
 * Shows one work card for a song. On view creation it binds its views and requests the newest-opus
 * list for the logged-in user, this song's hash and the parent page type, then fills the card from
 * the first returned entry. The entry travels from the request callback to the click handler
 * through the card view's tag, so a click only acts after a successful bind. Clicking opens the
 * play-opus page for that entry, reports the play and logs a statistic. A failed request hides the
 * whole layout, while an empty reply leaves its visibility as it was.
 */
package com.zaltatro.ktv.android.song.delegates;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.SGetNewOpusList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.helper.PlayerHeadView;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.GetNewOpusListProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Collection;

/**
 * 歌手作品
 *
 */
public class HostOpusDelegate extends KtvBaseDelegate implements View.OnClickListener {

    // 父界面pageType
    private int pageType;

    /**
     * Created on the first load and reused for any later load.
     */
    private GetNewOpusListProtocol opusRequest;

    // 作品容器
    private View hostOpusView;
    // 用户昵称view
    private TextView nicknameView;
    // 用户头像view
    private ImageView avatarView;
    // 加载歌手头像
    private PlayerHeadView avatarLoader;
    private View hostOpusLayout;
    private View avatarContainer;
    //歌曲hash值
    private String opusHash;

    /**
     * songHash is stored as opusHash and sent with the request, and pageType is forwarded
     * unchanged to the same request.
     */
    public HostOpusDelegate(KtvBaseFragment context, String songHash, int pageType) {
        super(context);
        this.opusHash = songHash;
        this.pageType = pageType;
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        hostOpusLayout = rootView.findViewById(R.id.kg_host_opuslayout);
        hostOpusView = rootView.findViewById(R.id.kg_host_opus_view);
        nicknameView = (TextView) rootView.findViewById(R.id.kg_host_nickname);
        avatarView = (ImageView) rootView.findViewById(R.id.kg_host_avatar);
        avatarContainer = rootView.findViewById(R.id.kg_audition_head_layout);
        // The listener is attached before any data arrives, so onClick must cope with a view whose
        // tag is still null.
        hostOpusView.setOnClickListener(this);
        loadHostOpus();

    }

    private void loadHostOpus() {
        int userId = UserInfoHelper.getUserId();
        if (opusRequest == null) {
            opusRequest = new GetNewOpusListProtocol(KGCommonApplication.getContext());
        }
        opusRequest.request(userId, opusHash, pageType, new GetNewOpusListProtocol.Callback() {
            @Override
            public void success(Object obj) {
                bindHostOpus((SGetNewOpusList) obj);
            }

            @Override
            public void fail(int status, String error, ProtocolError respError) {
                // Any failure hides the whole layout, not just the card.
                hostOpusLayout.setVisibility(View.GONE);
            }

            private void bindHostOpus(SGetNewOpusList data) {
                // A null reply or an empty host list returns without changing visibility, so the
                // layout keeps whatever state it already had.
                if(data == null||CollectionUtils.isEmpty((Collection<?>) data.getHostOpus())) {
                    return;
                }
                // Only the first entry is shown; any further entries are ignored.
                HostOpus hostOpus = data.getHostOpus().get(0);
                PlayerBase playerBase = hostOpus.getPlayerBase();
                if(playerBase!=null) {
                    // A new head loader is built on each successful bind, sized to 36dp converted
                    // to pixels for the current screen density.
                    avatarLoader = new PlayerHeadView(getFragment(), avatarContainer);
                    avatarLoader.setAvatarSize(ScreenUtils.dip2px(KGCommonApplication.getContext(), 36.0f));
                    nicknameView.setText(playerBase.getNickname());
                    avatarLoader.bind(playerBase,true);
                }
                // onClick reads this tag, and it is set even when the entry has no player info, in
                // which case onClick ignores the click.
                hostOpusView.setTag(hostOpus);
                hostOpusLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        HostOpus hostOpus = (HostOpus) v.getTag();
        // Returns when no entry is bound yet or the entry lacks player info, because the player id
        // is needed as the owner id.
        if (hostOpus == null || hostOpus.getPlayerBase() == null) {
            return;
        }
        playOpus(hostOpus.getOpusId(), hostOpus.getOpusName(), hostOpus.getOpusHash(), hostOpus.getPlayerBase()
                .getPlayerId());
    }

    protected void playOpus(long opusId, String opusName, String opusHash, int ownerId) {
        // When the fragment is gone or no longer alive, nothing is started, reported or logged.
        if (getFragment() == null || !getFragment().isAlive()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
        bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
        bundle.putInt("PLAY_OWNER_ID_KEY", ownerId);
        getFragment().startFragment(PlayOpusFragment.class, bundle);

        // Runs only after the page was requested, and reports type 1 with three empty strings.
        KtvOpusGlobalPlayDelegate.getInstance(getActivity()).reportRecommendType(opusId, 1, "", "", "");
        KtvStatistics.onEvent(context, "ktv_click_singledetail_hotest_item");
    }

}
