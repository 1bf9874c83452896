/*
 * Holds one socket at a time: connect drops any open socket (sending the type 6 leave) before
 * building a ws URL on PORT, and OkHttp's listener callbacks are handed to the main thread through
 * handler before the listener is called. send drops a message when no socket exists.
 * startHeartbeat sends type 5 every five seconds while a socket exists. A dropped socket either
 * reconnects to the same address when reconnect is set or reports onDisconnected; exitRoom forgets
 * the address so no reconnect follows.
 */
package com.zaltatro.ktv.android.record.wesocket;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The web socket between this phone (used as a microphone) and the big-screen device that plays
 * the song in sync-sing mode. The device's address comes from the scanned code; every message is
 * a JSON object whose "type" says what it is.
 * <p>
 * Types sent: 0 connect id (authorization), 1 ask for the song state, 2 and 4 ask for the cover
 * and the duration, 3 start, 5 heartbeat, 6 leave the room. Types received: 0 authorization
 * result ("result" 1 = accepted), 6 exit result, 7 the device left; all others go to
 * {@link SyncListener#onMessage(JSONObject)}.
 */
public class SyncSocketManager {

    private static final int PORT = 9527;
    private static final long HEARTBEAT_INTERVAL = 5000;

    /**
     * volatile so the double-checked lock in getInstance publishes the fully built instance.
     */
    private static volatile SyncSocketManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;
    private WebSocket webSocket;
    private SyncListener listener;
    private String serverIp;
    private String connectId;
    /**
     * connected turns true in onOpen and false on disconnect or loss; webSocket alone may be set
     * before the socket opens.
     */
    private boolean connected;
    private boolean reconnect;
    private boolean foreground = true;
    private boolean heartbeatRunning;
    private String deviceName;

    public static SyncSocketManager getInstance() {
        if (instance == null) {
            synchronized (SyncSocketManager.class) {
                if (instance == null) {
                    instance = new SyncSocketManager();
                }
            }
        }
        return instance;
    }

    private SyncSocketManager() {
    }

    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Whether a socket to that device is open and was authorized with that connect id.
     */
    public boolean isConnected(String ip, String id) {
        return connected && webSocket != null && TextUtils.equals(ip, serverIp) && TextUtils.equals(id, connectId);
    }

    public void connect(String ip) {
        // Any previous socket is closed first, so callbacks from it no longer match webSocket and
        // are ignored by lost.
        disconnect();
        serverIp = ip;
        if (client == null) {
            // readTimeout 0 means no read timeout, so a quiet socket is not closed while waiting
            // for messages; connects give up after ten seconds.
            client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS).build();
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException on a malformed address, which is
            // reported as a failed connect.
            request = new Request.Builder().url("ws://" + ip + ":" + PORT + "/sync").build();
        } catch (IllegalArgumentException e) {
            notifyConnectResult(false);
            return;
        }
        // newWebSocket connects asynchronously; the result arrives through SocketListener.
        webSocket = client.newWebSocket(request, new SocketListener());
    }

    public void sendConnectId(String id) {
        // connectId is stored before sending so isConnected can match it.
        connectId = id;
        JSONObject json = message(0);
        try {
            json.put("connectId", id);
            if (deviceName != null) {
                json.put("device", deviceName);
            }
        } catch (JSONException e) {
            // keys are fixed
        }
        send(json);
    }

    public void sendRequest(int type) {
        send(message(type));
    }

    /**
     * Remembers the phone's model, sent along with the connect id.
     */
    public void bindDevice(Activity activity) {
        deviceName = android.os.Build.MODEL;
    }

    public void startHeartbeat() {
        // The flag keeps repeated starts from posting more than one heartbeat chain.
        if (heartbeatRunning) {
            return;
        }
        heartbeatRunning = true;
        handler.postDelayed(heartbeat, HEARTBEAT_INTERVAL);
    }

    public void stopHeartbeat() {
        heartbeatRunning = false;
        handler.removeCallbacks(heartbeat);
    }

    public void exitRoom() {
        // Clearing serverIp stops lost from reconnecting after a drop; the socket itself stays
        // open until disconnect.
        stopHeartbeat();
        connectId = null;
        serverIp = null;
    }

    public void disconnect() {
        if (webSocket != null) {
            // The leave message is sent before the close frame so the device hears the phone
            // leave.
            send(message(6));
            webSocket.close(1000, "exit");
            // Nulling webSocket here makes later callbacks of the closed socket fail the socket ==
            // webSocket checks.
            webSocket = null;
        }
        connected = false;
    }

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            // stopHeartbeat clears the flag and removes the callback; the flag also stops a run
            // already dequeued.
            if (!heartbeatRunning) {
                return;
            }
            if (webSocket != null) {
                send(message(5));
            }
            // Keeps rescheduling even while no socket exists, so heartbeats resume once a new
            // socket is set.
            handler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    private JSONObject message(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (JSONException e) {
            // key is fixed
        }
        return json;
    }

    private boolean send(JSONObject json) {
        // Returns false without sending when no socket exists.
        return webSocket != null && webSocket.send(json.toString());
    }

    private void notifyConnectResult(final boolean result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectResult(result);
                }
            }
        });
    }

    private void dispatch(final String text) {
        final JSONObject json;
        try {
            // Text that is not a JSON object is dropped.
            json = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // A missing type reads as -1 and falls through to onMessage.
                int type = json.optInt("type", -1);
                switch (type) {
                    case 0:
                        listener.onAuthResult(json.optInt("result") == 1);
                        break;
                    case 6:
                        listener.onExitResult(json.optInt("result") == 1);
                        break;
                    case 7:
                        listener.onServerExit();
                        break;
                    default:
                        listener.onMessage(json);
                        break;
                }
            }
        });
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            // connected is set on OkHttp's thread, before the posted callbacks run on the main
            // thread.
            connected = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSocketOpen();
                    }
                }
            });
            notifyConnectResult(true);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            dispatch(text);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSocketClosing();
                    }
                }
            });
            // Answers the device's close with a normal close so onClosed follows.
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            lost(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            // Read before anything changes: a failure before onOpen is a failed connect, after it
            // a lost connection.
            final boolean wasConnected = connected;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSocketError();
                    }
                }
            });
            // Only the current socket is cleared, so a failure of a replaced socket does not reset
            // the new one.
            if (!wasConnected && socket == webSocket) {
                webSocket = null;
                notifyConnectResult(false);
            } else {
                lost(socket);
            }
        }

        private void lost(final WebSocket socket) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread and ignores sockets that disconnect or connect has
                    // already replaced.
                    if (socket != webSocket) {
                        return;
                    }
                    connected = false;
                    webSocket = null;
                    if (reconnect && serverIp != null) {
                        // Reconnect reuses the stored address; onDisconnected is not called in
                        // that case.
                        connect(serverIp);
                        return;
                    }
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                }
            });
        }
    }
}
