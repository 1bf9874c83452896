package com.zaltatro.ktv.android.protocol.opus;

import android.os.AsyncTask;

import com.zaltatro.common.msgcenter.entity.FollowStateEntity;
import com.zaltatro.common.msgcenter.entity.FollowStateResult;
import com.zaltatro.common.msgcenter.entity.MsgListResult;
import com.zaltatro.common.msgcenter.entity.MsgSettingEntity;
import com.zaltatro.common.msgcenter.entity.PlayerRelation;
import com.zaltatro.common.msgcenter.entity.UserRelation;
import com.zaltatro.common.msgcenter.protocol.MsgFetchProtocol;

/**
 * Fetches message-center items off the main thread and hands them to a listener on the main
 * thread.
 */
public class MessageLoader {

	private Listener listener;
	private int start = 0;
	/**
	 * Each fetch asks for at most 2 items, starting at the offset given.
	 */
	private int count = 2;
	private FetchTask task;

	public MessageLoader(int start, Listener listener) {
		this.start = start;
		this.listener = listener;
	}

	public void execute() {

		// A new task is created whenever the previous one has already been started.
		if (task == null || task.getStatus() != AsyncTask.Status.PENDING) {
			task = new FetchTask();
		}
		task.execute();
		// The callers give a player as start and read the relation with him.
		new FollowStateRequest(start, new FollowStateRequest.FollowStateCallback() {
			@Override
			public void onResult(FollowStateResult result) {
				deliverRelation(result);
			}
		}).request();
	}

	/**
	 * The relation with the player (null when the request failed) in each form a listener reads:
	 * its state (4 and 6 refuse a chorus) and its flag (above 0: blocked or failed).
	 */
	private void deliverRelation(FollowStateResult result) {
		if (listener == null) {
			return;
		}
		PlayerRelation playerRelation = null;
		UserRelation userRelation = null;
		MsgSettingEntity setting = null;
		if (result != null) {
			playerRelation = new PlayerRelation();
			playerRelation.relationType = result.followState;
			playerRelation.relationState = result.resultCode;
			userRelation = new UserRelation();
			userRelation.relationType = result.followState;
			userRelation.blockState = result.resultCode;
			setting = new MsgSettingEntity();
			setting.receiveType = result.followState;
			setting.blockFlag = result.resultCode;
			FollowStateEntity followState = new FollowStateEntity();
			followState.followStatus = result.followState;
			followState.errorCode = result.resultCode;
			listener.onResult(followState);
		}
		listener.onResult(playerRelation);
		listener.onResult(userRelation);
		listener.onResult(setting);
	}

	/**
	 * A listener takes the form of result it reads: the message list, or the player's follow state,
	 * relation or message setting.
	 */
	public interface Listener {
		default void onResult(MsgListResult result) {
		}

		default void onResult(FollowStateEntity result) {
		}

		default void onResult(UserRelation result) {
		}

		default void onResult(MsgSettingEntity result) {
		}

		default void onResult(PlayerRelation result) {
		}
	}

	class FetchTask extends AsyncTask<Void, Void, MsgListResult> {

		public FetchTask(){
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected MsgListResult doInBackground(Void... nil) {
			MsgListResult result = null;

			// Any exception during the fetch is swallowed and leaves result null.
			try {
				MsgFetchProtocol center = new MsgFetchProtocol();
				result = center.fetch(start, count);
			} catch (Exception e) {

			}
			return result;
		}

		protected void onPostExecute(MsgListResult result) {
			deliverResult(result);
		};

		/**
		 * 在listener上回调结果
		 * 
		 * @param result
		 */
		protected void deliverResult(MsgListResult result) {
			// Passing a null result through here makes the listener never hear of it.
			super.onPostExecute(result);

			if (result != null && listener != null) {
				listener.onResult(result);
			}

		}
	}
}
