/*
 * Carries one work entry with a distance. It holds the author, a chorus partner and an inviter as
 * PlayerBase, plus listen and heat counters, a creation time, the players who praised it, and room
 * and live fields: event type, room id and name, live song and live status. Most members are plain
 * get/set pairs with no checks. getOpusDesc substitutes "" for null, and the getKtv* methods adapt
 * the entry to Song2 by reading playerBase with 0 or "" fallbacks.
 */
package com.zaltatro.dto.sing.rank;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.song.entity.Song2;

import java.util.List;

public class LBSOpus implements Song2{
	private long opusId;
	private PlayerBase playerBase;
	private PlayerBase chorusPlayer;
	private int listenNum;
	private String opusDesc;
	/**
	 * distance is copied in and out unchanged; this class neither computes it nor checks its range
	 * or sign.
	 */
	private int distance; 
	private String score;
	private int isSnippet;
	private String opusName;
	private String opusHash;
	/**
	 * The getter and setter pass this list by reference, so changes a caller later makes to the
	 * list show up in this object and the other way round.
	 */
	private List<PlayerBase> praisePlayer;
	private String tangOwner;//唐僧ID
	private long createTime;
	private int hotNum;//热度
	private String consumeInfo;
	private PlayerBase inviterPlayer;
	private int opusType;//作品类型

	private int eventType;//类型
	private int roomId;//房间ID
	private String roomName;//房间名
	private String liveSongName;//正在直播的歌曲名
	private int liveStatus;//直播状态

	public long getInviterId() {
		return inviterId;
	}

	public void setInviterId(long inviterId) {
		this.inviterId = inviterId;
	}

	/**
	 * Java field order has no effect, so declaring inviterId after its accessors is harmless; this
	 * long id is stored apart from inviterPlayer, and nothing here keeps the two in step.
	 */
	private long inviterId;//邀请人ID

	public int getOpusType() {
		return opusType;
	}

	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}

	private int activityStatus;//活动状态

	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusDesc() {
		// Unlike getScore or getOpusName, this getter maps a null description to "", so display
		// code can use it without a null check; setOpusDesc still stores null as given.
		return opusDesc==null?"":opusDesc;
	}

	public void setOpusDesc(String opusDesc) {
		this.opusDesc = opusDesc;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public List<PlayerBase> getPraisePlayer() {
		return praisePlayer;
	}

	public void setPraisePlayer(List<PlayerBase> praisePlayer) {
		this.praisePlayer = praisePlayer;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getHotNum() {
		return hotNum;
	}

	public void setHotNum(int hotNum) {
		this.hotNum = hotNum;
	}

	public String getConsumeInfo() {
		return consumeInfo;
	}

	public void setConsumeInfo(String consumeInfo) {
		this.consumeInfo = consumeInfo;
	}

	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}

	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}

	public PlayerBase getChorusPlayer() {
		return chorusPlayer;
	}

	public void setChorusPlayer(PlayerBase chorusPlayer) {
		this.chorusPlayer = chorusPlayer;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getIsSnippet() {
		return isSnippet;
	}

	public void setIsSnippet(int isSnippet) {
		this.isSnippet = isSnippet;
	}
	
	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public String getTangOwner() {
		return tangOwner;
	}

	public void setTangOwner(String tangOwner) {
		this.tangOwner = tangOwner;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getLiveSongName() {
		return liveSongName;
	}

	public void setLiveSongName(String liveSongName) {
		this.liveSongName = liveSongName;
	}

	public int getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}

	@Override
	public long getKtvOpusId() {
		return opusId;
	}

	/**
	 * A missing playerBase gives author id 0 and "" for the nickname and head URL; chorusPlayer
	 * and inviterPlayer are not consulted.
	 */
	public int getKtvOpusAuthorId() {
		return playerBase != null ? playerBase.getPlayerId() : 0;
	}

	public String getKtvOpusName() {
		return opusName;
	}

	public String getKtvOpusAuthorName() {
		return playerBase != null ? playerBase.getNickname() : "";
	}

	public String getKtvOpusHash() {
		return opusHash;
	}

	public String getKtvOpusAuthorHeadUrl() {
		return playerBase != null ? playerBase.getHeadImg() : "";
	}
}
