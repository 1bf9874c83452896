/*
 * Binds each ChorusSong into a list row showing the player's avatar, nickname, formatted chorus
 * count and an action button. Tapping the row stores all current items as the play list at that
 * position through OpusPlayHelper, then reports the opus id, name, hash and player id to the click
 * listener. Tapping the button converts the song into a ChorusOpusInfo and reports it with the
 * position. Until a listener is set through setClickListener or setOnItemActionListener, taps do
 * nothing.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.ChorusSong;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;

public class ChorusSongAdapter extends BaseListAdapter<ChorusSong> {

    /**
     * Handed to every PlayerViewDelegate created in bindPlayer.
     */
    private AbsFrameworkFragment fragment;

    /**
     * Both click handlers read this when the tap happens, not at bind time, so a listener set
     * after rows are bound still receives their taps.
     */
    private ChorusSongClickListener clickListener = null;

    public ChorusSongAdapter(AbsFrameworkFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    public interface ChorusSongClickListener {
        void onOpusClick(long opusId, String opusName, String opusHash, int playerId);

        void onOpusAction(ChorusOpusInfo opus, int position);
    }

    /**
     * The default methods send onOpusClick to onPlay and onOpusAction to onJoin, so an implementer
     * only writes onPlay and onJoin.
     */
    public interface Listener extends ChorusSongClickListener {
        void onPlay(long opusId, String opusName, String opusHash, int playerId);

        void onJoin(ChorusOpusInfo opus, int position);

        @Override
        default void onOpusClick(long opusId, String opusName, String opusHash, int playerId) {
            onPlay(opusId, opusName, opusHash, playerId);
        }

        @Override
        default void onOpusAction(ChorusOpusInfo opus, int position) {
            onJoin(opus, position);
        }
    }

    public void setOnItemActionListener(Listener listener) {
        setClickListener(listener);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] { ResourceIds.ViewIds.ktv_chorus_song_avatar, ResourceIds.ViewIds.ktv_chorus_song_player_name,
                ResourceIds.ViewIds.ktv_chorus_song_count, ResourceIds.ViewIds.ktv_chorus_song_action };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // No parent is passed, so the root's layout params from the item layout are not applied
        // against a parent here.
        return inflater.inflate(ResourceIds.LayoutIds.ktv_chorus_song_item, null);
    }

    @Override
    public void renderData(final int position, View view, ViewCache viewCache) {
        final ChorusSong song = getItemT(position);

        // A missing item returns before any binding, so a reused row keeps its previous text and
        // click handlers.
        if (song == null) {
            return;
        }

        TextView tvName = (TextView) viewCache
                .findView(ResourceIds.ViewIds.ktv_chorus_song_player_name);
        TextView tvSongCount = (TextView) viewCache.findView(ResourceIds.ViewIds.ktv_chorus_song_count);

        PlayerBase playerBase = song.getPlayerBase();
        // With no player, the name shows empty and bindPlayer leaves the avatar untouched.
        String playerName = "";
        if (playerBase != null) {
            playerName = playerBase.getNickname();
        }
        
        bindPlayer(playerBase, viewCache);
        tvName.setText(playerName);

        String chorusCount = CountFormatter.formatCount(song.getChorusNum());
        // The formatted count is inserted into the ktv_chorus_count string as its format argument.
        tvSongCount.setText(mContext.getString(ResourceIds.StringIds.ktv_chorus_count, chorusCount));

        final long opusId = song.getOpusId();
        final String opusHash = song.getOpusHash();
        final String opusName = song.getOpusName();
        // Player id falls back to 0 when the song has no player.
        final int playerId = playerBase != null ? playerBase.getPlayerId() : 0;
        
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // mContext is cast to Activity here, so a non-Activity context fails on the
                    // first row tap. The play list is set before the callback so it is already in
                    // place when the listener acts.
                    OpusPlayHelper.setPlayList((Activity)mContext,getItems(),position);
                    clickListener.onOpusClick(opusId, opusName, opusHash, playerId);
                }
            }

        });
        
        Button actionButton = (Button)viewCache.findView(ResourceIds.ViewIds.ktv_chorus_song_action);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // A new ChorusOpusInfo is built on every tap from the song captured at bind
                    // time.
                    clickListener.onOpusAction(toOpusInfo(song), position);
                }
            }
        });
    }
    
    public void bindPlayer(PlayerBase playerBase, ViewCache viewCache) {
        if (playerBase != null) {
            PlayerViewDelegate delegate = new PlayerViewDelegate(fragment, viewCache);
            // 48dp is converted to pixels for the current screen, for example 144px at a density
            // of 3.
            delegate.setAvatarSize(ScreenUtils.dip2px(mContext, 48.0f));
            delegate.bind(playerBase, true);
        }
    }
    
    private ChorusOpusInfo toOpusInfo(ChorusSong song) {
        ChorusOpusInfo opus = new ChorusOpusInfo();
        opus.setCreateTime(song.getCreateTime());
        opus.setOpusName(song.getOpusName());
        opus.setOpusId(song.getOpusId());
        opus.setOpusHash(song.getOpusHash());
        opus.setVocalOpusHash(song.getVocalOpusHash());
        opus.setVocalOpusSize(song.getVocalOpusSize());
        opus.setSongHash(song.getSongHash());
        opus.setSongId(song.getSongId());
        opus.setPlayer(song.getPlayerBase());
        // The song's player is stored as both the player and the chorus player.
        opus.setChorusPlayer(song.getPlayerBase());
        // The song's own opus id also becomes the parent id, so the resulting info points at this
        // opus as the one being joined.
        opus.setOpusParentId(song.getOpusId());
        opus.setChorusNum(song.getChorusNum());
        opus.setOpusType(song.getOpusType());
        opus.setPitch(song.getPitch());
        return opus;
    }
    
    public void setClickListener(ChorusSongClickListener clickListener) {
        // Replaces any earlier listener. Passing null turns off both kinds of tap.
        this.clickListener = clickListener;
    }
    
}
