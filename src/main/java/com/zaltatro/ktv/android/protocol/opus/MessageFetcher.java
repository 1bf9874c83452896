/*
 * Runs a message-list request off the main thread through an AsyncTask and reports the result to a
 * callback when it completes. startFetch reuses a task that has not run yet and otherwise builds a
 * new one, since an AsyncTask instance can execute only once. The task calls MsgListProtocol with
 * the stored userId and msgType and hands back its result, or null on any exception.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.os.AsyncTask;

import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.protocol.MsgListProtocol;

public class MessageFetcher {

    private MessageFetchTask task;
    private long userId = 0;
    /**
     * Fixed message type sent with every fetch; the constructor does not change it.
     */
    private int msgType = 2;
    private MessageFetchCallback callback;

    public MessageFetcher(long userId, MessageFetchCallback callback) {
        this.userId = userId;
        this.callback = callback;
    }

    public void startFetch() {
        if (task == null || task.getStatus() != AsyncTask.Status.PENDING) {
            task = new MessageFetchTask();
        }
        task.execute();
    }

    private class MessageFetchTask extends AsyncTask<Void, MsgListEntity, MsgListEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected MsgListEntity doInBackground(Void... params) {
            try {
                return new MsgListProtocol().request(userId, msgType);
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(MsgListEntity result) {
            deliverResult(result);
        }

        protected void deliverResult(MsgListEntity result) {
            super.onPostExecute(result);
            if (callback != null) {
                callback.onResult(result);
            }
        }

    }

    public interface MessageFetchCallback {
        public void onResult(MsgListEntity result);
    }

}
