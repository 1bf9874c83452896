package com.zaltatro.ktv.android.live.socket.callback;

/**
 * @Description 消息回调监听接口
 * @类名: MessageListener
 */
public interface MessageListener {
    /**
     * msgType, id and data are passed through as received; data is a string whose format depends
     * on msgType.
     */
    public void onMessage(int msgType,long id,String data);
}
