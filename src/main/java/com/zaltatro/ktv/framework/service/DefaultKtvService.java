package com.zaltatro.ktv.framework.service;

/**
 * A single shared instance bound to player id 3. All KtvServiceBase calls made through it act on
 * that player.
 */
public class DefaultKtvService extends KtvServiceBase {
    private static DefaultKtvService instance = null;

    private DefaultKtvService() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DefaultKtvService getInstance() {
        if (instance == null) {
            instance = new DefaultKtvService();
        }
        return instance;
    }

    @Override
    protected int getPlayerId() {
        return 3;
    }

    /** The pitch the singer is singing now. */
    public int getCurrentPitch() {
        return KtvServiceUtil.immediatelyDisplay();
    }

    public void setListener(OnInfoListener l) {
        setInfoListener(l);
    }

    public void setListener(RecordStartListener l) {
        setStartRecordListener(l);
    }

    /** Pauses the segment being recorded at positionMs, and playback with it. */
    public void pauseAt(long positionMs) {
        pausePartRecord(positionMs);
        pausePlay();
    }

    /** Keeps the original vocal track silent while it plays. */
    public void setOriginalMuted(boolean muted) {
        BackgroundServiceUtil.putEngineSetting(getPlayerId(), "originalMuted", muted);
    }

    /** 1 on Wi-Fi, 0 otherwise; the engine sizes its buffers by it. */
    public void setNetworkType(int type) {
        BackgroundServiceUtil.putEngineSetting(getPlayerId(), "networkType", type);
    }
}
