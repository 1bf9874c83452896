/*
 * Adds a tappable header to a rank list that shows the title for the current rank type, and opens
 * a dialog with that rank's criterion text when tapped. The descriptions for all rank types come
 * from one RankRequest whose result is kept in a static field, so later instances reuse it without
 * another request. onViewCreated attaches the header, and refreshHeader redraws it from the cache
 * when data arrives or setRankType changes the type.
 */
package com.zaltatro.ktv.android.song.helper;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.rank.SongRankDescription;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.RankRequest;

public class SongRankHeaderDelegate extends KtvBaseDelegate implements View.OnClickListener {
	
	/**
	 * Shared by all instances and filled only on success. A failed request leaves it null, so the
	 * next header attach requests again.
	 */
	private static SongRankDescription cachedDescription;
	private int rankType;
	private SkinTextWithDrawable headerText;
	private KtvPullToRefreshListView listView;
	private String contentText;
	
	public static SongRankDescription getCachedDescription() {
		return cachedDescription;
	}


	public SongRankHeaderDelegate(KtvBaseFragment mFragment, int rankType) {
		super(mFragment);
		this.rankType = rankType;
	}
	
	
	@Override
	public void onViewCreated(View contentView) {
		super.onViewCreated(contentView);
		attachHeader(contentView);
	}
	
	private void attachHeader(View contentView) {
		// Only a pull-to-refresh list view gets a header; any other content view returns without
		// inflating anything.
		if(contentView instanceof KtvPullToRefreshListView){
			this.listView = (KtvPullToRefreshListView)contentView;
		}
		
		if(listView == null)return;
		
		
		View view = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_song_rank_header, null);
		headerText = (SkinTextWithDrawable) view.findViewById(R.id.ktv_rank_header_text);
		if(headerText!= null){
			headerText.setSkinColorType(SkinColorKeys.HEADER_TEXT);
			// Called before the request so the header starts hidden when nothing is cached.
			refreshHeader();
			headerText.setOnClickListener(this);
		}
		
				
		listView.addHeaderView(view);
		
		if(cachedDescription!=null){
			refreshHeader();
		}else{
			new RankRequest(hostActivity).request(new RankRequest.RankCallback(){

				@Override
				public void success(Object result) {
					onDescription((SongRankDescription) result);
				}

				public void onDescription(SongRankDescription  result) {
					SongRankHeaderDelegate.cachedDescription = result;
					refreshHeader();
				}

				@Override
				public void fail(int what, String message, ProtocolError errorResponse) {
					// After a failure the header stays hidden, because the cache is still null.
					DebugLog.log(what +message);
					refreshHeader();
				}
			});
		}
	}
	
	private void refreshHeader(){
		if(cachedDescription==null){
			headerText.setVisibility(View.GONE);
		}else{
			contentText = "";
			// Types 0 to 5 map to month, all, area, week, chorus and friend. Any other type leaves
			// contentText empty and the old title in place, yet still shows the header.
			switch(rankType){
			case 0:
				contentText = cachedDescription.getContent_month();
				headerText.setText(cachedDescription.getTitle_month());
				break;
			case 1:
				contentText = cachedDescription.getContent_all();
				headerText.setText(cachedDescription.getTitle_all());
				break;
			case 2:
				contentText = cachedDescription.getContent_area();
				headerText.setText(cachedDescription.getTitle_area());
				break;
			case 3:
				contentText = cachedDescription.getContent_week();
				headerText.setText(cachedDescription.getTitle_week());
				break;
			case 4:
				contentText = cachedDescription.getContent_chorus();
				headerText.setText(cachedDescription.getTitle_chorus());
				break;
			case 5:
				contentText = cachedDescription.getContent_friend();
				headerText.setText(cachedDescription.getTitle_friend());
				break;
			}
			headerText.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRankType(int rankType){
		// Redraws from the cache at once; no new request is made.
		this.rankType = rankType;
		refreshHeader();
	}

	@Override
	public void onClick(View v) {
		// The dialog shows the contentText set by the last refresh.
		KtvDialogs.showConfirm(hostActivity, hostActivity.getString(R.string.ktv_rank_criterion), 
				contentText, hostActivity.getString(R.string.ktv_i_know), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "", null);
	}

}
