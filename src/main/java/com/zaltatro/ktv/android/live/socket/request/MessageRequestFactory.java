/*
 * Builds each outgoing socket request as a SocketRequest holding a fixed command code and a JSON
 * content string. Chat messages are serialized whole by Gson, while the other builders assemble a
 * JSONObject by hand. The join and entry builders also add a device id, client version and uuid
 * read from shared application state. Nothing is sent here; each builder only returns a new
 * request object.
 */
package com.zaltatro.ktv.android.live.socket.request;

import com.google.gson.Gson;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.CommonSettings;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtil;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.ktv.android.live.enitity.BaseChatMsg;
import com.zaltatro.ktv.android.live.enitity.ChatMsg;
import com.zaltatro.ktv.android.live.socket.message.SocketRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 请求建造工厂
 * @类名: MessageRequestFactory
 */
public class MessageRequestFactory {

    /**
     * 聊天信息请求
     * @param chatMsg 需要发送的聊天信息content实体
     * */
    public static SocketRequest buildChatMsgRequest(ChatMsg chatMsg){
        // Gson writes the message's non-null fields as a JSON object, which is the form
        // toJsonString expects to splice in directly.
        String content = new Gson().toJson(chatMsg);
        SocketRequest socketRequest = new SocketRequest();
        // Command 4 is used only for ChatMsg.
        socketRequest.setCmd(4);
        socketRequest.setContent(content);
        return socketRequest;
    }

    /**
     * 进房请求
     * @param roomId
     * @param userId
     * @param nickName
     * @param imgUrl
     * @return SocketRequest 加入房间的请求实体
     * */
    public static SocketRequest buildJoinRoomRequest(long roomId, long userId, String nickName, String imgUrl , boolean fristEnter){
        SocketRequest entity = new SocketRequest();
        JSONObject jsObject = new JSONObject();
        try {
            // JSONObject.put returns the same object, so the chain fills one instance; a null
            // nickname or image URL drops that key rather than writing null.
            jsObject = jsObject.put("playerId",userId)
                    .put("roomId", roomId)
                    .put("nickname", nickName)
                    .put("headImg", imgUrl)
                    .put("mid", DensityUtils.getMid(KGCommonApplication.getContext()))
                    .put("clientver", DensityUtil.getClientVersion(KGCommonApplication.getContext()))
                    .put("uuid",CommonSettings.getInstance().getUuid());
            // A first entry is marked first=2 and a later one first=1; buildRoomEntryRequest sends
            // first=3 under the same command 5, so this field is what tells the three requests
            // apart.
            if(fristEnter){
                jsObject.put("first",2);
            }else{
                jsObject.put("first",1);
            }
        } catch (JSONException e) {
            // A failed put is only logged; the object keeps whatever keys were added before the
            // failure and is still used as the content.
            DebugLog.e(e);
        }

        entity.setCmd(5);
        entity.setContent(jsObject.toString());
        return entity;
    }

    /**
     * 入场请求
     * @param roomId
     * @param userId
     * @param nickName
     * @param imgUrl
     * @return SocketRequest 入场的请求实体
     * */
    public static SocketRequest buildRoomEntryRequest(long roomId,long userId ,String nickName,String imgUrl){
        SocketRequest entity = new SocketRequest();
        JSONObject jsObject = new JSONObject();
        try {
            jsObject = jsObject.put("playerId",userId)
                    .put("roomId", roomId)
                    .put("nickname", nickName)
                    .put("headImg", imgUrl)
                    .put("mid", DensityUtils.getMid(KGCommonApplication.getContext()))
                    .put("clientver", DensityUtil.getClientVersion(KGCommonApplication.getContext()))
                    .put("uuid",CommonSettings.getInstance().getUuid());
            jsObject.put("first",3);

        } catch (JSONException e) {
            DebugLog.e(e);
        }

        entity.setCmd(5);
        entity.setContent(jsObject.toString());
        return entity;
    }

    /**
     * 退房请求
     * @param roomId
     * @param userId
     * @return SocketRequest 退房的请求实体
     * */
    public static SocketRequest buildPlayerRoomRequest(long roomId,long userId){
        SocketRequest entity = new SocketRequest();
        JSONObject jsObject = new JSONObject();
        try {
            // Only the player and room ids are sent, under command 14.
            jsObject = jsObject.put("playerId",userId)
                    .put("roomId", roomId);
        } catch (JSONException e) {
            DebugLog.e(e);
        }
        entity.setCmd(14);
        entity.setContent(jsObject.toString());
        return entity;
    }
    /**
     * 聊天信息请求
     * @param chatMsg 需要发送的聊天信息content实体
     * */
    public static SocketRequest buildBaseChatMsgRequest(BaseChatMsg chatMsg){
        // Same Gson path as buildChatMsgRequest, but for BaseChatMsg and under command 9.
        String content = new Gson().toJson(chatMsg);
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setCmd(9);
        socketRequest.setContent(content);
        return socketRequest;
    }
    /**
     * 刷新粉丝数请求
     * @param roomId
     * @param fanNum
     * @return SocketRequest 刷新粉丝数的请求实体
     * */
    public static SocketRequest buildFanNumRequest(int roomId,int fanNum){
        JSONObject jsObject = new JSONObject();
        try {
            // The room id is an int here, unlike the long taken by the join, entry and leave
            // builders; fanNum is sent as given under command 20.
            jsObject = jsObject.put("roomId",roomId)
                    .put("fanNum", fanNum);
        } catch (JSONException e) {
            DebugLog.e(e);
        }
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setCmd(20);
        socketRequest.setContent(jsObject.toString());
        return socketRequest;
    }

    /**
     * 红包请求
     * @param roomId
     * @param playerId
     * @return SocketRequest 红包的请求实体
     * */
    public static SocketRequest buildPaperRequest(int roomId,int playerId, long paperId){
        JSONObject jsObject = new JSONObject();
        try {
            // paperId is a long while roomId and playerId are ints; all three go into the content
            // under command 29.
            jsObject = jsObject.put("roomId",roomId)
                    .put("playerId", playerId)
                    .put("paperId",paperId);
        } catch (JSONException e) {
            DebugLog.e(e);
        }
        SocketRequest socketRequest = new SocketRequest();
        socketRequest.setCmd(29);
        socketRequest.setContent(jsObject.toString());
        return socketRequest;
    }
}
