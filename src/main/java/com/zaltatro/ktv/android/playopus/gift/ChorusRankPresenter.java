/*
 * Loads the chorus ranking for the song behind the current opus and shows at most three entries,
 * with a more button that opens the song detail page. The host supplies the song, base info and
 * chorus info. loadRankings checks them and picks one of two ranking requests. Each callback then
 * fills the list through showRankings or switches to a text state through showState. bindViews
 * must run before loadRankings or any flag event, because both result paths write to the views it
 * finds. Tapping an entry posts a page state event and opens that opus, and the refresh button
 * retries after a failure.
 */
package com.zaltatro.ktv.android.playopus.gift;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.dto.sing.rank.SGetChorusRankingList;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.PageStateEvent;
import com.zaltatro.ktv.android.playopus.event.SingleFlagEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.ranking.ChorusRankListProtocol;
import com.zaltatro.ktv.android.protocol.ranking.ChorusRankWithScidProtocol;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.adapter.ChorusRankAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChorusRankPresenter implements View.OnClickListener {

    /**
     * 总控制Frament
     */
    private Fragment fragment;

    /**
     * 播放详情相关
     */
    private PlayOpusHost playOpusCallback;

    private View moreButton;
    private TextView emptyText;
    private ListView listView;
    private ChorusRankAdapter adapter;
    private View refreshButton;
    /**
     * Holds only the entries handed to the adapter, at most three. showRankings clears and refills
     * it on every successful load.
     */
    private List<ChorusRanking> rankings = new ArrayList<ChorusRanking>();
    /**
     * The song, scid, hash and id are copied from the host's song on each load. When the host has
     * no song they keep the values from the previous load.
     */
    private Song song = null;
    private int songScid = 0;
    private String hashKey = null;
    private int songId = 0;
    /**
     * Rebuilt by the host on every load. Its players are swapped for type 3 opuses before any
     * request is made.
     */
    private ChorusOpusInfo chorusInfo;
    /**
     * 上下文
     */
    private Activity activity;

    /**
     * fragment引用
     */
    protected WeakReference<KtvBaseFragment> fragmentRef;


    /**
     * The activity is read from the fragment here, so the fragment must already be attached. The
     * weak reference is what the request callbacks check before they touch any view.
     */
    public ChorusRankPresenter(KtvBaseFragment fragment, PlayOpusHost callback) {
        playOpusCallback = callback;
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        fragmentRef = new WeakReference<KtvBaseFragment>(fragment);

    }

    /**
     * 绑定视图
     */
    public void attachView(View view) {
        bindViews(view);
    }

    /**
     * The refresh button gets no listener here; showState sets one only after a failed load. The
     * adapter receives the host's song name, or an empty string when there is no song yet.
     */
    public void bindViews(View view) {
        moreButton = view.findViewById(R.id.awo);
        emptyText = (TextView)view.findViewById(R.id.awq);
        listView = (ListView)view.findViewById(R.id.awr);

        emptyText.setVisibility(View.GONE);
        moreButton.setOnClickListener(this);
        refreshButton = view.findViewById(R.id.awp);

        String songName = "";
        if (playOpusCallback.getSong() != null) {
            songName = playOpusCallback.getSong().getSongName();
        }
        adapter = new ChorusRankAdapter((com.zaltatro.common.base.AbsFrameworkFragment) fragment, activity, songName);
        listView.setAdapter(adapter);
        adapter.setOnOpusClickListener(new ChorusRankAdapter.OnOpusClickListener() {
            @Override
            public void onOpusClick(long opusId, String opusName, String opusHash, int userId) {
                // Posts page state 0 before opening the tapped opus.
                postSelectedIndex(0);
                openOpus(opusId, opusName, opusHash, userId);
            }
        });
        adapter.setShowHeader(true);
    }

    /**
     * 事件标记为真时重新加载排行榜
     */
    public void onEventMainThread(SingleFlagEvent event) {
        // moreButton stays null until bindViews has run, so flag events that arrive before binding
        // are ignored.
        if (moreButton != null && event.getFlag()) {
            loadRankings();
        }
    }

    private void showRankings(List<ChorusRanking> result) {
        emptyText.setVisibility(View.GONE);
        rankings.clear();
        // Caps the list at three. A result of 5 shows entries 0 to 2 and makes the more button
        // visible; a result of exactly 3 shows all three and hides it.
        int count = result.size() > 3 ? 3 : result.size();
        for (int i = 0; i < count; i++) {
            rankings.add(result.get(i));
        }
        if(result.size() <= 3){
            moreButton.setVisibility(View.GONE);
        }else{
            moreButton.setVisibility(View.VISIBLE);
        }
        adapter.setList(rankings);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载排行榜列表
     */
    public void loadRankings() {
        if(playOpusCallback==null){
            return;
        }
        // Built fresh before any check, so a reload reflects the host's current data.
        chorusInfo=playOpusCallback.buildChorusOpusInfo();
        if(playOpusCallback.getSong()!=null){
            song = playOpusCallback.getSong();
            songScid = song.getScid();
            songId = song.getSongId();
            hashKey = song.getHashKey();
            if (hashKey != null) {
                hashKey = hashKey.toUpperCase();
            }
        }
        // A song id of 0, or a null or empty hash, shows state 2 and sends no request.
        if(songId == 0 || TextUtils.isEmpty(hashKey)) {
            showState(2);
            return;
        }
        if(chorusInfo==null||chorusInfo.getChorusPlayer()==null){
            showState(2);
            return;
        }
        OpusBaseInfo baseInfo = playOpusCallback.getBaseInfo();
        if(baseInfo==null){
            showState(2);
            return;
        }
        int opusType=baseInfo.getOpusType();
        // A ranking is requested only for type 3 opuses or those whose allowChorusType is 2. Every
        // other opus shows state 2.
        if(opusType!=3&&baseInfo.getAllowChorusType()!=2){
            showState(2);
            return;
        }
        // For type 3 with base type 3, the player and chorus player from base info are stored
        // crosswise into chorusInfo.
        if(opusType==3&&playOpusCallback.getBaseInfo().getType()==3){
            chorusInfo.setPlayer(playOpusCallback.getBaseInfo().getChorusPlayer());
            chorusInfo.setChorusPlayer(playOpusCallback.getBaseInfo().getPlayer());
        }
        // Song ids above 1000000000, or any nonzero scid, use the scid request. For example, id
        // 12345 with scid 0 uses the plain list request, which sends only the id and the hash.
        if (song.getSongId() > 1000000000 || songScid != 0) {
            new ChorusRankWithScidProtocol(activity).loadChorusRankWithScid(songId, hashKey, songScid,
                    new ChorusRankWithScidProtocol.ChorusRankWithScidCallback() {
                        @Override
                        public void onSuccess(SGetChorusRankingList result) {
                            // Drops the response when the fragment has been collected or is no
                            // longer alive, so views of a closed page are never updated.
                            if (fragmentRef.get() == null || !fragmentRef.get().isAlive()) {
                                return;
                            }
                            // A null response leaves an empty list, which leads to state 0.
                            List<ChorusRanking> rankings = new ArrayList<ChorusRanking>();
                            if (result != null) {
                                rankings = result.getOpusRank();
                            }
                            if (CollectionUtils.isNotEmpty(rankings)) {
                                if (playOpusCallback != null
                                        && playOpusCallback.getBaseInfo() != null && !TextUtils.isEmpty(playOpusCallback.getBaseInfo().getOpusName())) {
                                    // When the host has a non-empty opus name, every entry is
                                    // given that name in place of the one from the server.
                                    for (ChorusRanking ranking : rankings) {
                                        ranking.setOpusName(playOpusCallback.getBaseInfo().getOpusName());
                                    }
                                }
                                showRankings(rankings);
                            } else {
                                showState(0);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String message, ProtocolError error) {
                            if (fragmentRef.get() == null || !fragmentRef.get().isAlive()) {
                                return;
                            }
                            showState(1);
                        }
                    });
        } else {
            new ChorusRankListProtocol(activity).loadChorusRankList(songId, hashKey, new ChorusRankListProtocol.ChorusRankListCallback() {
                public void onSuccess(List<ChorusRanking> result) {
                    if(fragmentRef.get()==null||!fragmentRef.get().isAlive()){
                        return;
                    }
                    // showRankings clears the shared list again before it refills it.
                    rankings.clear();
                    if (CollectionUtils.isNotEmpty(result)) {
                        if (playOpusCallback != null
                                && playOpusCallback.getBaseInfo() != null && !TextUtils.isEmpty(playOpusCallback.getBaseInfo().getOpusName())) {
                            for (ChorusRanking ranking : result) {
                                ranking.setOpusName(playOpusCallback.getBaseInfo().getOpusName());
                            }
                        }
                        showRankings(result);
                    } else {
                        showState(0);
                    }
                }
                public void onFailure(int statusCode, String message, ProtocolError error) {
                    if(fragmentRef.get()==null||!fragmentRef.get().isAlive()){
                        return;
                    }
                    showState(1);
                }
            });
        }
    }

    /**
     * State 1 marks a failed load and enables the refresh button. State 0 marks an empty result.
     * Any other value, used by the checks in loadRankings, also hides the more button. All states
     * hide the list and show the text.
     */
    private void showState(int state) {
        if(state==1){
            refreshButton.setOnClickListener(this);
            //加载失败的时候,更多歌友也显示出来
            moreButton.setVisibility(View.VISIBLE);
            emptyText.setText(activity.getResources().getText(R.string.a0x));
        }else if (state == 0) {
            moreButton.setVisibility(View.GONE);
            emptyText.setText(activity.getResources().getString(R.string.a0w));
        } else {
            moreButton.setVisibility(View.GONE);
            emptyText.setText(activity.getResources().getText(R.string.bv));
        }
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.awo) {
            KtvStatistics.onEvent(activity, "ktv_click_avplaypage_choruslist_more");
            openSongDetail();
        } else if (id == R.id.awp) {
            // Refresh removes its own listener before reloading, so repeated taps during the
            // request start no extra loads. showState(1) sets the listener again if this load
            // fails too.
            refreshButton.setOnClickListener(null);
            emptyText.setText(activity.getResources().getText(R.string.kz));
            loadRankings();
        }
    }

    /**
     * 打开歌曲详情
     */
    private void openSongDetail() {
        // Without a song, only a toast is shown and nothing opens.
        Song song = playOpusCallback.getSong();
        if (song == null) {
            ToastUtils.show(activity, "该伴奏已下架");
            return;
        }
        Bundle bundle = SongDetailFragment.newInstance(song, "0");
        // Opens song detail with tab index 2 preselected.
        bundle.putInt("ktvSwipeTabCurrentIndex", 2);
        FragmentLauncher.startFragment(SongDetailFragment.class, bundle);
    }

    /**
     * 作品详情
     */
    private void openOpus(long opusId, String opusName, String opusHash, int userId) {
        Bundle bundle = new Bundle();
        // Passes the tapped opus's id, name, hash and owner id under fixed string keys.
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
        bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
        bundle.putInt("PLAY_OWNER_ID_KEY", userId);
        FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
        KtvStatistics.onEvent(activity, "ktv_click_avplaypage_choruslist_works");
    }


    /**
     * 发送页面状态事件
     */
    public void postSelectedIndex(int state) {
        PageStateEvent event = new PageStateEvent();
        event.state = state;
        // Any subscriber to PageStateEvent on the default bus receives this event.
        EventBus.getDefault().post(event);
    }

}
