/*
 * Loads one page of K cards for a player and drops those with a count of zero before the listener
 * sees them. The callback parses a KCardList and records the server's full count in listSize. It
 * then replaces the list with a filtered copy and passes the same entity on; errors go straight to
 * onFail.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.dto.sing.match.KCard;
import com.zaltatro.dto.sing.match.KCardList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星卡列表接口
 * 
 */
public class KCardListProtocol extends BaseProtocol {
	
	public KCardListProtocol(Context context) {
		super(context);
	}

	public void loadKCardList(int page,int pageSize,int pid,final KCardListListener listener) {
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("playerId", pid);
		request(UrlConfigKeys.KCARD_LIST,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.KCARD_LIST),
				new JsonEntityCallback<KCardList>(KCardList.class) {
					
					@Override
					public void onResponse(KCardList entity, boolean isFromCache) {
						// All filtering sits inside the listener check, so with a null listener
						// the entity is neither changed nor delivered.
						if(listener!=null){
							List<KCard> list = null;
							if(entity != null){
								list = entity.getList();
							}
							
							if(entity != null && list!= null){
								// listSize keeps the count before filtering: if the server sends 5
								// cards and 2 have num 0, listSize is 5 while the list holds 3.
								entity.setListSize(list.size());
								List<KCard> listCard = new ArrayList<KCard>();
								for(KCard card : list){
									// Only a num of exactly 0 is removed; the remaining cards keep
									// their original order in the new list.
									if(card.getNum() == 0){
										continue;
									}else{
										listCard.add(card);
									}
								}
								
								entity.setList(listCard);
							}
							
							// A null entity, or an entity whose list is null, is passed on
							// untouched.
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
	
	public interface KCardListListener extends ProtocolListener<KCardList> {
    	
    }
}
