/*
 * Updates selected fields of the user's profile through one endpoint, sending only the fields
 * whose update flag is true. updateProfile takes one flag and one value per field, 16 pairs, and
 * rejects a call with every flag false before any request is made. updateShowDistance is a
 * shortcut that sets just the show-distance pair. The server's Boolean result is forwarded to a
 * ProtocolListener.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 个人档案更新
 * 
 */
public class ProfileUpdateRequest extends BaseProtocol {

	/**
	 * Listener for the Boolean result of a profile update.
	 */
	public interface ProfileUpdateCallback extends ProtocolListener<Boolean>{
		
	}

	public ProfileUpdateRequest(Context context) {
		super(context);
	}
	
	public void updateShowDistance(int value, final ProfileUpdateCallback callback){
		// Of the 16 pairs only the thirteenth, show-distance, is true, so the request carries only
		// showDist=value. The values in the false pairs are placeholders and never sent.
		updateProfile(false, null, false, -1, false, -1, false, null, false, 0, 
				false, null, false, null, false, null, false, null, false, null, 
				false, null, false, 0, true, value, false, 0, false, null, false, null, callback);
	}

	/**
	 * @param updateXXX: true表示需要更新该字段
	 */
	public void updateProfile(boolean updateBirthday, String birthday, 
			boolean updateConstellation, int constellation, 
			boolean updateCity, int cityId, 
			boolean updateDescr, String descr, 
			boolean updateMaritalStatus, int maritalStatus, 
			boolean updateOccupation, String occupation, 
			boolean updateCompany, String company, 
			boolean updateSchool, String school, 
			boolean updateHobby, String hobby, 
			boolean updateOftenAppear, String oftenAppear, 
			boolean updateContact, String contact, 
			boolean updateContactState, int contactState,
			boolean updateShowDistanceState, int showDistanceState,
			boolean updateShowFxIcon, int showFxIcon,
			boolean updateQQ, String qq,
			boolean updateWechat, String wechat,
			final ProfileUpdateCallback callback) {
		// All 16 flags are checked here; adding a new field means adding its flag to this
		// condition, or a call updating only that field is rejected.
		if(!updateShowFxIcon && !updateBirthday && !updateConstellation 
				&& !updateCity && !updateDescr && !updateMaritalStatus 
				&& !updateOccupation && !updateCompany && !updateSchool 
				&& !updateHobby && !updateOftenAppear && !updateContact
				&& !updateContactState && !updateShowDistanceState
				&& !updateQQ && !updateWechat){
			if(null != callback){
				// Local rejection reports code -16 with LOCAL_ERROR and sends nothing.
				callback.onFailure(-16, "", ProtocolError.LOCAL_ERROR);
			}
			return;
		}else{
			// Each value is added only when its flag is set; values are not checked, so a true
			// flag with a null string still adds that parameter.
			if (updateBirthday) {
				addParam("birthday", birthday);
			}
			if (updateConstellation) {
				addParam("constellation", constellation);
			}
			if (updateCity) {
				addParam("cityId", cityId);
			}
			if (updateDescr) {
				addParam("descr", descr);
			}
			if (updateMaritalStatus) {
				addParam("maritalStatus", maritalStatus);
			}
			if (updateOccupation) {
				addParam("occupation", occupation);
			}
			if (updateCompany) {
				addParam("company", company);
			}
			if (updateSchool) {
				addParam("school", school);
			}
			if (updateHobby) {
				addParam("hobby", hobby);
			}
			if (updateOftenAppear) {
				addParam("oftenAppear", oftenAppear);
			}
			if (updateContact) {
				addParam("contact", contact);
			}
			if (updateContactState) {
				addParam("contactState", contactState);
			}
			// The parameter name differs from the argument name: showDistanceState is sent as
			// showDist.
			if (updateShowDistanceState) {
				addParam("showDist", showDistanceState);
			}
			if (updateShowFxIcon) {
				addParam("showFxIcon", showFxIcon);
			}
			if(updateQQ){
				addParam("qq", qq);
			}
			if(updateWechat){
				addParam("wechat", wechat);
			}
			
			ConfigKey configKey=UrlConfigKeys.userUpdatePlayerDetailV2;
			String url=ConfigKeyHelper.getUrl(configKey);
			
			if (updateShowFxIcon ) {
				Log.e("", showFxIcon  + "");
			}
			super.request(configKey, url,
							new JsonEntityCallback<Boolean>(Boolean.class) {
	
								@Override
								public void onResponse(Boolean entity, boolean fromCache) {
									if (callback != null) {
										callback.onSuccess(entity);
									}
								}
	
								@Override
								public void onError(int error, String msg, ProtocolError e) {
									if (callback != null) {
										callback.onFailure(error, msg, e);
									}
								}
							});
		}
	}
}
