package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import java.util.List;

/**
 * The feed card that shows friends found in the phone address book.
 */
public class DynamicContactsEventInfo extends EventInfo {
	private String addrContent;
	private List<PlayerBase> addrPlayerBaseList;
	private int addrPlayerNum;

	public void setAddrContent(String addrContent) {
		this.addrContent = addrContent;
	}

	public void setAddrPlayerBaseList(List<PlayerBase> addrPlayerBaseList) {
		this.addrPlayerBaseList = addrPlayerBaseList;
	}

	public void setAddrPlayerNum(int addrPlayerNum) {
		this.addrPlayerNum = addrPlayerNum;
	}
}
