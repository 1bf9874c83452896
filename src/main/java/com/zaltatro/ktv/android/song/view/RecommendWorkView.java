/*
 * Shows one recommended performance for the song being searched: a panel with the singer's
 * circular avatar, nickname and an animated wave, which opens the performance's play page when
 * tapped. requestRecommend records the song and scid, hides the panel and asks the protocol for a
 * recommendation. A reply is ignored if the song or scid has changed since its request, and a
 * result is shown only if its own song id and scid match the current ones. bindView must run
 * first, since it finds the views. The wave is stopped whenever the panel is hidden or the view is
 * destroyed.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.RecommendOpus;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.ranking.RecommendOpusProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class RecommendWorkView extends BaseDelegate implements View.OnClickListener {

    private View  				recommendLayout;
    private TextView 			nicknameView;
    private ImageView 			avatarView;
    private KtvWaveView 		waveView;
    /**
     * Latest recommendation for the current request; cleared at the start of every request.
     */
    private RecommendOpus 		opus;
    private ListView 			listView;
    /**
     * Starts at 0 and holds the id of the opus last shown; requests do not reset it, and onClick
     * opens this id.
     */
    private long 			    opusId;
    private String 				songName;
    private boolean 			waveEnabled = true;
    private int 				songId;
    private int					scid;
    
    public RecommendWorkView(KtvBaseFragment fragment) {
        super(fragment);
    }

    public void bindView(View contentView) {
        initViews(contentView);
    }

    /**
     * The panel starts hidden until a matching result arrives. The wave view is used without a
     * null check, so the layout must contain it.
     */
    private void initViews(View view) {
        recommendLayout = view.findViewById(R.id.bd9);
        recommendLayout.setOnClickListener(this);
        nicknameView = (TextView) view.findViewById(R.id.atz);
        avatarView = (ImageView) view.findViewById(R.id.azy);
        recommendLayout.setVisibility(View.GONE);
        waveView = (KtvWaveView) view.findViewById(R.id.bd_);
        waveView.setNormalColor(SkinManager.getInstance().getColor(SkinColorKeys.WAVE_NORMAL));
    }
    
    /**
     * 请求推荐作品
     */
    public void requestRecommend(ListView listView, int songId, String songName, int scid, String hash) {
        this.songName = hash;
        this.listView = listView;
        this.songId = songId;
        this.scid = scid;
        opus = null;
        // A running animation on the panel is cancelled before resetView hides the panel.
        if (recommendLayout != null && recommendLayout.getAnimation() != null) {
            recommendLayout.getAnimation().cancel();
        }
        resetView();
        RecommendOpusProtocol protocol = new RecommendOpusProtocol(fragment.getActivity());
        // The requested ids are captured so each callback can compare them with the fields, which
        // a newer request may have overwritten. Example: a request for song 5 is followed by one
        // for song 7; when song 5's reply arrives, songId is 7 and the reply is dropped.
        final int requestSongId = songId;
        final int requestScid = scid;
        protocol.loadRecommendOpus(songId, scid, new RecommendOpusProtocol.RecommendOpusCallback() {
            @Override
            public void onSuccess(RecommendOpus opus) {
                if (requestSongId != RecommendWorkView.this.songId || requestScid != RecommendWorkView.this.scid) {
                    return;
                }
                // Only the reply to the newest request gets here; it is stored before it is
                // matched and shown.
                RecommendWorkView.this.opus = opus;
                handleOpusResult(opus, false);
            }

            @Override
            public void onFail(int code, String error, ProtocolError pe) {
                if (requestSongId != RecommendWorkView.this.songId || requestScid != RecommendWorkView.this.scid) {
                    return;
                }
                // A failed current request hides the panel and stops the wave.
                resetView();
            }
        });
    }
    
    /**
     * Returns early when there is no player, when attached is false, or before bindView. Otherwise
     * it records opusId for the click, loads the avatar through Glide with a circular transform,
     * sets the nickname, starts the wave and reveals the panel.
     */
    private void showOpus(final RecommendOpus opus) {
        OpusBaseInfo opusinfo = opus.getOpusBaseInfoV2();
        if (opusinfo == null || opusinfo.getPlayer() == null || !attached || recommendLayout == null)
            return;
        this.opusId = opusinfo.getOpusId();
        com.bumptech.glide.Glide.with(fragment)
        	.load(ImageUrlUtils.getFullImageUrl(opusinfo.getPlayer().getHeadImg()))
        	.placeholder(2130838933)
        	.transform(new GlideCircleTransform(fragment)).into(avatarView);
        this.nicknameView.setText(opusinfo.getPlayer().getNickname());
        this.nicknameView.requestLayout();
        waveView.start();
        recommendLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both views are null-checked, so this may run before bindView.
     */
    public void resetView() {
        if (waveView != null) {
            this.waveView.stop();
        }
        if (recommendLayout != null) {
        	recommendLayout.setVisibility(View.GONE);
        }
    }
    
    private void handleOpusResult(final RecommendOpus opus, final boolean anim) {
        // A null result, or one without base info, just hides the panel.
        if (opus == null || opus.getOpusBaseInfoV2() == null) {
        	resetView();
            return;
        }
        // A result that does not match the current song and scid fails this match and hides the
        // panel instead of showing the wrong opus.
        if (opus != null && songId == opus.getOpusBaseInfoV2().getSongId() &&
        		scid == opus.getScid()) {
            showOpus(opus);
        } else {
            resetView();
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the stored opusId and songName rather than reading opus again.
        openPlayPage(opusId, songName);
    }

    /**
     * 直接跳转到演唱详情页面
     */
    private void openPlayPage(long opusId, String name) {
        // Logs the click, then opens PlayOpusFragment with the opus id and name in its argument
        // bundle.
        KtvStatistics.onEvent(getContext(), "ktv_click_search_recommend_works");
        Bundle bdl = new Bundle();
        bdl.putLong("PLAY_OPUS_ID_KEY", opusId);
        bdl.putString("PLAY_OPUS_NAME_KEY", name);
        FragmentLauncher.startFragment(PlayOpusFragment.class, bdl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the wave animation when the fragment's view goes away.
        if(waveView!=null)
        {
            waveView.stop();
        }
    }
}
