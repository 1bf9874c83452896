/*
 * Shows one recommended host opus for a song, identified by hash and type, and opens its playback
 * when tapped. onViewCreated binds the views, makes this delegate the container's click listener
 * and starts the load. A successful load with a non-empty host list takes the first entry, binds
 * the avatar and nickname when a player is present, and stores the entry as the container's tag.
 * onClick reads that tag back and calls startPlayOpus. startPlayOpus opens PlayOpusFragment,
 * reports the recommendation, and logs one of two statistics events chosen by source.
 */
package com.zaltatro.ktv.android.song.delegate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.SGetNewOpusList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.log.PlayerAvatarView;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.ads.NewOpusListRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class OpusRecommendDelegate extends BaseDelegate implements View.OnClickListener {
    private View container;
    private TextView nicknameView;
    private View avatarContainer;
    private PlayerAvatarView playerView;
    private View contentView;
    private NewOpusListRequest opusApi;
    private String hash;
    private int type;
    /**
     * Only the value 1 selects the promotion click event in startPlayOpus. Any other value,
     * including the default 0, logs the single-detail event.
     */
    private int source = 0;

    public OpusRecommendDelegate(KtvBaseFragment fragment, String hash, int type) {
        super(fragment);
        this.hash = hash;
        this.type = type;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public void onViewCreated(View parentView) {
        super.onViewCreated(parentView);
        this.contentView = parentView.findViewById(ResourceIds.ViewIds.host_opus_content);
        container = parentView.findViewById(ResourceIds.ViewIds.host_opus_container);
        nicknameView = (TextView) parentView.findViewById(ResourceIds.ViewIds.host_opus_nickname);
        avatarContainer = parentView.findViewById(ResourceIds.ViewIds.host_opus_avatar);
        container.setOnClickListener(this);
        loadHostOpus();
    }

    private void loadHostOpus() {
        long playerId = UserManager.getUserId();
        // Created once and reused if the load runs again on this delegate.
        if (opusApi == null) {
            opusApi = new NewOpusListRequest(KGCommonApplication.getContext());
        }
        opusApi.loadNewOpusList(playerId, hash, type, new NewOpusListRequest.NewOpusListCallback() {
            @Override
            public void onSuccess(SGetNewOpusList opusList) {
                // A success with a null or empty host list leaves contentView as it was, whereas
                // onFail hides it.
                if (opusList != null && !CollectionUtils.isEmpty(opusList.getHostOpus())) {
                    HostOpus hostOpus = opusList.getHostOpus().get(0);
                    PlayerBase player = hostOpus.getPlayerBase();
                    if (player != null) {
                        playerView = new PlayerAvatarView(getFragment(), avatarContainer);
                        playerView.setAvatarSize(DisplayUtils.dip2pxInt(KGCommonApplication.getContext(), 36));
                        nicknameView.setText(player.getNickname());
                        playerView.bind(player, true);
                    }
                    // The tag is the only link to onClick. It is set even when the player is null,
                    // but onClick ignores an opus without a PlayerBase.
                    container.setTag(hostOpus);
                    contentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errCode, String msg, ProtocolError err) {
                contentView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A null tag, such as one seen before any successful load, makes the tap do nothing.
        HostOpus opus = (HostOpus) v.getTag();
        if (opus != null && opus.getPlayerBase() != null) {
            startPlayOpus(opus.getOpusId(), opus.getOpusName(), opus.getOpusHash(), opus.getPlayerBase().getPlayerId());
        }
    }

    protected void startPlayOpus(long opusId, String opusName, String hash, long playerId) {
        // Once the fragment is gone or no longer alive, this returns before navigation, reporting
        // and statistics.
        if (getFragment() == null || !getFragment().isAlive()) {
            return;
        }
        Bundle b = new Bundle();
        b.putLong("PLAY_OPUS_ID_KEY", opusId);
        b.putString("PLAY_OPUS_NAME_KEY", opusName);
        b.putString("PLAY_OPUS_HASH_KEY", hash);
        // The bundle stores the owner id as an int, so the long is narrowed to its low 32 bits.
        b.putInt("PLAY_OWNER_ID_KEY", (int) playerId);
        getFragment().startFragment(PlayOpusFragment.class, b);

        KtvOpusGlobalPlayDelegate.getInstance(getActivity()).reportRecommendType(opusId, 1, "", "", "");
        if (source == 1) {
            KtvStatistics.onEvent(context, "ktv_midpage_promotion_click");
        } else {
            KtvStatistics.onEvent(context, "ktv_click_singledetail_hotest_item");
        }

    }
}
