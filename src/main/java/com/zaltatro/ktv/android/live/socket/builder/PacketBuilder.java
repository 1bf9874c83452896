package com.zaltatro.ktv.android.live.socket.builder;

import com.zaltatro.ktv.android.live.socket.constant.SocketConstant;
import com.zaltatro.ktv.android.live.socket.entity.Packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the packets the chat connection sends by itself.
 */
public class PacketBuilder {

	/**
	 * The enter-room packet sent on each connect; "first" is 2 on a reconnect and 1 on the first connect.
	 */
	public static Packet buildConnectPacket(long roomId, long userId, String nickname, String headImg, boolean hasConnected) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("playerId", userId).put("roomId", roomId).put("nickname", nickname).put("headImg", headImg);
			obj.put("first", hasConnected ? 2 : 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new Packet(SocketConstant.CMD_REQUEST_ENTER_ROOM, obj.toString());
	}
}
