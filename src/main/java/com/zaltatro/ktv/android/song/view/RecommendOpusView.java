/*
 * Displays recommended opus entries in a list inside a fragment's root view. The constructor finds
 * the list and the empty view, adds a header and a SearchOpusAdapter, and hides the empty view.
 * show() requests recommendations and makes the list visible at once, before any response arrives.
 * The callback either turns the returned PBOpusInfo items into SearchOpusEntity rows for the
 * adapter or, on an empty result or a failure, shows the empty view and hides the list again.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.song.songs.RecOpusList;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.StringIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.RecOpusListProtocol;
import com.zaltatro.ktv.android.song.adapter.SearchOpusAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendOpusView {
	
	private SearchOpusAdapter recAdapter;
	
	private ListViewCompat listView;
	
	/**
	 * show() passes this as the first argument of the recommendation request.
	 */
	private int pageSize = 100;
	
	private KtvEmptyView emptyView;
	
	private Activity activity;
	
	private KtvBaseFragment fragment;
	
	/**
	 * The fragment is stored before initViews runs because initViews builds the adapter from it.
	 */
	public RecommendOpusView(KtvBaseFragment fragment, View rootView) {
		this.fragment = fragment;
		activity = fragment.getActivity();
		initViews(activity, rootView);
	}

	private void initViews(Activity activity, View inflatedRootView) {
		this.activity = activity;
		
		listView = (ListViewCompat) inflatedRootView.findViewById(ViewIds.recList);
		
		// The header is inflated with no parent and added before setAdapter, so it sits above the
		// rows at list position 0.
		View header = LayoutInflater.from(activity).inflate(LayoutIds.recHeader, null);
		listView.addHeaderView(header);
		
		recAdapter = new SearchOpusAdapter(fragment);
		listView.setAdapter(recAdapter);
		
		emptyView = (KtvEmptyView) inflatedRootView.findViewById(ViewIds.emptyView);
		emptyView.setEmptyMessage(activity.getResources().getString(StringIds.emptyMessage));
		emptyView.hideAllView();
	}
	
	public void hideList() {
		listView.setVisibility(View.GONE);
	}
	
	public void show() {
		loadOpus(pageSize);
		listView.setVisibility(View.VISIBLE);
		// Scrolls back to the first position, the header, each time the view is shown.
		listView.setSelection(0);
	}
	
	private void loadOpus(int page) {
		// A new protocol object is made per request; the first argument is the caller's value (100
		// from show()) and the second is fixed at 1.
		RecOpusListProtocol protocol = new RecOpusListProtocol(activity);
		protocol.loadRecOpusList(page, 1, new RecOpusListProtocol.RecOpusListCallback() {
			@Override
			public void success(RecOpusList t) {
				handleRecOpusList(t);
			}

			public void handleRecOpusList(RecOpusList result) {
				// A null result and a result with an empty opus list both count as no data.
				if (result != null && CollectionUtils.isNotEmpty(result.getOpusList())) {
					recAdapter.setList(toSearchEntities(result));
				} else {
					showEmpty();
				}
			}

			@Override
			public void fail(int errorCode, String errorMessage, ProtocolError error) {
				showEmpty();
			}
		});
	}
	
	/**
	 * Hides the list that show() made visible, so the empty message stands alone.
	 */
	private void showEmpty() {
		emptyView.showEmpty();
		listView.setVisibility(View.GONE);
	}
	
	private List<SearchOpusResultList.SearchOpusEntity> toSearchEntities(RecOpusList recOpusList) {
		// The color is read once per conversion and stored on every entry, so all rows of one
		// batch share the current skin's highlight color.
		int highlight = SkinManager.getInstance().getColor(SkinColorKeys.highlightColor);
		List<PBOpusInfo> result = recOpusList.getOpusList();
		List<SearchOpusResultList.SearchOpusEntity> searchResultList = new ArrayList<SearchOpusResultList.SearchOpusEntity>();
		for (PBOpusInfo entity : result) {
			// Entries without base info are dropped, so the output can be shorter than the input.
			if(entity.getBaseInfo() == null) {
				continue;
			}
			OpusBaseInfo mBaseInfo = entity.getBaseInfo();
			SearchOpusResultList.SearchOpusEntity ret = new SearchOpusResultList.SearchOpusEntity();
			ret.setCoverImg(entity.getAlbumURL());
			ret.setCreateTime(mBaseInfo.getCreateTime());
			ret.setHeadUrl(mBaseInfo.getKtvOpusAuthorHeadUrl());
			ret.setListenNum(entity.getListenNum());
			ret.setKugouId(mBaseInfo.getKtvOpusAuthorId());
			ret.setNickName(mBaseInfo.getKtvOpusAuthorName());
			ret.setOpusHash(mBaseInfo.getKtvOpusHash());
			ret.setOpusId(mBaseInfo.getOpusId());
			ret.setSongId(mBaseInfo.getSongId());
			// Concatenation turns the numeric type into its decimal text; for example, 2 becomes
			// "2".
			ret.setOpusTypeStr(mBaseInfo.getOpusType() + "");
			ret.setPriaseNum(entity.getPraiseNum());
			ret.setSongName(mBaseInfo.getOpusName());
			ret.setAllowChorusType(mBaseInfo.getAllowChorusType());
			ret.setActivityStatus(mBaseInfo.getActivityStatus());
			// Both highlighted char sequences are built from the raw names before the sanitize
			// calls below overwrite the plain names, so sanitizing does not affect them.
			ret.setSongChar(StringUtils.highlight(ret.getSongName(), highlight));
			ret.setNickNameChar(StringUtils.highlight(ret.getNickName(), highlight));
			ret.setNickName(StringUtils.sanitize(ret.getNickName()));
			ret.setSongName(StringUtils.sanitize(ret.getSongName()));
			ret.setHighlightColor(highlight);
			searchResultList.add(ret);
		}
		return searchResultList;
	}
}
