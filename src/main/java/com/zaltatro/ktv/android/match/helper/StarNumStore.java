/*
 * Keeps the star count in a static field, with a static listener list shared by every page.
 * setStarNum stores a value without telling anyone. notifyStarNum passes a number to listeners
 * without storing it, so a caller wanting both must call both.
 */
package com.zaltatro.ktv.android.match.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the user's star count of the PK matches and tells the pages that show it when it changes.
 */
public class StarNumStore {

    public interface StarNumListener {
        void onStarNumChanged(int starNum);
    }

    private static int starNum;

    /**
     * The copy-on-write list lets a listener remove itself during the notifyStarNum loop without
     * breaking the loop.
     */
    private static final List<StarNumListener> listeners = new CopyOnWriteArrayList<StarNumListener>();

    public static int getStarNum() {
        return starNum;
    }

    public static void setStarNum(int num) {
        starNum = num;
    }

    public static void notifyStarNum(int num) {
        for (StarNumListener listener : listeners) {
            listener.onStarNumChanged(num);
        }
    }

    public static void addListener(StarNumListener listener) {
        // Null and already-added listeners are ignored, so each listener is called at most once
        // per notify.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(StarNumListener listener) {
        listeners.remove(listener);
    }
}
