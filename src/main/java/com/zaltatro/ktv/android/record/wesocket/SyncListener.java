package com.zaltatro.ktv.android.record.wesocket;

import org.json.JSONObject;

/**
 * What the sync-sing socket reports to the microphone page.
 */
public interface SyncListener {

    void onConnectResult(boolean connected);

    void onAuthResult(boolean authorized);

    void onExitResult(boolean success);

    void onServerExit();

    void onDisconnected();

    void onSocketOpen();

    void onSocketClosing();

    void onSocketError();

    void onMessage(JSONObject jsonObject);
}
