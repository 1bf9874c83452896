// Stand-in for the host app's com.zaltatro.android.netmusic.accompaniment.protocol.ClimaxInfoProtocol (the host app is not part of this project).
package com.zaltatro.android.netmusic.accompaniment.protocol;

/**
 * Only the int-id overload works: it queries the climax through HttpRequester and calls onSuccess
 * for a successful, parsable answer, else onFail with PARSE_ERROR or, for a failed answer,
 * NETWORK_ERROR; the others never call back.
 */
public class ClimaxInfoProtocol {
	public ClimaxInfoProtocol() {
	}

	public void request(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3) {
	}

	public void request(long value, java.lang.String text, com.zaltatro.android.netmusic.accompaniment.protocol.ClimaxInfoProtocol.Callback callback) {
	}

	/**
	 * Asks the backend through the module's requester (GET /v1/climax_info?songid=&hash=) for the song's
	 * climax: its {"data":{"segmentBegin":MS,"segmentEnd":MS}} answers onSuccess, anything else onFail.
	 */
	public void request(int value, java.lang.String text, final com.zaltatro.android.netmusic.accompaniment.protocol.ClimaxInfoProtocol.Callback callback) {
		java.util.Map<String, Object> params = new java.util.LinkedHashMap<String, Object>();
		params.put("songid", value);
		params.put("hash", text);
		com.zaltatro.ktv.framework.common.http.HttpRequester.enqueue(com.zaltatro.ktv.framework.common.http.HttpRequester.GET,
				"https://acc.app.example/v1/climax_info", params, null, null, null,
				new com.zaltatro.ktv.framework.common.http.HttpRequester.Listener() {
					@Override
					public void onDone(com.zaltatro.ktv.framework.common.http.HttpRequester.Response r) {
						ClimaxBean bean = null;
						try {
							bean = new com.google.gson.Gson().fromJson(new org.json.JSONObject(r.bodyString())
									.getJSONObject("data").toString(), ClimaxBean.class);
						} catch (Exception e) {
							// not the answer expected: failed below
						}
						if (r.isSuccessful() && bean != null) {
							callback.onSuccess(bean);
						} else {
							callback.onFail(r.status, r.failMessage(), r.isSuccessful()
									? com.zaltatro.ktv.android.protocol.base.ProtocolError.PARSE_ERROR
									: com.zaltatro.ktv.android.protocol.base.ProtocolError.NETWORK_ERROR);
						}
					}
				});
	}

	public interface Callback {
		default void onSuccess(com.zaltatro.android.netmusic.accompaniment.protocol.ClimaxInfoProtocol.ClimaxBean climaxBean) {
		}

		default void onFail(int value, java.lang.String text, com.zaltatro.ktv.android.protocol.base.ProtocolError error) {
		}
	}
	public static class ClimaxBean {
		public int segmentBegin;
		public int segmentEnd;
	}
}
