/*
 * Shows recommended opuses in a host fragment's list, reusing the search-result adapter. showList
 * requests page 1 with up to 100 items. A non-empty reply is converted item by item into search
 * entities and handed to the adapter. A null, empty or failed reply shows the empty message and
 * hides the list. The conversion copies the author, counts, ids and names from each opus and its
 * base info, and attaches text coloured with the skin highlight colour.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.keys.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.song.songs.RecOpusList;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList.SearchOpusEntity;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.RecOpusProtocol;
import com.zaltatro.ktv.android.song.adapter.SearchOpusAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendOpusPanel {
	private Activity activity;
	private KtvBaseFragment fragment;

	private ListViewCompat listView;
	private SearchOpusAdapter adapter;
	private KtvEmptyView emptyView;

	private int pageSize = 100;

	public RecommendOpusPanel(KtvBaseFragment fragment, View rootView) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		initViews(activity, rootView);
	}

	private void initViews(Activity activity, View rootView) {
		this.activity = activity;
		listView = (ListViewCompat) rootView.findViewById(ViewIds.result_list);
		View headerView = LayoutInflater.from(activity).inflate(LayoutIds.list_header,
				null);
		listView.addHeaderView(headerView);
		adapter = new SearchOpusAdapter(fragment);
		listView.setAdapter(adapter);

		emptyView = (KtvEmptyView) rootView.findViewById(ViewIds.empty_view);
		emptyView.setEmptyMessage(activity.getResources().getString(
				KtvStringResource.empty_message));
		// The empty view starts hidden and is switched on only by showEmpty.
		emptyView.hideAllView();
	}

	public void hideList() {
		listView.setVisibility(View.GONE);
	}

	public void showList() {
		loadPage(pageSize);
		// Shown before the request finishes; showEmpty hides it again if nothing usable arrives.
		listView.setVisibility(View.VISIBLE);
		listView.setSelection(0);
	}

	private void loadPage(int pageSize) {
		RecOpusProtocol protocol = new RecOpusProtocol(activity);
		protocol.requestRecOpus(pageSize, 1, new RecOpusProtocol.RecOpusCallback() {
			@Override
			public void onSuccess(RecOpusList recOpusList) {
				if (recOpusList != null
						&& CollectionUtils.isNotEmpty(recOpusList.getOpusList())) {
					adapter.setList(toEntities(recOpusList));
				} else {
					showEmpty();
				}

			}

			@Override
			public void onFailed(int errorCode, String errorMessage,
					ProtocolError error) {
				showEmpty();
			}

		});
	}

	private void showEmpty() {
		emptyView.showEmpty();
		listView.setVisibility(View.GONE);
	}

	private List<SearchOpusEntity> toEntities(RecOpusList originalList) {
		// Read once per conversion, so every entity in one batch carries the same highlight
		// colour.
		int hightLightColor = SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT_TEXT);
		List<PBOpusInfo> originalDatas = originalList.getOpusList();
		List<SearchOpusEntity> data = new ArrayList<SearchOpusEntity>();
		for (PBOpusInfo item : originalDatas) {
			// Items without base info are skipped, so the result can be shorter than the input.
			// For 5 items where 2 lack base info, the adapter receives 3.
			if (item.getBaseInfo() == null) {
				continue;
			}
			OpusBaseInfo opusBaseInfo = item.getBaseInfo();
			SearchOpusEntity rEntity = new SearchOpusEntity();

			rEntity.setCoverImg(item.getAlbumURL());

			// 实体字段 创建时间
			rEntity.setCreateTime(opusBaseInfo.getCreateTime());

			// 实体字段 创建者头像
			rEntity.setHeadUrl(opusBaseInfo.getKtvOpusAuthorHeadUrl());

			// 实体字段 收听的数量
			rEntity.setListenNum(item.getListenNum());

			// 实体字段 用户的id
			rEntity.setKugouId(opusBaseInfo.getKtvOpusAuthorId());

			// 实体字段 用户名字
			rEntity.setNickName(opusBaseInfo.getKtvOpusAuthorName());

			// 实体字段 hash
			rEntity.setOpusHash(opusBaseInfo.getKtvOpusHash());

			// 实体字段 歌曲id
			rEntity.setOpusId(opusBaseInfo.getOpusId());
			rEntity.setSongId(opusBaseInfo.getSongId());

			// The numeric opus type is stored as its decimal string, so type 2 becomes "2".
			rEntity.setOpusTypeStr(opusBaseInfo.getOpusType() + "");

			rEntity.setPriaseNum(item.getPraiseNum());

			rEntity.setSongName(opusBaseInfo.getOpusName());

			rEntity.setAllowChorusType(opusBaseInfo.getAllowChorusType());
			rEntity.setActivityStatus(opusBaseInfo.getActivityStatus());

			// Both character sequences are built from the names as received, before the tag
			// stripping below, so they come from the unstripped text.
			rEntity.setSongChar(StringUtils.toHighlightChars(
					rEntity.getSongName(), hightLightColor));
			rEntity.setNickNameChar(StringUtils.toHighlightChars(
					rEntity.getNickName(), hightLightColor));

			// The stored nick name and song name are then replaced by their stripped forms. The
			// same local variable is reused for the song name.
			String nickName = rEntity.getNickName();
			nickName = StringUtils.stripHighlightTags(nickName);

			rEntity.setNickName(nickName);

			nickName = StringUtils.stripHighlightTags(rEntity.getSongName());

			rEntity.setSongName(nickName);
			rEntity.setHighlightColor(hightLightColor);

			data.add(rEntity);
		}
		return data;
	}
}
