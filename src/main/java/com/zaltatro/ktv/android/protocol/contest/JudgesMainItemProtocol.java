/*
 * Requests the judge home list of PK items and randomly swaps the two sides of each pair before
 * handing the list on. loadJudgesMainItems adds the query parameters. request then sends them with
 * a JsonEntityCallback that parses a JudgesMainItemList. Its onResponse does the swap in place and
 * passes the same entity to the listener, while onError passes the error straight through. The
 * random field is shared by every response this instance handles, and the overrides tag the call
 * for APM reporting and mark it as not needing login.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.settings.SettingsManager;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesMainItemList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;
import java.util.Random;

/**
 * 获取评委首页数据
 * 
 */
public class JudgesMainItemProtocol extends BaseProtocol {
	/**
	 * One generator per protocol instance; each item in every response draws its own 0 or 1 from
	 * it.
	 */
	Random random = new Random();
	
	public JudgesMainItemProtocol(Context context) {
		super(context);
	}

	/**
	 * A songId of 0 or below leaves the songId parameter out, so the request then carries only
	 * judgeId, groupNum and compDevice.
	 */
	public void loadJudgesMainItems(int judgeId,int songId,final JudgesMainItemListener listener) {
		addParam("judgeId", judgeId);
		addParam("groupNum", 2);
		if(songId > 0){
			addParam("songId", songId);
		}
		addParam("compDevice",SettingsManager.getInstance().getCompDevice());
		request(UrlConfigKeys.JUDGES_MAIN_ITEMS,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.JUDGES_MAIN_ITEMS),
				new JsonEntityCallback<JudgesMainItemList>(JudgesMainItemList.class) {
					
					@Override
					public void onResponse(JudgesMainItemList entity, boolean isFromCache) {
						// A null entity or a null or empty list skips the swap but still reaches
						// the listener below.
						if(entity != null){
							List<JudgesMainItem> opusPKList = entity.getOpusPKList();
							if(opusPKList != null && opusPKList.size() > 0){
								for(JudgesMainItem item:opusPKList){
									// nextInt(2) returns 0 or 1 with equal chance, so about half
									// the items come out with their sides exchanged.
									int n = random.nextInt(2);//n=1的时候互换
									
									PlayerBase base1 = item.getPlayerBase1();
									PlayerBase base2 = item.getPlayerBase2();
									// Items missing either player are never swapped. Every value
									// is read into a local before any setter runs, so writing side
									// 1 first does not lose its old value. A per-side field not
									// read and written here stays on its old side after a swap.
									if(base1 != null && base2 != null && n == 1){
										int base2Sex = base2.getSex();
										int base1Sex = base1.getSex();
										
										String base2NickName = base2.getNickname();
										String base1NickName = base1.getNickname();
										
										String base2HeadImg = base2.getHeadImg();
										String base1HeadImg = base1.getHeadImg();
										
										int base2PlayerId = base2.getPlayerId();
										int base1PlayerId = base1.getPlayerId();
										
										int base2StarNum = item.getP2StarNum();
										int base1StarNum = item.getP1StarNum();
										
										String base2OpusHash = item.getOpusHash2();
										String base1OpusHash = item.getOpusHash1();
										
										int base2Relation = item.getP2Relation();
										int base1Relation = item.getP1Relation();
										
										int base2Star = base2.getIsStar();
										int base1Star = base1.getIsStar();
										
										int base2Fx = base2.getIsFx();
										int base1Fx = base1.getIsFx();
										
										int base2FxIcon = base2.getShowFxIcon();
										int base1FxIcon = base1.getShowFxIcon();

										long base2OpusId = item.getOpusId2();
										long base1OpusId = item.getOpusId1();

										float base2VoteRate = item.getVoteRate2();
										float base1VoteRate = item.getVoteRate1();

										// The PlayerBase objects stay in place and only their
										// contents move. For example, if side 1 had playerId 10
										// and vote rate 0.3 and side 2 had 20 and 0.7, afterwards
										// side 1 reads 20 and 0.7 and side 2 reads 10 and 0.3.
										base1.setSex(base2Sex);
										base2.setSex(base1Sex);
										
										base1.setNickname(base2NickName);
										base2.setNickname(base1NickName);
										
										base1.setHeadImg(base2HeadImg);
										base2.setHeadImg(base1HeadImg);
										
										base1.setPlayerId(base2PlayerId);
										base2.setPlayerId(base1PlayerId);
										
										base1.setIsStar(base2Star);
										base2.setIsStar(base1Star);
										
										base1.setIsFx(base2Fx);
										base2.setIsFx(base1Fx);
										
										base1.setShowFxIcon(base2FxIcon);
										base2.setShowFxIcon(base1FxIcon);
										
										item.setP1StarNum(base2StarNum);
										item.setP2StarNum(base1StarNum);
										
										item.setOpusHash1(base2OpusHash);
										item.setOpusHash2(base1OpusHash);
										
										item.setP1Relation(base2Relation);
										item.setP2Relation(base1Relation);
										
										item.setVoteRate1(base2VoteRate);
										item.setVoteRate2(base1VoteRate);
										
										item.setOpusId1(base2OpusId);
										item.setOpusId2(base1OpusId);
									}
								}
							}
						}
						// The listener receives the entity after any swaps, and a null entity is
						// passed on as null.
						if(listener!=null){
							listener.onSuccess(entity);
						}
					}
					
					@Override
					public void onError(int errCode, String errMsg, ProtocolError error) {
						if(listener!=null){
							listener.onFail(errCode, errMsg, error);
						}
					}
				});
	}
	
	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.APM_JUDGES_MAIN_ITEMS;
	}
	
	@Override
	protected String getReportVersion() {
		// Version tag handed to BaseProtocol for this call's report.
		return "01";
	}
	
	@Override
	protected boolean needsLogin() {
		return false;
	}
	
	/**
	 * Marker type fixing ProtocolListener's payload to JudgesMainItemList; it adds no methods.
	 */
	public interface JudgesMainItemListener extends ProtocolListener<JudgesMainItemList> {
    	
    }
}
