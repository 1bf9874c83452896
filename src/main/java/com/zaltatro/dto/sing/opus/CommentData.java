/*
 * Holds one comment on a work: its id, the replied-to player's id, nickname and avatar, the text
 * and time, the replying player, badge flags, honour titles, achievement level and like count and
 * state. The string fields start as "" and the honour list as an empty ArrayList, so they are
 * non-null until a setter is given null. The styled text and the replying player stay null until
 * their setters run, and nothing here derives one field from another.
 */
package com.zaltatro.dto.sing.opus;

import android.text.SpannableStringBuilder;

import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.ArrayList;
import java.util.List;

public class CommentData {
    /**
     * 评论id
     */
    private long commentId;
    /**
     * 被回复玩家id
     */
    private int playerId;
    /**
     * 被回复玩家昵称
     */
    private String playerNick = "";
    /**
     * 被回复玩家头像
     */
    private String playerHeadimg = "";
    /**
     * 评论内容
     */
    private String content = "";

    /***
     * 评论时间
     */
    private long time;
    /**
     * 回复的玩家的信息
     */
    private PlayerBase replyPlayerBase;

    /**
     * 1是达人，2是好声音,0:普通用户
     */
    private int isStar;
    /**
     * 是否为活动达人，1是活动达人，0:普通用户
     */
    private int isFx;
    /**
     * 是否显示活动达人图标,1显示
     */
    private int showFxIcon;

    /**
     * Styled form of the comment text; nothing here builds it from content, so it stays null until
     * setContentBuilder is called and does not change when setContent is called later.
     */
    private SpannableStringBuilder contentBuilder;
  
    /**
     * 回复评论(回复播放时间轴)
     */
    private int airTime;

    /**
     * 头衔信息
     */
    private List<PlayerAuthInfo> honorAuthInfolist = new ArrayList<PlayerAuthInfo>();
    
    /**
     * 成就等级ID
     */
    private int judgeLevelId;

    /**
     * 成就等级
     */
    private String judgeLevelName;
    
    /**
     * 成就等级图片
     */
    private String judgeLevelImg;
    
    /**
     * 评论点赞数
     */
    private int niceCount;
    
    /**
     * 状态：0/1 已赞/未赞
     */
    private int status;
    
    /**
     * 评论id
     * 
     * @return
     */
    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    /**
     * 被回复玩家id
     * 
     * @return
     */
    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    /**
     * 被回复玩家昵称
     * 
     * @return
     */
    public String getPlayerNick() {
        // Returns "" by default, but the setter accepts null and this then returns null.
        return playerNick;
    }

    public void setPlayerNick(String playerNick) {
        this.playerNick = playerNick;
    }

    /**
     * 被回复玩家头像
     * 
     * @return
     */
    public String getPlayerHeadimg() {
        return playerHeadimg;
    }

    public void setPlayerHeadimg(String playerHeadimg) {
        this.playerHeadimg = playerHeadimg;
    }

    /**
     * 评论内容
     * 
     * @return
     */
    public String getContent() {
        // Returns "" until set; the styled contentBuilder is separate and is not updated from this
        // value.
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /***
     * 评论时间
     * 
     * @return
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 回复的玩家的信息
     * 
     * @return
     */
    public PlayerBase getReplyPlayerBase() {
        // Null until set; no default player is substituted.
        return replyPlayerBase;
    }

    public void setReplyPlayerBase(PlayerBase replyPlayerBase) {
        this.replyPlayerBase = replyPlayerBase;
    }

    /**
     * 回复评论(回复播放时间轴)
     * 
     * @return
     */
    public int getAirTime() {
        return airTime;
    }

    public void setAirTime(int airTime) {
        this.airTime = airTime;
    }
  

    /**
     * 是否为达人
     * 
     * @return
     */
    public int getIsStar() {
        // 1 marks a star user, 2 a good-voice user and 0 an ordinary user, as the field comment
        // lists.
        return isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    /**
     * 是否为活动达人
     * 
     * @return
     */
    public int getIsFx() {
        return isFx;
    }

    public void setIsFx(int isFx) {
        this.isFx = isFx;
    }

    /**
     * 是否显示活动达人图标,1显示
     * 
     * @return
     */
    public int getShowFxIcon() {
        return showFxIcon;
    }

    public void setShowFxIcon(int showFxIcon) {
        this.showFxIcon = showFxIcon;
    }

    public SpannableStringBuilder getContentBuilder() {
        return contentBuilder;
    }

    public void setContentBuilder(SpannableStringBuilder contentBuilder) {
        this.contentBuilder = contentBuilder;
    }

    public List<PlayerAuthInfo> getHonorAuthInfolist() {
        // Returns the stored list itself, not a copy, so changes made through it change this
        // comment's titles.
        return honorAuthInfolist;
    }

    public void setHonorAuthInfolist(List<PlayerAuthInfo> honorAuthInfolist) {
        // Stores the given reference; passing null replaces the initial empty list, and the getter
        // then returns null.
        this.honorAuthInfolist = honorAuthInfolist;
    }

	
	public int getJudgeLevelId() {
		return judgeLevelId;
	}

	
	public void setJudgeLevelId(int judgeLevelId) {
		this.judgeLevelId = judgeLevelId;
	}

	
	public String getJudgeLevelName() {
		return judgeLevelName;
	}

	
	public void setJudgeLevelName(String judgeLevelName) {
		this.judgeLevelName = judgeLevelName;
	}

	
	/**
	 * Null until set, unlike the string fields that start as "".
	 */
	public String getJudgeLevelImg() {
		return judgeLevelImg;
	}

	
	public void setJudgeLevelImg(String judgeLevelImg) {
		this.judgeLevelImg = judgeLevelImg;
	}

	
	public int getNiceCount() {
		return niceCount;
	}

	
	public void setNiceCount(int niceCount) {
		this.niceCount = niceCount;
	}

	
	/**
	 * By the field's comment, 0 is liked and 1 is not liked; niceCount is set independently and is
	 * not adjusted here.
	 */
	public int getStatus() {
		return status;
	}

	
	public void setStatus(int status) {
		this.status = status;
	}

	
}
