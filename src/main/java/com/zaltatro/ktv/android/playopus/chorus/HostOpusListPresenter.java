/*
 * Drives the host-opus ranking panel of the play page, which is requested only when the opus
 * belongs to the current user. initViews binds the views and must run first. loadRankings either
 * shows the not-self state or calls requestRanking, which picks one of two ranking protocols by
 * the value of getOpusType. Callbacks act only while the weakly held fragment is alive, showing up
 * to three rows or a status text. Tapping a row posts a ChorusStateEvent with state 0 and opens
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
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusInfo;
import com.zaltatro.ktv.android.playopus.adapter.HostOpusAdapter;
import com.zaltatro.ktv.android.playopus.adapter.HostOpusAdapter.OnOpusClickListener;
import com.zaltatro.ktv.android.playopus.event.ChorusStateEvent;
import com.zaltatro.ktv.android.playopus.event.PlayerVisibilityEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.HostOpusRankProtocol;
import com.zaltatro.ktv.android.protocol.rank.HostOpusRankProtocol.HostOpusRankCallback;
import com.zaltatro.ktv.android.protocol.rank.OpusRankScidProtocol;
import com.zaltatro.ktv.android.protocol.rank.OpusRankScidProtocol.OpusRankScidCallback;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HostOpusListPresenter implements View.OnClickListener {

	private Activity activity;
	private View retryView;
	private TextView statusText;

	private ListView listView;
	private View moreButton;

	private HostOpusAdapter adapter;

	/**
	 * Adapter backing list, cleared and refilled on each success.
	 */
	private ArrayList<HostOpus> hostOpusList = new ArrayList<>();

	/**
	 * 作品相关信息
	 */
	private PlayOpusInfo playOpusInfo;

	/**
	 * Only a weak reference is kept; the adapter receives whatever it holds when initViews runs.
	 */
	protected WeakReference<KtvBaseFragment> fragmentRef;

	public HostOpusListPresenter(Activity activity, PlayOpusInfo playOpusInfo,
			KtvBaseFragment fragment) {
		super();
		this.playOpusInfo = playOpusInfo;
		this.activity = activity;
		fragmentRef = new WeakReference<KtvBaseFragment>(fragment);
	}

	public void initViews(View view) {
		moreButton = view.findViewById(ViewIds.rank_more);
		statusText = (TextView) view.findViewById(ViewIds.rank_status);
		listView = (ListView) view.findViewById(ViewIds.rank_list);
		statusText.setVisibility(View.GONE);
		moreButton.setOnClickListener(this);
		retryView = view.findViewById(ViewIds.rank_retry);

		adapter = new HostOpusAdapter(fragmentRef.get(), activity, "");
		listView.setAdapter(adapter);

		adapter.setOnOpusClickListener(new OnOpusClickListener() {

			@Override
			public void onOpusClick(long opusId, String opusName,
					String opusHash, long ownerId) {
				postChorusState(0);
				openPlayOpus(opusId, opusName, opusHash, ownerId);
			}
		});
	}

	/**
	 * More is shown whenever rows are shown, even with fewer than four; at most three are copied,
	 * so 7 results show 3 rows.
	 */
	private void showRankings(List<HostOpus> list) {
		moreButton.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.GONE);
		hostOpusList.clear();
		
		int size=list.size()<=3?list.size():3;
		for(int i=0;i<size;i++){
			hostOpusList.add(list.get(i));
		}
		adapter.setList(hostOpusList);
		listView.setVisibility(View.VISIBLE);
	}

	private void requestRanking() {
		int opusType=playOpusInfo.getOpusType();
		// Returns silently when the type is 0 or the opus name is empty, leaving the panel in
		// whatever state it had.
		if(opusType==0||TextUtils.isEmpty(playOpusInfo.getOpusName())){
			return;
		}
		// The int is widened to long for this comparison; for example, 1000000001 takes the scid
		// protocol and 1000000000 or less takes the host protocol. Both receive the same value and
		// the cover URL.
		if (opusType> 1000000000L) {
			OpusRankScidProtocol scidProtocol = new OpusRankScidProtocol(
					activity);
			scidProtocol.loadOpusRankByScid(opusType,
					playOpusInfo.getOpusCoverUrl(), 0, 0,
					new OpusRankScidCallback() {

						@Override
						public void onSuccess(OpusRankInfo t) {
							if (fragmentRef.get() != null
									&& fragmentRef.get().isAlive()) {
								List<HostOpus> list=new ArrayList<>();
								if(t!=null){
									// A response whose type is 0 shows the hidden text instead of
									// rows, even if it carried a list.
									if(t.getType()==0){
										// 隐藏列表数据
										showState(0);
										return;
									}
									// A null response keeps the empty list and ends in
									// showState(2).
									list=t.getOpusRank();
								}
								if (CollectionUtils.isNotEmpty(list)) {
									// When the base info has a non-empty opus name, every row is
									// relabelled with it before display.
									if(null!=playOpusInfo&&null!=playOpusInfo.getBaseInfo()&&!TextUtils.isEmpty(playOpusInfo.getBaseInfo().getOpusName())){
									for(HostOpus opus:list){
										opus.setOpusName(playOpusInfo.getBaseInfo().getOpusName());
									}}
									showRankings(list);
								} else {
									showState(2);
								}
							}
						}

						@Override
						public void onFailure(int arg, String msg, ProtocolError err) {
							if (fragmentRef.get() != null
									&& fragmentRef.get().isAlive()) {
								// Both protocols report failure as state 3, which arms retry.
								showState(3);
							}
						}
					});
		} else {
			HostOpusRankProtocol hostOpusRankProtocol=new HostOpusRankProtocol(activity);
			hostOpusRankProtocol.loadHostOpusRank(opusType, playOpusInfo.getOpusCoverUrl(),0, 
					new HostOpusRankCallback() {
						
						// The parameter shadows the field, so this list is the server result, and
						// showRankings copies from it into the field.
						@Override
						public void onSuccess(List<HostOpus> hostOpusList, boolean hasNext) {
							if (fragmentRef.get() != null
									&& fragmentRef.get().isAlive()) {
								if (CollectionUtils.isNotEmpty(hostOpusList)) {
									if(null!=playOpusInfo&&null!=playOpusInfo.getBaseInfo()&&!TextUtils.isEmpty(playOpusInfo.getBaseInfo().getOpusName())){
									for(HostOpus opus:hostOpusList){
										opus.setOpusName(playOpusInfo.getBaseInfo().getOpusName());
									}}
									showRankings(hostOpusList);
								} else {
									showState(2);
								}
							}
						}
						
						@Override
						public void onFailure(int type, String errMsg, ProtocolError err) {
							if (fragmentRef.get() != null
									&& fragmentRef.get().isAlive()) {
								showState(3);
							}
						}
					} );
		}

	}

	/**
	 * loadRanking
	 */
	public void loadRankings() {
		// Only the user's own opuses are requested; others see the not-self text and no network
		// call is made.
		if(playOpusInfo.isSelfOpus()){
			requestRanking();
		}else{
			// 非个人作品
			showState(1);
		}
	}

	/**
	 * Type 0 is hidden, 1 is not self, 2 is empty with more shown, and any other value is load
	 * failure, which also arms the retry view. All of them hide the list.
	 */
	private void showState(int type) {
		if (type == 0) {
			moreButton.setVisibility(View.GONE);
			statusText.setText(activity.getResources().getText(
					KtvStringResource.rank_hidden));
		} else if (type == 1) {
			moreButton.setVisibility(View.GONE);
			statusText.setText(activity.getResources().getText(
					KtvStringResource.not_self_opus));
		} else if (type == 2) {
			moreButton.setVisibility(View.VISIBLE);
			statusText.setText(activity.getResources().getText(
					KtvStringResource.rank_empty));
		} else {
			moreButton.setVisibility(View.VISIBLE);
			retryView.setOnClickListener(this);
			statusText.setText(activity.getResources().getText(
					KtvStringResource.rank_load_failed));
		}
		statusText.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		final int vId = v.getId();
		if (vId == ViewIds.rank_more) {
			// 更多
			openSongDetail();
			KtvStatistics.onEventWithValue(activity, "ktv_avplay_page_left_click_more", "1");
			
		} else if (vId == ViewIds.rank_retry) {
			// 重试
			retryView.setOnClickListener(null);
			statusText.setText(activity.getResources().getText(KtvStringResource.loading));
			// Retry skips the self-opus check in loadRankings; the retry listener was cleared
			// above and only the next failure re-arms it.
			requestRanking();
		}

	}

	/**
	 * Visibility changes only toggle the more button here and never reload; the null check covers
	 * events that arrive before initViews.
	 */
	public void onEventMainThread(PlayerVisibilityEvent event) {
		if (moreButton == null) {
			return;
		}
		if (event.isVisible()) {
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开歌曲详情
	 */
	private void openSongDetail() {
		// Checks ownership again, so more never opens details for another user's opus.
		if(!playOpusInfo.isSelfOpus()){
			ToastUtils.showToast(activity,KtvStringResource.not_self_opus);
			return;
		}
		Song song = playOpusInfo.getSong();
		if (song == null) {
			ToastUtils.showToast(activity,
					activity.getString(KtvStringResource.song_info_missing));
			return;
		}
		FragmentLauncher.startFragment(SongDetailFragment.class,
				SongDetailFragment.createArgs(song, "0"));
	}

	/**
	 * 跳转作品页
	 */
	private void openPlayOpus(long opusId, String opusName, String opusHash,
			long ownerId) {
		// Uses the same four bundle keys as the chorus panel, with a statistics value of 1.
		Bundle data = new Bundle();
		data.putLong("PLAY_OPUS_ID_KEY", opusId);
		data.putString("PLAY_OPUS_NAME_KEY", opusName);
		data.putString("PLAY_OPUS_HASH_KEY", opusHash);
		data.putLong("PLAY_OWNER_ID_KEY", ownerId);
		FragmentLauncher.startFragment(PlayOpusFragment.class, data);
		KtvStatistics.onEventWithValue(activity, "ktv_avplay_page_left_click_works", "1");
	}

	/**
	 * Posts on the default EventBus; rows post 0 before navigating.
	 */
	public void postChorusState(int type) {
		ChorusStateEvent event = new ChorusStateEvent();
		event.state = type;
		EventBus.getDefault().post(event);
	}
}
