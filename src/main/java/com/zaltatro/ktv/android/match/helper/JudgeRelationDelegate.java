/*
 * Loads follow relations between the current judge and the players on the loaded cards. It writes
 * each relation into the matching item, then updates the follow button on the selected card view.
 * Loading starts only from onNewIntent, which first re-reads the user id from AccountManager. The
 * adapter's items are both read to build the request and updated from the reply.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Intent;
import android.view.View;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesRelations;
import com.zaltatro.dto.sing.match.JudgesRelationsList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.protocol.contest.JudgesRelationsProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理关注关系
 */
public class JudgeRelationDelegate extends BaseDelegate {

	// pid
	private int judgeId;
	// 适配器
	private JudgesMainAdapter adapter;
	// swipeView
	private SwipeFlingAdapterView swipeView;

	/**
	 * Nothing loads at construction; the first load waits for onNewIntent.
	 */
	public JudgeRelationDelegate(KtvBaseFragment fragment,
			SwipeFlingAdapterView swipeView, JudgesMainAdapter adapter,
			int judgeId) {
		super(fragment);
		this.swipeView = swipeView;
		this.adapter = adapter;
		this.judgeId = judgeId;
	}

	@Override
	public void onNewIntent(Intent intent) {
		this.judgeId = AccountManager.getUserId();
		// Always passes true, so the flag never blocks a load from this path.
		loadRelations(true);
	}

	/**
	 * 加载关注选手关注状态
	 */
	private void loadRelations(final boolean pShouldAdd) {
		final KtvBaseFragment fragment = getOwnerFragment();
		// The fragment is checked before any work and again in the callback, because the reply can
		// arrive after it is gone.
		if (fragment == null || !fragment.isAlive()) {
			return;
		}
		// Nothing is requested without a flag, a user id, an adapter or any items.
		if (!pShouldAdd || judgeId == 0 || adapter == null
				|| adapter.getCount() == 0) {
			return;
		}
		final List<JudgesMainItem> items = adapter.getItems();
		String playerIds = null;
		for (JudgesMainItem item : items) {
			PlayerBase p1Base = item.getPlayerBase1();
			PlayerBase p2Base = item.getPlayerBase2();
			if (p1Base != null && p2Base != null) {
				// Builds a comma list of both player ids per item. Items (11,12) and (21,22) give
				// "11,12,21,22". Items missing either player are skipped; if none has both,
				// playerIds stays null and the request is still sent.
				playerIds = (playerIds == null ? "" + p1Base.getPlayerId()
						: playerIds + "," + p1Base.getPlayerId()) + ","
						+ p2Base.getPlayerId();
			}
		}
		// 发送请求
		new JudgesRelationsProtocol(activity).loadJudgesRelations(judgeId,
				playerIds, new JudgesRelationsProtocol.JudgesRelationsListener() {

					@Override
					public void onSuccess(JudgesRelationsList entity) {
						KtvBaseFragment fragment = getOwnerFragment();
						if (fragment != null && fragment.isAlive()) {
							if (entity != null) {
								List<JudgesRelations> list = entity
										.getRelationList();
								if (list != null && list.size() != 0) {
									// Maps player id to relation. If a player id appears more than
									// once, the later entry wins.
									Map<Integer, Integer> map = new HashMap<Integer, Integer>();
									for (JudgesRelations relation : list) {
										map.put(relation.getPlayerId(),
												relation.getRelation());
									}
									// 更新数据
									for (JudgesMainItem item : items) {
										PlayerBase p1Base = item
												.getPlayerBase1();
										PlayerBase p2Base = item
												.getPlayerBase2();
										if (p1Base != null && p2Base != null) {
											int p1Id = p1Base.getPlayerId();
											int p2Id = p2Base.getPlayerId();
											// 判断p1Id的关注状态
											if (map.containsKey(p1Id)) {
												item.setP1Relation(map.get(p1Id));
											}
											// 判断p2Id的关注状态
											if (map.containsKey(p2Id)) {
												item.setP2Relation(map.get(p2Id));
											}
										}
									}
									// 更新关注项
									final JudgesMainItem item = items.get(0);
									if (!item.isSelect()) {
										map.clear();
									} else {
										final int selectedPid = item
												.getSelectedPid();
										final int status = map
												.containsKey(selectedPid) ? map
												.get(selectedPid) : 0;
										map.clear();

										// The button on the selected card is updated directly from
										// the status found above.
										updateSelectedAttract(status);
									}
								}
							}
						}
					}

					@Override
					public void onFailure(int paramNetError, String msg,
							ProtocolError error) {
						if (DebugLog.isDebug)
							DebugLog.log("JudgeMainPlayerRelationDelegate",
									"GetPlayerRelations fail msg:" + msg);
					}
				});
	}

	/**
	 * 更新选中项状态
	 * 
	 * @param followStatus
	 *            关注状态
	 */
	private void updateSelectedAttract(int followStatus) {
		View selectedView = swipeView.getSelectedView();
		// With no selected view, only a debug log is written and the button keeps its old state.
		if (selectedView == null) {
			if (DebugLog.isDebug)
				DebugLog.log("JudgeMainPlayerRelationDelegate",
						"updateSelectedPlayerAttractedView getSelectedView() is null");
		} else {
			ViewHolder viewHolder = (ViewHolder) selectedView.getTag();
			if (viewHolder != null) {
				AttractedButton button = (AttractedButton) viewHolder
						.getView(R.id.gm);
				button.setFollowStatus(followStatus);
			}
		}
	}

}
