/*
 * Turns two stored image file names into full download URLs when they are read. The getters join a
 * configured server, a size segment (480 for the small picture, 200 for the avatar), a folder
 * named by the first eight characters of the stored value, and the value itself. The setters store
 * raw values unchanged.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;

public class AvatarPicEntity{

	private String smallPicUrl;
	private String avatarUrl;
	
	public AvatarPicEntity(String smallPicUrl, String avatarUrl) {
		super();
		this.smallPicUrl = smallPicUrl;
		this.avatarUrl = avatarUrl;
	}

	/**
	 * @return the avatarUrl
	 */
	public String getAvatarUrl() {
		return getMobileHeadUrl(avatarUrl);
	}

	/**
	 * @param avatarUrl the avatarUrl to set
	 */
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/**
	 * @return the smallPicUrl
	 */
	public String getSmallPicUrl() {
		return getMobilePicUrl(smallPicUrl);
	}

	/**
	 * @param smallPicUrl the smallPicUrl to set
	 */
	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}
	
	private String getMobilePicUrl(String url){
		// A null or empty stored value yields null instead of a URL.
		if(TextUtils.isEmpty(url)){
			return null;
		}
		// A non-empty value shorter than eight characters makes substring throw. For example,
		// "abcdefgh1.jpg" becomes server + "/480/abcdefgh/abcdefgh1.jpg".
		String dir1 = url.substring(0, 8);
		String server = ConfigManager.getInstance().getString(ConfigKeys.smallPicServerUrl);
		StringBuilder sb = new StringBuilder(server);
		sb.append("/480/").append(dir1).append("/").append(url);	
		return sb.toString();
	}
	
	private String getMobileHeadUrl(String url){
		if(TextUtils.isEmpty(url)){
			return null;
		}
		String dir1 = url.substring(0, 8);
		String server = ConfigManager.getInstance().getString(ConfigKeys.avatarServerUrl);
		StringBuilder sb = new StringBuilder(server);
		sb.append("/200/").append(dir1).append("/").append(url);	
		return sb.toString();
	}

	

}
