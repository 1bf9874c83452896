/*
 * Gift message built on MsgEntity that adds only public fields. It declares no accessors and no
 * toString, and keeps its type code in ktvMsgtype rather than in a msgtype field as the sibling
 * body classes do.
 */
package com.zaltatro.dto.sing.news.body;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SendGiftMsg extends MsgEntity {
    public String alert;
    public PlayerBase playerBase;
    public int ktvMsgtype;
    public String content;
    public long opusId;
    public String opusName;
    public String opusSinger;
    public int giftCount;
    public String opusHash;
    public String withdrawContent;
    public String imageUrl;
}
