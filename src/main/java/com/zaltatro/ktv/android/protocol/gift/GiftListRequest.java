/*
 * Loads a page of the gift catalogue as a list of AllGift groups and prepares it for display
 * before handing it on. requestGiftList sends page, pageSize and playerId to the giftListV2 URL.
 * On success the list is padded to three groups, and each gift takes its group's free flag.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.gift.GiftList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 送礼礼物列表
 *
 */
public class GiftListRequest extends BaseProtocol{

	public GiftListRequest(Context context) {
		super(context);
	}
	
	public void requestGiftList(int page,int pageSize, int playerId, final GiftListListener listener){
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("playerId", playerId);

		ConfigKey giftListV2CDN = UrlConfigKeys.giftListV2;
		super.request(giftListV2CDN,ConfigKeyHelper.getUrl(giftListV2CDN),new JsonEntityCallback<GiftList>(GiftList.class) {
			
			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if(listener != null){
					listener.onFail(errorCode, errorMessage, error);
				}
			}
			
			@Override
			public void onSuccess(GiftList t,
					boolean responseApmFromServer) {
				// If the listener, the response or its list is null, neither onSuccess nor onFail
				// is called.
				if(listener != null && t != null && t.getList() != null){
					if(t.getList().size() < 3){  //排版，少于三个添加空对象
						// The list is padded in place with empty AllGift entries. A size of 1
						// gives missing = 2, so two entries are added and the size becomes 3;
						// sizes of 3 or more are left as they are.
						int missing = 3 - t.getList().size();
						for(int i = 0 ; i < missing ; i++){
							t.getList().add(new AllGift());
						}
					}

					List<AllGift> list = t.getList();
					for (AllGift allGift : list) {
						for(Gift gift : allGift.getGiftList()){
							// Each Gift copies isFree from the AllGift that holds it, so callers
							// can read the flag per gift.
							gift.setIsFree(allGift.getIsFree());
						}
					}

					listener.onSuccess(t.getList());
				}
			}
		});
		
	}

	/** The gift presenter's name of the listener. */
	public interface Callback extends GiftListListener {
	}

	public interface GiftListListener extends ProtocolListener<List<AllGift>>{

	}

}
