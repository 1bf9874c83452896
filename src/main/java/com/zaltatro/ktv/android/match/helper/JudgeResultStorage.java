package com.zaltatro.ktv.android.match.helper;

/**
 * Per-user storage of the judge select result shown in the judge result dialog. Reads and writes
 * the judges' preferences, one entry per user id.
 */
public class JudgeResultStorage {

    private static JudgeResultStorage instance;

    public static synchronized JudgeResultStorage getInstance() {
        if (instance == null) {
            instance = new JudgeResultStorage();
        }
        return instance;
    }

    private JudgeResultStorage() {
    }

    /**
     * The date the result dialog was last shown to the user, or null.
     */
    public String getJudgeResultDate(int userId) {
        return JudgesPreferences.getInstance().getResultDialogShow(userId);
    }

    public void setJudgeResultDate(int userId, String date) {
        JudgesPreferences.getInstance().setResultDialogShow(userId, date);
    }

    /**
     * The saved result as JSON, or null when none is saved.
     */
    public String getJudgeSelectResult(int userId) {
        return JudgesPreferences.getInstance().getResultValue(userId);
    }

    public void saveJudgeSelectResult(int userId, String result) {
        JudgesPreferences.getInstance().setResultValue(userId, result);
    }

    public void removeJudgeSelectResult(int userId) {
        JudgesPreferences.getInstance().removeResultValue(userId);
    }
}
