/*
 * Models one private chat message whose JSON body is parsed on demand. The type code picks a body
 * class through ChatMsgType, getBody parses chatBody with Gson into that class and caches the
 * object in tranBody, and toString renders it. Equality uses the server comparisonvalue when both
 * messages have one, and otherwise a local id that getLocalIds creates lazily.
 */
package com.zaltatro.dto.sing.news.body;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zaltatro.ktv.android.common.account.AccountManager;

import java.util.Random;

public class ChatMsg extends BaseBody{
	
	private int playerId;
	private int targetId;
	
	private int type;
	
	private JsonElement chatBody;
	
	private Object tranBody;
	
	private int direct = 0;
	
	private String targetHeadImg;
	
	/**
	 * Starts at STATUS.SUCCESS (1), while operation starts at 0, which matches neither OPERATION
	 * code.
	 */
	private int status = 1;
	private int operation = 0;
	
	private boolean isShowTime = true;
	
	private long comparisonvalue;
	
	private String messageTxt;
	
	private String localIds = "";
	
	public String getLocalIds() {
		// Creates an id only while the server value is 0 and no id is stored, then keeps it so
		// that repeated calls agree; e.g. target 42 and a draw of 7 give 42_<current millis>_7,
		// with draws from 0 to 99.
		if (0 == comparisonvalue && TextUtils.isEmpty(localIds)) {
			localIds = getTargetId() + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(100);
		}
		return localIds;
	}

	public void setLocalIds(String localIds) {
		this.localIds = localIds;
	}

	public String getTargetHeadImg() {
		return targetHeadImg;
	}

	public void setTargetHeadImg(String targetHeadImg) {
		this.targetHeadImg = targetHeadImg;
	}

	public String getMessageTxt() {
		// Null or empty text falls back to 消息, so this never returns null.
		return TextUtils.isEmpty(messageTxt) ? "消息" : messageTxt;
	}

	public void setMessageTxt(String messageTxt) {
		this.messageTxt = messageTxt;
	}

	public long getComparisonvalue() {
		return comparisonvalue;
	}

	public void setComparisonvalue(long comparisonvalue) {
		this.comparisonvalue = comparisonvalue;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	public static class OPERATION{
		public static int SEND = 1;
		
		public static int DELETE = 2;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public static class STATUS{
		public static int SUCCESS = 1;
		
		public static int FAIL = 0;
		
		public static int NETWORKING = 2;
		
		public static int CREATED_SUCCESS = 3;
		
		// 已经手动删除,只展示时间
		public static int TO_DELETE = 4;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDirect() {
		return direct;
	}

	public void setDirect(int direct) {
		this.direct = direct;
	}
	
	public boolean isMySend(){
		return playerId == AccountManager.playerId();
	}
	
	public boolean isLeftView(){
		return !isMySend();
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public JsonElement getChatBody() {
		return chatBody;
	}

	public void setChatBody(JsonElement chatBody) {
		this.chatBody = chatBody;
	}

	public Object getTranBody() {
		return tranBody;
	}

	public void setTranBody(Object tranBody) {
		this.tranBody = tranBody;
	}
	
	
	@SuppressWarnings("unchecked")
	public <T> T getBody(Class<T> tclass){
		Object gbody = null;
		try{
			// The cache is reused only if it already has the requested class; otherwise chatBody
			// is parsed again and replaces it. With no chatBody the result is null and the cache
			// stays as it was.
			if(tranBody == null || !tclass.isInstance(tranBody)){
				if(chatBody != null){
					tranBody = new Gson().fromJson(chatBody, tclass);
					gbody = tranBody;
				}else{
					gbody = null;
				}
			}else{
				gbody = tranBody;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return (T) gbody;
	}
	
	@Override
	public String toString() {
		Object body = getBody(ChatMsgType.getClass(type));

		// A null body gives an empty string, never the prefix alone.
		if(body == null){
			return "";
		}
		
		String returnStr = "";
		if(ChatMsgType.isInviteMsg(type)){
			returnStr += "[约歌]";
		}
		
		returnStr += body.toString();

		return returnStr;
	}
	
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof ChatMsg) {
			if (this == o) {
				return true;
			}
			
			// Server values decide only when both are non-zero: 5 and 5 match and 5 and 6 do not,
			// while 5 and 0 fall back to local ids, which may be generated on either side at this
			// point.
			if (0 != getComparisonvalue() && 0 != ((ChatMsg)o).getComparisonvalue()) {
				return getComparisonvalue() == ((ChatMsg)o).getComparisonvalue();
			}
			
			return getLocalIds().equals(((ChatMsg)o).getLocalIds());
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// equals may match two messages by server value or by local id, so no hash of either
		// field can follow it; all messages share one hash and equals decides.
		return ChatMsg.class.hashCode();
	}
	
}
