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
}
