/*
 * Describes one work awaiting review, combining organization details, the player, the work's base
 * info, and display fields such as song, singer, album and play time. It implements Song2 by
 * delegating id, author id, name, author name and hash to opusBaseInfo, and by taking the head
 * image from player. The isSelect flag is local state that starts false.
 */
package com.zaltatro.dto.sing.audition;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.song.entity.Song2;

/**
 * 广播剧-待评审列表实体
 *
 */
public class RadioToJudge implements Song2 {

	private int organizationId;
	
	private String organizationName;
	
	private String organizationLogo;
	
	private AuditionPlayer player;
	
	private OpusBaseInfo opusBaseInfo;
	
	private float supportRate;
	
	private String singerName;
	
	private String songName;
	
	private String albumURL;
	
	private int relation;
	
	/**
	 * singPlayerHeadImg is a separate field: getKtvOpusAuthorHeadUrl does not read it and uses
	 * player's head image instead.
	 */
	private String singPlayerHeadImg;
	
	private int playTime;
	
	/**
	 * Starts false on a new instance; only setSelect changes it.
	 */
	private boolean isSelect = false;
	
	private String maskedImg;

	public float getSupportRate() {
		return supportRate;
	}

	public void setSupportRate(float supportRate) {
		this.supportRate = supportRate;
	}

	public AuditionPlayer getPlayer() {
		return player;
	}

	public void setPlayer(AuditionPlayer player) {
		this.player = player;
	}

	public OpusBaseInfo getOpusBaseInfo() {
		return opusBaseInfo;
	}

	public void setOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
		this.opusBaseInfo = opusBaseInfo;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getOrganizationLogo() {
		return organizationLogo;
	}

	public void setOrganizationLogo(String organizationLogo) {
		this.organizationLogo = organizationLogo;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	/**
	 * Stays 0 until setPlayTime is called.
	 */
	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	
	public String getSingPlayerHeadImg() {
		return singPlayerHeadImg;
	}

	public void setSingPlayerHeadImg(String singPlayerHeadImg) {
		this.singPlayerHeadImg = singPlayerHeadImg;
	}

	public String getMaskedImg() {
		return maskedImg;
	}

	public void setMaskedImg(String maskedImg) {
		this.maskedImg = maskedImg;
	}

	@Override
	public long getKtvOpusId() {
		
		// Returns 0 when opusBaseInfo is absent, and getKtvOpusAuthorId does the same. The string
		// getters below return null in that case, so a partly filled entry never throws here.
		return opusBaseInfo != null ? opusBaseInfo.getKtvOpusId() : 0;
	}

	public int getKtvOpusAuthorId() {
		
		return opusBaseInfo != null ? opusBaseInfo.getKtvOpusAuthorId() : 0;
	}

	public String getKtvOpusName() {
		
		return opusBaseInfo != null ? opusBaseInfo.getKtvOpusName() : null;
	}

	public String getKtvOpusAuthorName() {
		
		return opusBaseInfo != null ? opusBaseInfo.getKtvOpusAuthorName() : null;
	}

	public String getKtvOpusHash() {
		
		return opusBaseInfo != null ? opusBaseInfo.getKtvOpusHash() : null;
	}

	public String getKtvOpusAuthorHeadUrl() {
		
		// The head image comes from player, not from opusBaseInfo or singPlayerHeadImg, so it is
		// null when player is unset.
		return player != null ? player.getHeadImg() : null;
	}

	
}
