package com.zaltatro.ktv.android.record.task;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the sing tasks (a task asks the user to record a song): 0 new, 1 started, 2 recorded,
 * 3 finished on the record page.
 */
public class RecordTaskManager {

    private static final RecordTaskManager INSTANCE = new RecordTaskManager();

    private final Map<Integer, Integer> states = new HashMap<Integer, Integer>();

    public static RecordTaskManager getInstance() {
        return INSTANCE;
    }

    private RecordTaskManager() {
    }

    public synchronized void updateState(int taskId, int state) {
        states.put(taskId, state);
    }

    public synchronized int getState(int taskId) {
        Integer state = states.get(taskId);
        return state == null ? 0 : state;
    }
}
