/*
 * Drives the chorus-ranking panel of the opus play page. initViews binds the list, status text,
 * more and retry views and must run before any load, because showRankings and showState use them
 * unguarded. loadRankings reads the song, chorus and base info from the shared PlayOpusInfo and
 * shows the unavailable state when any check fails; otherwise it asks one of two ranking
 * protocols. Each callback first checks that the weakly held fragment is alive, then shows up to
 * three rankings or a status. Tapping a ranking posts a ChorusStateEvent with state 0 and opens
 * that opus, and more opens the song detail page.
 */
package com.zaltatro.ktv.android.playopus.chorus;

import android.app.Activity;
import android.os.Bundle;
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
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusInfo;
import com.zaltatro.ktv.android.playopus.event.ChorusStateEvent;
import com.zaltatro.ktv.android.playopus.event.PlayerVisibilityEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.ChorusRankProtocol;
import com.zaltatro.ktv.android.protocol.rank.ChorusRankProtocol.ChorusRankCallback;
import com.zaltatro.ktv.android.protocol.rank.ChorusRankScidProtocol;
import com.zaltatro.ktv.android.protocol.rank.ChorusRankScidProtocol.ChorusRankScidCallback;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.adapter.ChorusRankAdapter;
import com.zaltatro.ktv.android.song.adapter.ChorusRankAdapter.OnChorusPlayListener;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChorusListPresenter implements View.OnClickListener {

	private Activity activity;
	private View retryView;
	private TextView statusText;

	private ListView listView;
	private View moreButton;

	private ChorusRankAdapter adapter;

	/**
	 * Backing list handed to the adapter; each successful load clears and refills it rather than
	 * replacing it.
	 */
	private List<ChorusRanking> rankings = new ArrayList<ChorusRanking>();

	/**
	 * These are cached from the last loadRankings call and keep their old values when a later call
	 * finds no song.
	 */
	private Song song = null;
	private int scid = 0;
	private String hash = null;
	private int songId = 0;
	private ChorusOpusInfo chorusInfo;

	/**
	 * 作品相关信息
	 */
	private PlayOpusInfo playOpusInfo;
	private KtvBaseFragment fragment;
 
	/**
	 * Callbacks test this reference and isAlive, so network results that arrive late skip a
	 * fragment that is gone.
	 */
	protected WeakReference<KtvBaseFragment> fragmentRef;
	
	/**
	 * The activity is read from the fragment once, here, and reused for protocols, resources and
	 * statistics.
	 */
	public ChorusListPresenter(KtvBaseFragment fragment,
			PlayOpusInfo playOpusInfo) {
		super();
		this.playOpusInfo = playOpusInfo;
		this.activity = fragment.getActivity();
		this.fragment = fragment;
		fragmentRef = new WeakReference<KtvBaseFragment>(fragment);
	}

	public void initViews(View view) {
		moreButton = view.findViewById(ViewIds.rank_more);
		statusText = (TextView) view.findViewById(ViewIds.rank_status);
		listView = (ListView) view.findViewById(ViewIds.rank_list);
		statusText.setVisibility(View.GONE);
		moreButton.setOnClickListener(this);
		retryView=view.findViewById(ViewIds.rank_retry);

		// Without a song, the adapter gets an empty name.
		String songNameWithTag = playOpusInfo.getSong() != null ? playOpusInfo.getSong().getSongNameWithTag() : "";
		adapter = new ChorusRankAdapter(fragment, activity, songNameWithTag);
		listView.setAdapter(adapter);

		adapter.setOnChorusClickListener(new OnChorusPlayListener() {

			@Override
			public void onChorusPlay(long opusId, String opusName,
					String opusHash, long ownerId) {
				postChorusState(0);
				openPlayOpus(opusId, opusName, opusHash, ownerId);
			}
		});
		adapter.setHighlight(true);
	}

	/**
	 * Reloads each time the player becomes visible; the null check skips events that arrive before
	 * initViews has bound the views.
	 */
	public void onEventMainThread(PlayerVisibilityEvent event) {
		if (moreButton == null) {
			return;
		}
		if (event.isVisible()) {
			loadRankings();
		}	
	}

	private void showRankings(List<ChorusRanking> list) {
		statusText.setVisibility(View.GONE);
		rankings.clear();
		// Keeps at most three rows: with 5 results the first 3 are shown and more is visible; with
		// 3 or fewer all are shown and more is hidden.
		int len = list.size() > 3 ? 3 : list.size();
		for (int i = 0; i < len; i++) {
			rankings.add(list.get(i));
		}
		if (list.size() <= 3) {
			moreButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.VISIBLE);
		}
		adapter.setList(rankings);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Every failed precondition ends in showState(2), the chorus-unavailable text, and no network
	 * call is made.
	 */
	public void loadRankings() {
		if (playOpusInfo == null) {
			return;
		}
		chorusInfo = playOpusInfo.getChorusInfo();
		if (playOpusInfo.getSong() != null) {
			song = playOpusInfo.getSong();
			scid = song.getScid();
			songId = song.getSongId();
			hash = song.getHashKey();
			// The hash is uppercased before it is sent to either protocol.
			if (hash != null) {
				hash = hash.toUpperCase();
			}
		}
		if (songId == 0 || TextUtils.isEmpty(hash)) {
			showState(2);
			return;
		}
		if (null == chorusInfo || null == chorusInfo.getChorusPlayer()) {
			showState(2);
			return;
		}
		OpusBaseInfo baseInfo = playOpusInfo.getBaseInfo();
		if (baseInfo == null) {
			showState(2);
			return;
		}
		int type = baseInfo.getOpusType();
		// Continues only when the opus type is 3 or allowChorusType is 2; for example, type 1 with
		// allowChorusType 1 shows unavailable.
		if (type != 3&&baseInfo.getAllowChorusType()!=2) {
			showState(2);
			return;
		}
		// When both the opus type and getType are 3, the chorus info is filled crosswise from the
		// base info: its chorus player becomes the player and its player becomes the chorus
		// player.
		if (type == 3 && playOpusInfo.getBaseInfo().getType() == 3) {
			chorusInfo.setPlayer(playOpusInfo.getBaseInfo().getChorusPlayer());
			chorusInfo.setChorusPlayer(playOpusInfo.getBaseInfo().getPlayer());
		}
		// 歌曲id超过1000000000或有scid时按scid请求
		if (song.getSongId() <=1000000000L && scid == 0) {
			// For example, songId 500 with scid 0 uses this path, while songId 1000000001 or any
			// non-zero scid takes the scid protocol below.
			ChorusRankProtocol protocol = new ChorusRankProtocol(activity);
			protocol.loadChorusRanking(songId, hash,
					new ChorusRankCallback() {

						@Override
						public void onSuccess(List<ChorusRanking> rankings,
								boolean hasNext) {
							if (fragmentRef.get() != null
									&& fragmentRef.get().isAlive()) {
								// The shared list is cleared before the result is checked, so an
								// empty result leaves no stale rows in it.
								ChorusListPresenter.this.rankings.clear();
								if (CollectionUtils.isNotEmpty(rankings)) {
									// When the base info has a non-empty opus name, every returned
									// ranking is relabelled with it, replacing whatever name it
									// carried.
									if(null!=playOpusInfo&&null!=playOpusInfo.getBaseInfo()&&!TextUtils.isEmpty(playOpusInfo.getBaseInfo().getOpusName())){
									for(ChorusRanking ranking:rankings){
										ranking.setOpusName(playOpusInfo.getBaseInfo().getOpusName());
									}}
									showRankings(rankings);
								} else {
									showState(0);
								}
							}
						}

						@Override
						public void onFailure(int type, String errMsg,
								ProtocolError err) {
							if (fragmentRef.get() != null
									&& fragmentRef.get().isAlive()) {
								showState(1);
							}
						}
					});

		} else {
			ChorusRankScidProtocol scidProtocol = new ChorusRankScidProtocol(
					activity);
			scidProtocol.loadChorusRankingByScid(songId, hash, scid,
					new ChorusRankScidCallback() {

						@Override
						public void onSuccess(SGetChorusRankingList t) {
							if (fragmentRef.get() != null
									&& fragmentRef.get().isAlive()) {
								// A null response is treated as an empty list and so shows the
								// empty state.
								List<ChorusRanking> rankings = new ArrayList<>();
								if (t != null) {
									rankings = t.getOpusRank();
								}
								if (CollectionUtils.isNotEmpty(rankings)) {
									if (null != playOpusInfo&&null!=playOpusInfo.getBaseInfo()&&!TextUtils.isEmpty(playOpusInfo.getBaseInfo().getOpusName())) {
										for (ChorusRanking ranking : rankings) {
											ranking.setOpusName(playOpusInfo
													.getBaseInfo().getOpusName());
										}
									}
									showRankings(rankings);
								} else {
									showState(0);
								}
							}
						}

						@Override
						public void onFailure(int arg, String msg, ProtocolError err) {
							if (fragmentRef.get() != null
									&& fragmentRef.get().isAlive()) {
								showState(1);
							}
						}
					});
		}
	}

	/**
	 * Type 1 is load failure, which arms the retry view and shows more; type 0 is an empty list;
	 * any other value shows the unavailable text. Every case hides the list and shows the status
	 * text.
	 */
	private void showState(int type) {
		if (type == 1) {
			retryView.setOnClickListener(this);
			moreButton.setVisibility(View.VISIBLE);
			statusText.setText(activity.getResources().getText(
					KtvStringResource.rank_load_failed));
		} else if (type == 0) {
			moreButton.setVisibility(View.GONE);
			String format = activity.getResources().getString(
					KtvStringResource.rank_empty);
			statusText.setText(format);
		} else {
			moreButton.setVisibility(View.GONE);
			statusText.setText(activity.getResources().getText(
					KtvStringResource.chorus_unavailable));
		}
		statusText.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		final int vId = v.getId();
		if (vId == ViewIds.rank_more) {
			KtvStatistics.onEvent(
					activity, "ktv_click_avplaypage_choruslist_more");
			openSongDetail();
		} else if (vId == ViewIds.rank_retry) {
			// The retry listener is removed until the next failure re-arms it, so further taps do
			// nothing while the reload is pending.
			retryView.setOnClickListener(null);
			statusText.setText(activity.getResources().getText(KtvStringResource.loading));
			loadRankings();
		}
	}

	/**
	 * 打开歌曲详情
	 */
	private void openSongDetail() {
		// Reads the song again from PlayOpusInfo rather than from the cached field, and shows a
		// toast when it is missing.
		Song song = playOpusInfo.getSong();
		if (song == null) {
			ToastUtils.showToast(activity,
					activity.getString(KtvStringResource.song_info_missing));
			return;
		}
		FragmentLauncher.startFragment(SongDetailFragment.class,
				SongDetailFragment.createArgs(song, "0", 4));
	}

	/**
	 * 跳转作品页
	 */
	private void openPlayOpus(long opusId, String opusName, String opusHash,
			long ownerId) {
		// The opened fragment receives the opus through these four bundle keys.
		Bundle data = new Bundle();
		data.putLong("PLAY_OPUS_ID_KEY", opusId);
		data.putString("PLAY_OPUS_NAME_KEY", opusName);
		data.putString("PLAY_OPUS_HASH_KEY", opusHash);
		data.putLong("PLAY_OWNER_ID_KEY", ownerId);
		FragmentLauncher.startFragment(PlayOpusFragment.class, data);
		KtvStatistics.onEvent(activity,
				"ktv_click_avplaypage_choruslist_works");
	}

	/**
	 * Broadcasts the state on the default EventBus; the row click handler posts 0 before opening
	 * the new opus.
	 */
	public void postChorusState(int type) {
		ChorusStateEvent event = new ChorusStateEvent();
		event.state = type;
		EventBus.getDefault().post(event);
	}
}
