/*
 * Fetches the PK items shown to a judge and moves the given player's own PK to a random slot in
 * the list. loadJudgesMainItems sends judgeId, playerPkId and the device setting, then rebuilds
 * opusPKList in onSuccess before passing the result to the listener. The shared Random field
 * supplies the slot. The request is marked unencrypted and reports a fixed APM type and version
 * code.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.settings.SettingsManager;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesMainItemList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JudgesMainItemRequest extends BaseProtocol {

	public JudgesMainItemRequest(Context context) {
		super(context);
	}

	/**
	 * Shared by every call on this instance; nextInt(5) + 5 gives a target slot from 5 to 9.
	 */
	Random random = new Random();
	
	public void loadJudgesMainItems(final int judgeId,final int playerPkId,
			final JudgesMainItemProtocol.JudgesMainItemListener listener) {
		addParam("judgeId", Integer.valueOf(judgeId));
		addParam("playerPkId", Integer.valueOf(playerPkId));
		addParam("compDevice", SettingsManager.getInstance().getCompDevice());
		ConfigKey key = AuditionConfigKeys.judgesMainItems;
		super.request(key, ConfigKeyHelper.getKeyValue(key),
				new JsonEntityCallback<JudgesMainItemList>(
						JudgesMainItemList.class) {

					@Override
					public void onSuccess(JudgesMainItemList result,
							boolean isCache) {
						if (result != null) {
							List<JudgesMainItem> oldPkList = new ArrayList<JudgesMainItem>();
							List<JudgesMainItem> opusPKList = result.getOpusPKList();
							int indexRnd = random.nextInt(5) + 5;
							
							// Clamps to the last index when the list is too short. Example: 7
							// items and a draw of 8 give 6. An empty list gives -1, which is never
							// used because no item can match.
							if (opusPKList !=null && opusPKList.size() <= indexRnd) {
								indexRnd = opusPKList.size() - 1;
							}
							JudgesMainItem sgItem = null;
							
							// 取出当前玩家的PK作品，再插入到随机位置
							if (opusPKList != null) {
								// Every item whose pkId equals playerPkId is removed from the
								// rebuilt list; if several match, only the last one is kept for
								// reinsertion.
								for (JudgesMainItem item : opusPKList) {
									if (item.getPkId() != playerPkId ) {
										oldPkList.add(item);
									} else {
										sgItem = item;
									}
								}
							}
							if( sgItem != null ){
								// A second clamp, against the shortened list. Example: 7 items,
								// one of them the player's, and a draw of 8. The first clamp gives
								// 6, oldPkList then holds 6 items, so the card goes in at 6, the
								// end; that index is also stored on the result.
								if (indexRnd > oldPkList.size()) {
									indexRnd = oldPkList.size();
								}
								result.setRndInsertCardIndex(indexRnd);
								oldPkList.add(indexRnd, sgItem);
							}
							// The list is replaced even when no item matched, and a null
							// opusPKList becomes an empty list.
							result.setOpusPKList(oldPkList);
						}
						if (listener != null) {
							listener.onSuccess(result);
						}
					}
					
					@Override
					public void onFail(int errorCode, String msg,
							ProtocolError protocolError) {
						if (listener != null) {
							listener.onFail(errorCode, msg, protocolError);
						}
					}
				});
	}
	
	@Override
	protected boolean isEncrypted() {
		return false;
	}

	@Override
	protected ApmDataEnum getApmType() {
		return ApmDataEnum.cn;
	}

	@Override
	protected String getVersionCode() {
		return "01";
	}

}
