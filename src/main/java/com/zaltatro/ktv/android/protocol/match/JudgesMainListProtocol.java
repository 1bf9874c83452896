/*
 * Fetches the PK pairs a judge is to vote on, sending device, app, mid and time values with the
 * request. Before handing the list to the Callback, it randomly swaps the two sides of each pair
 * so a player is not tied to the left position. A swap moves every per-side field together: player
 * data inside the PlayerBase objects, plus the item's star count, work hash, relation, vote rate
 * and work id. This keeps each side's data consistent after the exchange.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.setting.CommonSettingPrefs;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesMainItemList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.Random;

public class JudgesMainListProtocol extends BaseProtocol {
	/**
	 * Shared by every request on this instance; nextInt(2) gives 0 or 1 with equal chance.
	 */
	Random random = new Random();
	public JudgesMainListProtocol(Context context) {
		super(context);
	}
	
	public void requestJudgesMainList(long judgeId,int songId,final Callback callback) {
		addParam("judgeId",judgeId);
		addParam("groupNum",2);
		// A songId of zero or below is left out of the request rather than sent.
		if(songId>0){
			addParam("songId",songId);
		}
		addParam("compDevice", CommonSettingPrefs.getInstance().getCompDevice());
		addParam("appId", ConfigManager.getInstance().getInt(ConfigKeys.appId));
        addParam("mid", DimenUtils.getMid(context));
        // times is the local clock in milliseconds shifted by the inherited serverTimeOffset.
        addParam("times", serverTimeOffset+System.currentTimeMillis());
		super.request(KtvConfigKeys.competitionUrlToJudge,ConfigUrls.getCompetitionUrl(KtvConfigKeys.competitionUrlToJudge),new ResponseHandler<JudgesMainItemList>(JudgesMainItemList.class){
			
			@Override
			public void onSuccess(JudgesMainItemList t,boolean fromCache) {
				//随机交换PK双方的左右位置
				if(t!=null&&t.getOpusPKList()!=null&&t.getOpusPKList().size()>0){
					for(JudgesMainItem item : t.getOpusPKList()){
						// A value of 1 swaps the sides and 0 keeps the order. Items missing either
						// player are skipped untouched.
						int rad = random.nextInt(2);
						PlayerBase p1 = item.getPlayerBase1();
						PlayerBase p2 = item.getPlayerBase2();
						if(p1==null||p2==null){
							continue;
						}
						if(rad==1){
							// Every value is read into locals before any setter runs, because
							// writing p1 first would lose the old p1 value needed for p2.
							int sex2 = p2.getSex(), sex1 = p1.getSex();
							String nickname2 = p2.getNickname(), nickname1 = p1.getNickname();
							String headimg2 = p2.getHeadImg(), headimg1 = p1.getHeadImg();
							long playerId2 = p2.getPlayerId(), playerId1 = p1.getPlayerId();
							int starNum2 = item.getP2StarNum(), starNum1 = item.getP1StarNum();
							String opushash2 = item.getOpusHash2(), opushash1 = item.getOpusHash1();
							int relation2 = item.getP2Relation(), relation1 = item.getP1Relation();
							int isStar2 = p2.getIsStar(), isStar1 = p1.getIsStar();
							int isFx2 = p2.getIsFx(), isFx1 = p1.getIsFx();
							int fx2 = p2.getShowFxIcon(), fx1 = p1.getShowFxIcon();
							long opusId2 = item.getOpusId2(), opusId1 = item.getOpusId1();
							float votte2 = item.getVoteRate2(), votte1 = item.getVoteRate1();
							
							// Only the fields listed here are exchanged; any other PlayerBase or
							// item field stays with its original side.
							p1.setSex(sex2);
							p2.setSex(sex1);
							p1.setNickname(nickname2);
							p2.setNickname(nickname1);
							p1.setHeadImg(headimg2);
							p2.setHeadImg(headimg1);
							p1.setPlayerId(playerId2);
							p2.setPlayerId(playerId1);
							p1.setIsStar(isStar2);
							p2.setIsStar(isStar1);
							p1.setIsFx(isFx2);
							p2.setIsFx(isFx1);
							p1.setShowFxIcon(fx2);
							p2.setShowFxIcon(fx1);
							item.setP1StarNum(starNum2);
							item.setP2StarNum(starNum1);
							item.setOpusHash1(opushash2);
							item.setOpusHash2(opushash1);
							item.setP1Relation(relation2);
							item.setP2Relation(relation1);
							item.setVoteRate1(votte2);
							item.setVoteRate2(votte1);
							item.setOpusId1(opusId2);
							item.setOpusId2(opusId1);
						}
						
					}
					
				}
				// The Callback receives the list even when it is null or empty.
				if(callback!=null){
					callback.onSuccess(t);
				}
			}
			
			public void onFail(int arg0, String arg1, ProtocolError arg2) {
				if(callback!=null){
					callback.onFail(arg0,arg1,arg2);
				}
			}
		},callback);
	}
	
	public static interface Callback extends ProtocolCallback<JudgesMainItemList>{}

    
    /**
     * APM reporting is off for this request, though the type and code below are still supplied to
     * the base class.
     */
    @Override
    protected boolean shouldReportApm()
    {
        return false;
    }
    
    @Override
    protected ApmDataEnum getApmType()
    {
        return ApmDataEnum.cn;
    }
    
    @Override
    protected String getApmCode()
    {
        return "01";
    }
    
}
