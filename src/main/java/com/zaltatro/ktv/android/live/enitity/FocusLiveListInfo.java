package com.zaltatro.ktv.android.live.enitity;

import java.util.List;

/**
 * A page of the live rooms of followed players. type 2 means the list holds recommendations
 * instead (the player follows nobody who is live).
 */
public class FocusLiveListInfo {
	private int status;
	private int errorCode;
	private int type;
	private List<FocusLiveInfo> playerBaseList;

	public boolean isSuccess() {
		return status == 1;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<FocusLiveInfo> getPlayerBaseList() {
		return playerBaseList;
	}

	public void setPlayerBaseList(List<FocusLiveInfo> playerBaseList) {
		this.playerBaseList = playerBaseList;
	}
}
