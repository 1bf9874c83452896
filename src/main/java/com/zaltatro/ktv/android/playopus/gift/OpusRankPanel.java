/*
 * Shows the top entries of the current song's opus ranking on the play-opus page. The owner
 * creates it, calls attachView to wire the views, then reload to fetch data. loadOpusRank picks
 * one of two ranking protocols by song id, and every outcome ends in showTopOpus, which lists up
 * to three entries, or showStatus, which hides the list and shows a message for a numbered state.
 * Callbacks are dropped once the weakly held fragment is gone or not alive. The retry and more
 * buttons lead back into loading or to the song detail page.
 */
package com.zaltatro.ktv.android.playopus.gift;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.adapter.HostOpusAdapter;
import com.zaltatro.ktv.android.playopus.event.PageStateEvent;
import com.zaltatro.ktv.android.playopus.event.SingleFlagEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.ranking.HostOpusRankProtocol;
import com.zaltatro.ktv.android.protocol.ranking.OpusRankWithScidProtocol;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品页的排行榜
 */
public class OpusRankPanel implements View.OnClickListener {
	/**
	 * Held weakly so pending network callbacks do not keep a closed fragment in memory; every
	 * callback checks it before touching views.
	 */
	protected WeakReference<KtvBaseFragment> fragmentRef;
	private PlayOpusHost opusHost;
	private TextView emptyText;
	private View retryButton;
	private View moreButton;
	private Activity activity;
	private HostOpusAdapter adapter;
	private ListView listView;
	/**
	 * Reused for every display; it is cleared and refilled in showTopOpus.
	 */
	private ArrayList<HostOpus> opusList = new ArrayList<HostOpus>();

	public OpusRankPanel(Activity activity, PlayOpusHost opusHost, KtvBaseFragment fragment) {
		this.opusHost = opusHost;
		this.activity = activity;
		fragmentRef = new WeakReference<KtvBaseFragment>(fragment);
	}

	public void attachView(View parent) {
		bindViews(parent);
	}

	public void bindViews(View parent) {
		moreButton = parent.findViewById(R.id.awo);
		emptyText = (TextView) parent.findViewById(R.id.awq);
		listView = (ListView) parent.findViewById(R.id.awr);

		emptyText.setVisibility(View.GONE);
		moreButton.setOnClickListener(this);
		// The retry button gets its click listener only while the failure state is shown.
		retryButton = parent.findViewById(R.id.awp);

		// The adapter keeps whatever fragment is alive at bind time.
		adapter = new HostOpusAdapter(fragmentRef.get(), activity, "");
		listView.setAdapter(adapter);
		adapter.setListener(new HostOpusAdapter.HostOpusClickListener() {
			@Override
			public void onItemClick(long opusId, String opusName, String opusHash, int ownerId) {
				// Posts page state 0 before opening the tapped opus.
				postSelection(0);

				openPlayOpus(opusId, opusName, opusHash, ownerId);
			}
		});
	}

	private void showTopOpus(List<HostOpus> list) {
		moreButton.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);

		opusList.clear();
		// Caps the list at three entries: 10 results show the first 3, and 2 results show both.
		int count = list.size() > 3 ? 3 : list.size();
		for (int i = 0; i < count; i++) {
			opusList.add(list.get(i));
		}

		adapter.setList(opusList);
		listView.setVisibility(View.VISIBLE);
	}

	private void loadOpusRank() {
		int songId = opusHost.getSongId();
		// A song id of 0 or an empty opus hash sends no request and leaves the panel as it was.
		if (songId == 0 || TextUtils.isEmpty(opusHost.getOpusHash())) {
			return;
		}

		// Ids above 1000000000 go to the scid ranking protocol, always at page 0 and channel 0;
		// all others use the host ranking protocol.
		if (songId > 1000000000) {
			OpusRankWithScidProtocol opusRankProtocol = new OpusRankWithScidProtocol(activity);
			final int page = 0;
			final int channelId = 0;
			opusRankProtocol.loadOpusRankWithScid(songId, opusHost.getSongHash(), page, channelId,
					new OpusRankWithScidProtocol.OpusRankWithScidCallback() {
						@Override
						public void onSuccess(OpusRankInfo result) {
							if (fragmentRef.get() == null || !fragmentRef.get().isAlive())
								return;

							// A null result leaves this list empty, which ends in the
							// empty-ranking status 2.
							List<HostOpus> hostOpusList = new ArrayList<HostOpus>();
							if (result != null) {
								// A ranking of type 0 shows status 0 and lists nothing.
								if (result.getType() == 0) {
									showStatus(0);
									return;
								}
								hostOpusList = result.getOpusRank();
							}

							if (CollectionUtils.isNotEmpty(hostOpusList)) {
								if (opusHost != null && opusHost.getBaseInfo() != null
										&& !TextUtils.isEmpty(opusHost.getBaseInfo().getOpusName())) {
									// Overwrites every entry's opus name with the current opus's
									// name, but only when that name is non-empty.
									for (HostOpus op : hostOpusList) {
										op.setOpusName(opusHost.getBaseInfo().getOpusName());
									}
								}
								showTopOpus(hostOpusList);
							} else {
								showStatus(2);
							}
						}

						@Override
						public void onFailure(int what, String failMessage, ProtocolError errorType) {
							if (fragmentRef.get() == null || !fragmentRef.get().isAlive())
								return;
							showStatus(3);
						}
					});
		} else {
			HostOpusRankProtocol hostOpusRankProtocol = new HostOpusRankProtocol(activity);
			final int channelId = 0;
			hostOpusRankProtocol.loadHostOpusRank(songId, opusHost.getSongHash(), channelId,
					new HostOpusRankProtocol.HostOpusRankCallback() {

						@Override
						public void onSuccess(List<HostOpus> list) {
							if (fragmentRef.get() == null || !fragmentRef.get().isAlive())
								return;

							if (CollectionUtils.isNotEmpty(list)) {
								if (opusHost != null && opusHost.getBaseInfo() != null
										&& !TextUtils.isEmpty(opusHost.getBaseInfo().getOpusName())) {
									for (HostOpus op : list) {
										op.setOpusName(opusHost.getBaseInfo().getOpusName());
									}
								}
								showTopOpus(list);
							} else {
								showStatus(2);
							}
						}

						@Override
						public void onFailure(int what, String failMessage, ProtocolError errorType) {
							if (fragmentRef.get() == null || !fragmentRef.get().isAlive())
								return;
							showStatus(3);
						}
					});
		}

	}

	/**
	 * If the song is unavailable, status 1 is shown and no request is made.
	 */
	public void reload() {
		if (opusHost.isSongAvailable()) {
			loadOpusRank();
		} else {
			showStatus(1);
		}

	}

	/**
	 * Codes: 0 is ranking type 0 and 1 is song unavailable, both hiding the more button. 2 is an
	 * empty ranking. Any other value is a load failure, which also arms the retry button. Each
	 * code hides the list and shows the text.
	 */
	private void showStatus(int errorType) {
		// 排行类型为 0
		if (errorType == 0) {
			moreButton.setVisibility(View.GONE);
			emptyText.setText(activity.getResources().getText(R.string.a10));

		} else if (errorType == 1) {
			// 歌曲不可用
			moreButton.setVisibility(View.GONE);
			emptyText.setText(activity.getResources().getText(R.string.a11));

		} else if (errorType == 2) {
			// 排行为空
			moreButton.setVisibility(View.VISIBLE);
			emptyText.setText(activity.getResources().getText(R.string.a0w));

		} else {
			// 加载失败，点击重试
			moreButton.setVisibility(View.VISIBLE);
			retryButton.setOnClickListener(OpusRankPanel.this);
			emptyText.setText(activity.getResources().getText(R.string.a0x));
		}

		emptyText.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.awo) {
			openSongDetail();
			KtvStatistics.onEventWithValue(activity, "ktv_avplay_page_left_click_more", "1");

		} else if (id == R.id.awp) {
			// The listener is cleared before reloading, so repeated taps cannot start several
			// requests; showStatus re-arms it only on another failure.
			retryButton.setOnClickListener(null);
			emptyText.setText(activity.getResources().getText(R.string.acu));
			loadOpusRank();

		}
	}

	/**
	 * EventBus calls this on the main thread for SingleFlagEvent when the panel is registered. A
	 * true flag shows the more button and false hides it. It is ignored before bindViews has run.
	 */
	public void onEventMainThread(SingleFlagEvent event) {
		if (moreButton != null) {
			if (event.getFlag()) {
				moreButton.setVisibility(View.VISIBLE);
			} else {
				moreButton.setVisibility(View.GONE);
			}

		}
	}

	private void openSongDetail() {
		// Unavailable songs only get a toast. An available song that is null shows the "该伴奏已下架"
		// toast. Otherwise the song detail page opens with type 0.
		if (!opusHost.isSongAvailable()) {
			ToastUtils.show(activity, R.string.a11);
			return;
		}

		Song song = opusHost.getSong();
		if (song == null) {
			ToastUtils.show(activity, "该伴奏已下架");

		} else {
			Bundle data = SongDetailFragment.newInstance(song, "0");
			data.putInt(KtvIntent.SONG_DETAIL_TYPE, 0);
			FragmentLauncher.startFragment(SongDetailFragment.class, data);

		}
	}

	private void openPlayOpus(long opusId, String opusName, String opusHash, int ownerId) {
		// Uses the same bundle keys that OpusMorePopup2 uses for the opus id, plus name, hash and
		// owner id.
		Bundle data = new Bundle();
		data.putLong("PLAY_OPUS_ID_KEY", opusId);
		data.putString("PLAY_OPUS_NAME_KEY", opusName);
		data.putString("PLAY_OPUS_HASH_KEY", opusHash);
		data.putInt("PLAY_OWNER_ID_KEY", ownerId);
		FragmentLauncher.startFragment(PlayOpusFragment.class, data);

		KtvStatistics.onEventWithValue(activity, "ktv_avplay_page_left_click_works", "1");
	}

	/**
	 * Broadcasts the given state on EventBus as a PageStateEvent; the item click handler passes 0.
	 */
	public void postSelection(int selection) {
		PageStateEvent event = new PageStateEvent();
		event.state = selection;
		EventBus.getDefault().post(event);
	}
}
