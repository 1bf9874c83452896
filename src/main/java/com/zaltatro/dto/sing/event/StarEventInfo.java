/*
 * Holds a player, an opus, a listen count, a comment list, a list of praising players and a praise
 * count, each stored and returned as given. No getter creates defaults, so both lists read as null
 * until set, unlike the lazily filled lists in EventInfo.
 */
package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class StarEventInfo {

    private PlayerBase eventPlayer;
    private OpusBaseInfo opusBaseInfo;
    private int listenNum;
    private List<CommentData> commentList;
    private List<PlayerBase> praisePlayer;
    /**
     * Set on its own and not kept equal to the size of the praisePlayer list.
     */
    private int praiseNum;

    public PlayerBase getEventPlayer() {
        return eventPlayer;
    }

    public void setEventPlayer(PlayerBase eventPlayer) {
        this.eventPlayer = eventPlayer;
    }

    public OpusBaseInfo getOpusBaseInfo() {
        return opusBaseInfo;
    }

    public void setOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
        this.opusBaseInfo = opusBaseInfo;
    }

    public int getListenNum() {
        return listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object; it is null if
     * never set.
     */
    public List<CommentData> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentData> commentList) {
        this.commentList = commentList;
    }

    /**
     * Same as getCommentList: the list itself is returned, or null when unset.
     */
    public List<PlayerBase> getPraisePlayer() {
        return praisePlayer;
    }

    public void setPraisePlayer(List<PlayerBase> praisePlayer) {
        this.praisePlayer = praisePlayer;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}
