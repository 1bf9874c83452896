/*
 * Loads the judge's main list of PK works and returns it through a
 * JudgesMainListProtocol.Callback. loadJudgeOpus sends the judge id, the player's PK id and
 * several device and app fields itself, because common parameters are switched off. On success it
 * takes the player's own PK item out of the list and reinserts it at a random index. That index is
 * also stored in the result as the insert-card index. Failures are passed through unchanged.
 */
package com.zaltatro.ktv.android.protocol.judge;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.setting.CommonSettingPrefs;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesMainItemList;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.JudgesMainListProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JudgeMainProtocol extends BaseProtocol{
	
	/**
	 * One Random per protocol instance, used only to choose where the player's own PK item is
	 * reinserted.
	 */
	Random random = new Random();
	
	public JudgeMainProtocol(Context context){
		super(context);
	}
	/**
	 * 评委主界面列表查询
	 * @param judgeId 评委id号
	 * @param playerPkId 本次pkId
	 * @param cb 成功失败回调
	 */
	public void loadJudgeOpus(int judgeId,final int playerPkId, final JudgesMainListProtocol.Callback cb){
		addParam("judgeId", judgeId);
		addParam("playerPkId", playerPkId);
		addParam("compDevice" , CommonSettingPrefs.getInstance().getCompDevice());
		addParam("appId", ConfigCenter.getInstance().getIntValue(CommonConfigKeys.APP_ID));
		addParam("mid", DensityUtils.getMid(mContext));
		// The time sent is the current clock plus the inherited timeOffset.
		addParam("times", System.currentTimeMillis()+timeOffset);
		
		ConfigKey configKey = ConfigFlags.JUDGE_MAIN_LIST;
		super.request(configKey, KtvStringResolver.resolveMatchUrl(configKey), new JsonEntityCallback<JudgesMainItemList>(JudgesMainItemList.class) {

			@Override
			public void onSuccess(JudgesMainItemList data,boolean fromCache) {
				if(data != null){
					List<JudgesMainItem> filterList=new ArrayList<JudgesMainItem>();
					List<JudgesMainItem> oldList = data.getOpusPKList();
					JudgesMainItem detailItem = null;
					// The first pick is 5 to 9. If the list is no longer than the pick, the index
					// becomes size minus 1; for example, 6 items with a pick of 8 give index 5.
					int mPKListSize = random.nextInt(5) + 5;
					if(oldList!=null && oldList.size() <= mPKListSize){
						mPKListSize = oldList.size()-1;
					}
					if (oldList != null) {
						// Items whose PK id differs from playerPkId keep their order in
						// filterList, and a matching item becomes detailItem instead of being
						// kept.
						for(JudgesMainItem item:oldList){
							if (item.getPkId() != playerPkId) {
								filterList.add(item);
							} else {
								detailItem = item;
							}
						}
					}
					if (detailItem != null) {
						// The index is capped at filterList's size so add() stays in bounds. For
						// example, 6 items with one match leave 5 in filterList, and index 5
						// appends the player's item at the end.
						if (mPKListSize > filterList.size()) {
							mPKListSize = filterList.size();
						}
						// Without a matching item, nothing is inserted, the insert index is not
						// set, and the list returned has just the other items.
						data.setRndInsertCardIndex(mPKListSize);
						filterList.add(mPKListSize, detailItem);
					}
					data.setOpusPKList(filterList);
				}
				if(cb != null){
					cb.success(data);
				}
			}

			@Override
			public void onFail(int errorType, String errorMessage, ProtocolError error) {
				if(cb != null){
					cb.fail(errorType, errorMessage, error);
				}
			}

		}, cb);
	}
	@Override
	protected ApmDataEnum getApmType() {
		return ApmDataEnum.APM_KTV_JUDGE_MAIN;
	}
	@Override
	protected boolean needCommonParams() {
		// Common parameters are off, which is why loadJudgeOpus adds compDevice, appId, mid and
		// times by hand.
		return false;
	}
	@Override
	protected String getProtocolVersion() {
		return "01";
	}
}
