/*
 * Holds one player's push settings: a kvId, the player id and three switch codes.
 */
package com.zaltatro.dto.sing.news;

public class SNoDisturbSettingValue {
	

	private long kvId;
	private int playerId;
	/**
	 * All three switches use 0 for on and 1 for off, so the default 0 of a new instance means
	 * every push is on; the setters accept any int.
	 */
	private int opusSwitch;// 作品推送开关(0=开,1=关)
	private int asFansSwitch;// 0表示开启关注接收推送消息,1表示不开启
	private int wealthSwitch;// 0表示开启财富值接收推送消息,1表示不开启
	
	
	public long getKvId() {
		return kvId;
	}
	public void setKvId(long kvId) {
		this.kvId = kvId;
	}
	public int getPlayerId() {
		return playerId;
	}
	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
	public int getOpusSwitch() {
		return opusSwitch;
	}
	public void setOpusSwitch(int opusSwitch) {
		this.opusSwitch = opusSwitch;
	}
	public int getAsFansSwitch() {
		return asFansSwitch;
	}
	public void setAsFansSwitch(int asFansSwitch) {
		this.asFansSwitch = asFansSwitch;
	}
	public int getWealthSwitch() {
		return wealthSwitch;
	}
	public void setWealthSwitch(int wealthSwitch) {
		this.wealthSwitch = wealthSwitch;
	}
	
	
	

}
