/*
 * Fetches an upload address for a file hash: getUploadPath builds the query, runs an
 * UploadPathRequest through HttpExecutor with an UploadPathResponse that records the status code
 * and body, and then parses that body into a GetUploadPathEntity. The response object holds the
 * last status seen and the body text between execute and getResponseData, so parsing must follow
 * execute on the same instance. Exceptions thrown out of that sequence are posted as network error
 * statistics, and the entity from GetUploadPathEntity.getUploadPathEntity() is returned in place
 * of the parsed one.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.protocol.JsonResponsePackage;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpExecutor;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.task.ExceptionCodeUtil;
import com.zaltatro.common.statistics.task.NetworkErrorTask;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.ktv.android.common.report.CodeFilterStatistic;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.GetUploadPathEntity;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 上传前请求的ProtocolBase
 */
public class UploadPathProtocol extends BaseProtocol {

	public UploadPathProtocol(Context context) {
		super(context);
	}

	public GetUploadPathEntity getUploadPath(String hash, int mUserId){
		// An empty hash or a user id of zero or less returns null, not an error entity, and sends
		// no request.
		if (TextUtils.isEmpty(hash)  || mUserId <= 0) {
			return null;
		}
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("cmd", String.valueOf(1));
		// The hash is lowercased both for the query and for the key, so ABC and abc give the same
		// hash and key; the key is getHash of the lowercased hash followed by kgcloud.
		params.put("hash", hash.toLowerCase(Locale.CHINA));
		HashUtils hashUtils =  new HashUtils();
		String key = hashUtils.getHash(hash.toLowerCase(Locale.CHINA) + "kgcloud");
		params.put("key", key);
		params.put("uid", mUserId);
		params.put("attArg", String.valueOf(1));

		final UploadPathRequest request = new UploadPathRequest();
		request.setParams(params);

		UploadPathResponse response = new UploadPathResponse();
		GetUploadPathEntity uploadPathEntity = new GetUploadPathEntity();
		try {
			HttpExecutor.getInstance().execute(request, response);
			// parseResponse catches its own exceptions and stores them on the entity, so this
			// catch handles exceptions thrown by execute.
			response.getResponseData(uploadPathEntity);
		} catch (Exception e) {
			e.printStackTrace();
			int statusCode = response.getStatusCode();
			// With status 200 or 206 the failure is reported as PARSE_ERROR; any other value,
			// including the initial -1 when no callback set a status, is reported as
			// REQUEST_FAILED.
			if (statusCode == 200 || statusCode == 206) {
				reportRequestError(request.getUrl(), ProtocolError.PARSE_ERROR, ExceptionCodeUtil.getErrorCode(e), e, statusCode);
			} else {
				reportRequestError(request.getUrl(), ProtocolError.REQUEST_FAILED, ExceptionCodeUtil.getErrorCode(e), e, statusCode);
			}
			uploadPathEntity = GetUploadPathEntity.getUploadPathEntity();// 返回一个错误的值
		}
		return uploadPathEntity;
	}

	/**
	 * 上报请求错误，本地错误和不上报的错误除外
	 */
	private void reportRequestError(String url, ProtocolError protocolError, int errorCode, Exception e, int statusCode) {
		// Both kinds passed from getUploadPath get through this filter; LOCAL_ERROR and
		// UNREPORTED_ERROR are dropped without posting anything.
		if (protocolError != ProtocolError.LOCAL_ERROR && protocolError != ProtocolError.UNREPORTED_ERROR) {
			NetworkErrorTask task = new NetworkErrorTask(79);
			task.setUrl(url);
			task.setErrorCode(errorCode);
			task.setErrorMessage(getExceptionMessage(e));
			StatisticsManager.post(new CodeFilterStatistic(context, task));
		}
	}

	private String getExceptionMessage(Exception e) {
		if (e == null) {
			return "";
		}
		// Only the cause is described, e.g. a wrapped IOException with message timeout gives
		// "class java.io.IOException, timeout"; an exception with no cause gives an empty string.
		Throwable cause = e.getCause();
		return cause == null ? "" : String.valueOf(cause.getClass()) + ", " + cause.getMessage();
	}

	/**
	 * 自定义的对上传地址进行请求的Response
	 */
	private class UploadPathResponse extends JsonResponsePackage<GetUploadPathEntity> implements NetworkClient.ResponseCallback {
		/**
		 * Starts at -1 and holds whatever the last callback wrote: acceptStatus, either exception
		 * callback, or setContext, which forces 200 for a non-empty body.
		 */
		private int statusCode = -1;

		@SuppressWarnings("unchecked")
		@Override
		public void getResponseData(Object obj) {
			parseResponse((GetUploadPathEntity) obj);
		}

		/**
		 * 保存返回的内容
		 * @param contentBody
		 */
        public void setContext(byte[] contentBody) {
            // A null or empty body leaves both jsonString and statusCode as they were.
            if (contentBody == null || contentBody.length == 0) {
                return;
            }

            try {
                statusCode = 200; 
                jsonString = new String(contentBody, "UTF-8"); // UTF-8
                if (DebugLog.isDebug) {
                    DebugLog.log("BLUE", "jsonString is " + jsonString);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

		/**
		 * 解析上传地址的返回结果
		 *
		 * @param songInfo
		 */
        public void parseResponse(GetUploadPathEntity songInfo) {
            // With no body text the entity is left as created: no error, response string or url
            // type is set.
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            try {
                if (DebugLog.isDebug) {
                    DebugLog.log("url", "respStr=" + jsonString.replace("\\", ""));
                }
                songInfo.setRespStr(jsonString); // 请求成功，返回串
                JSONObject json = new JSONObject(jsonString);
                songInfo.urlBlock = json.optString("urlBlock");
                songInfo.data =  json.optString("data");
                if (json.has("status")) {
                    songInfo.setStatus(json.optInt("status"));
                }
                // Every backslash character is removed from the url value; an empty url is not
                // copied.
                if (json.has("url") && !TextUtils.isEmpty(json.getString("url"))) {
				songInfo.url = json.getString("url").replace("\\", "");
                }
                // getString returns a numeric status as text, so status 0 matches "0"; in that
                // case only the server's error field is copied and the url is not checked.
                if (json.has("status") && "0".equals(json.getString("status"))) {
				if (json.has("error")) {
					songInfo.setError(json.getString("error"));
				}
                } else {
				// A missing status sets the error to "status not exist"; any other status sets
				// "url is null" only when no url was copied above.
				if (!json.has("status")) {
					songInfo.setError("status not exist");
				} else {
					if (TextUtils.isEmpty(songInfo.getUrl())) {
						songInfo.setError("url is null");
					}
				}
                }
                // Each of maxFileSize, urlBlock and data is copied only when present, so a missing
                // field does not skip setUrlType.
                if (json.has("maxFileSize")) {
				songInfo.setMaxFileSize(json.optLong("maxFileSize"));
                }
                if (json.has("urlBlock")) {
				songInfo.setUrlBlock(json.getString("urlBlock"));
                }
                if (json.has("data")) {
				songInfo.setData(json.getString("data"));
			}
			// The url type is set only when every step above completed; an exception instead puts
			// its message into the entity's error.
			songInfo.setUrlType(1);
		} catch (Exception e) {
			songInfo.setError(e.getMessage());
		}
	}

		@Override
		public void onHeaderException(int retCode, String contentType,
				int headerCode, Header[] headers) {

			statusCode = headerCode;
		}

		@Override
		public void onContentException(int retCode, String contentType,
				int contentCode, byte[] contentBody) {

			statusCode = contentCode;
        }

		public int getStatusCode() {
			return statusCode;
        }

		@Override
		public boolean acceptContent(String encoding) {
			return true;
		}

		@Override
		public boolean acceptStatus(int status) {
			statusCode = status;
			return true;
		}

		@Override
		public boolean acceptHeaders(Header[] headers) {
			return true;
		}
	}

	/**
	 * 获取上传地址
	 */
	private class UploadPathRequest extends RequestPackage {

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestModuleName() {
			return "KtvUpload";
		}

		@Override
		public ConfigKey getConfigKey() {
			return CommonConfigKeys.ktvUploadUrl;
		}
	}
}
