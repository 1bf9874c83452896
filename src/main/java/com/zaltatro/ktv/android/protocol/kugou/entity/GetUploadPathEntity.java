/*
 * Describes where a work is uploaded: a main url, a urlBlock, a size limit, and a urlType from 1
 * to 4 that getRealUrl uses to choose between the two URLs. The static factories fill every field
 * from configuration without any server reply. getLocalUrl supplies the URLs from a configured
 * string array, falling back to one fixed address. toggleUrlType steps urlType between states and,
 * at one step, reloads all fields the way getUploadPathEntity does.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;

/**
 * 上传所需实体类
 */
public class GetUploadPathEntity {

	private String respStr;
	public int status;
	public String error;
	public String url, urlBlock;
	public String data;
	public long maxFileSize;
	/**
	 * In getRealUrl, 1 and 3 select url; any other value, including 2, 4 and the default 0,
	 * selects urlBlock.
	 */
	private int urlType;

    public String getRespStr() {
        return respStr;
    }

    public void setRespStr(String respStr) {
        this.respStr = respStr;
    }

    public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlBlock() {
		return urlBlock;
	}

	public void setUrlBlock(String urlBlock) {
		this.urlBlock = urlBlock;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getMaxFileSize() {
		return maxFileSize;
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}
	
	public int getUrlType() {
		return urlType;
	}
	
	public void setUrlType(int type) {
		urlType = type;
	}
	
	/**
	 * Moves 1 to 2, and 2 to 3 while reloading fields from configuration, then alternates 3 and 4.
	 * Any other value is left unchanged. Example: starting at 3, successive calls give 4, 3, 4, so
	 * getRealUrl alternates between url and urlBlock.
	 */
	public void toggleUrlType() {
		int type = getUrlType();
		if (type == 1) {
			setUrlType(2);
		} else if (type == 2) {
			setMaxFileSize(ConfigManager.getInstance().getInt(KtvConfigKeys.opusMaxUploadSize));
			setStatus(1);
			setData("1");
			setUrl(getLocalUrl(true));
			setUrlBlock(getLocalUrl(false));
			setUrlType(3);
		} else if (type == 3) {
			setUrlType(4);
		} else if (type == 4) {
			setUrlType(3);
		}
	}
	
	/**
	 * Uses the main URL as url and the spare as urlBlock with type 3, so toggling between 3 and 4
	 * switches endpoints.
	 */
	public static GetUploadPathEntity getUploadPathEntity() {
		GetUploadPathEntity entity = new GetUploadPathEntity();
		entity.setMaxFileSize(ConfigManager.getInstance().getInt(KtvConfigKeys.opusMaxUploadSize));
		entity.setStatus(1);
		entity.setData("1");
		entity.setUrl(getLocalUrl(true));
		entity.setUrlBlock(getLocalUrl(false));
		entity.setUrlType(3);
		return entity;
	}
	
	public String getRealUrl(){
		if(getUrlType() == 1 || getUrlType() == 3){
			return getUrl();
		}else{
			return getUrlBlock();
		}
	}
	
	public static GetUploadPathEntity getMainEntity() {
		GetUploadPathEntity entity = new GetUploadPathEntity();
		entity.setMaxFileSize(ConfigManager.getInstance().getInt(KtvConfigKeys.opusMaxUploadSize));
		entity.setStatus(1);
		entity.setData("1");
		entity.setUrl(getLocalUrl(true));
		// Both URLs are the main one here, so toggling between 3 and 4 keeps the same endpoint.
		entity.setUrlBlock(entity.getUrl());
		entity.setUrlType(3);
		return entity;
	}
	/**
	 * Index 0 of the configured array is the main URL and index 1 the spare. A null or too-short
	 * array makes both fall back to the same fixed URL.
	 */
	private static String getLocalUrl(boolean main) {
		String[] array = ConfigManager.getInstance().getStringArray(KtvConfigKeys.opusUrlUploadDdxc);
		if (main) {
			if (array != null && array.length >= 1) {
				return array[0];
			}
			return "http://upload.fs.example/sing/upload/indexDdxc.php";
		} else {
			if (array != null && array.length >= 2) {
				return array[1];
			}
			return "http://upload.fs.example/sing/upload/indexDdxc.php";
		}
	}
	
	public static GetUploadPathEntity getSpareEntity() {
		GetUploadPathEntity entity = new GetUploadPathEntity();
		entity.setMaxFileSize(ConfigManager.getInstance().getInt(KtvConfigKeys.opusMaxUploadSize));
		entity.setStatus(1);
		entity.setData("1");
		entity.setUrl(getLocalUrl(false));
		// Both URLs are the spare, and type 4 routes getRealUrl to urlBlock, which holds that same
		// spare URL.
		entity.setUrlBlock(entity.getUrl());
		entity.setUrlType(4);
		return entity;
	}
}
