/*
 * Builds outgoing SocketEntity messages, each with one SocketConstant command and a JSON string as
 * its content. Chat and follow messages serialise a whole message object with Gson. Enter-room,
 * leave-room and unfollow messages assemble a small org.json object by hand. The methods are
 * static and share no state, so they can be called in any order.
 */
package com.zaltatro.ktv.android.live.socket.helper;

import com.google.gson.Gson;
import com.zaltatro.ktv.android.live.enitity.BaseChatMsg;
import com.zaltatro.ktv.android.live.enitity.ChatMsg;
import com.zaltatro.ktv.android.live.socket.constant.SocketConstant;
import com.zaltatro.ktv.android.live.socket.entity.SocketEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {
    /**
     * Gson writes every non-static, non-transient field of msg as JSON, and each call creates a
     * new Gson instance.
     */
    public static SocketEntity makeChatMessage(ChatMsg msg){
        Gson gson = new Gson();
        String chatJson = gson.toJson(msg);
        SocketEntity entity = new SocketEntity();
        entity.setCmd(SocketConstant.CMD_REQUEST_CHAT);
        entity.setContent(chatJson);
        return entity;
    }

    /**
     * isFirst sets "first" to 2 when true and 1 when false; the four-argument overload below
     * always sends 3. If a put throws, the exception is only printed, and the entity is still
     * returned with whatever fields were added before the failure.
     */
    public static SocketEntity makeEnterRoomMessage(long room_id,long user_id,String name,String album,boolean isFirst){
        SocketEntity se = new SocketEntity();
        JSONObject obj = new JSONObject();
        try {
            obj.put("playerId", user_id).put("roomId", room_id).put("nickname", name).put("headImg", album);
            if (isFirst) {
                obj.put("first", 2);
            } else {
                obj.put("first", 1);
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
        se.setCmd(SocketConstant.CMD_REQUEST_ENTER_ROOM);
        se.setContent(obj.toString());
        return se;
    }

    /**
     * Same payload as the overload above, except that "first" is fixed at 3.
     */
    public static SocketEntity makeEnterRoomMessage(long room_id,long user_id,String name,String album){
        SocketEntity se = new SocketEntity();
        JSONObject obj = new JSONObject();
        try {
            obj.put("playerId", user_id).put("roomId", room_id).put("nickname", name).put("headImg", album);
            obj.put("first", 3);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
        se.setCmd(SocketConstant.CMD_REQUEST_ENTER_ROOM);
        se.setContent(obj.toString());
        return se;
    }


    /**
     * Carries only playerId and roomId, under the code named CMD_RESPONSE_QUIT_ROOM (14).
     */
    public static SocketEntity makeLeaveRoomMessage(long room_id,long user_id){
        SocketEntity entity = new SocketEntity();
        JSONObject obj = new JSONObject();
        try {
            obj.put("playerId", user_id).put("roomId", room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        entity.setCmd(SocketConstant.CMD_RESPONSE_QUIT_ROOM);
        entity.setContent(obj.toString());
        return entity;
    }

    /**
     * Takes a BaseChatMsg rather than a ChatMsg. Gson writes all of its serialisable fields into
     * the content under command 9.
     */
    public static SocketEntity makeFocusMessage(BaseChatMsg msg){
        Gson gson = new Gson();
        String chatJson = gson.toJson(msg);
        SocketEntity entity = new SocketEntity();
        entity.setCmd(SocketConstant.CMD_RESPONSE_FOCUS_ANCHOR);
        entity.setContent(chatJson);
        return entity;
    }

    /**
     * Unlike the enter and leave builders, the room id and fan count here are int rather than
     * long, and they go under command 20.
     */
    public static SocketEntity makeUnFocusMessage(int roomId,int fanNum){
        JSONObject obj = new JSONObject();
        try {
            obj.put("roomId", roomId).put("fanNum", fanNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketEntity entity = new SocketEntity();
        entity.setCmd(SocketConstant.CMD_REQUEST_UNFOCUS);
        entity.setContent(obj.toString());
        return entity;
    }
}
