package com.zaltatro.ktv.android.projection;

import java.util.ArrayList;
import java.util.List;

/**
 * Projection of the record page to a TV: whether a device is connected, and the listeners told
 * when that changes.
 */
public class ProjectionManager {

    private static final ProjectionManager INSTANCE = new ProjectionManager();

    private final List<Listener> listeners = new ArrayList<Listener>();
    private volatile String deviceName;

    public static ProjectionManager getInstance() {
        return INSTANCE;
    }

    private ProjectionManager() {
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        return deviceName != null;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** A TV was connected (name) or the connection ended (null). */
    public void setConnectedDevice(String name) {
        List<Listener> copy;
        synchronized (this) {
            deviceName = name;
            copy = new ArrayList<Listener>(listeners);
        }
        for (Listener listener : copy) {
            if (name != null) {
                listener.onConnected(name);
            } else {
                listener.onDisconnected();
            }
        }
    }

    public interface Listener {
        void onConnected(String deviceName);

        void onDisconnected();
    }
}
