/*
 * Is UserInfoLoader under another name; the constructor passes userId and callback straight to it.
 */
package com.zaltatro.ktv.android.protocol.kugou;

/**
 * 好友列表（UserInfoLoader）：在后台线程请求，结果非空时回调。
 */
public class FriendListProtocol extends UserInfoLoader {

    public FriendListProtocol(int userId, UserInfoCallback callback) {
        super(userId, callback);
    }
}
