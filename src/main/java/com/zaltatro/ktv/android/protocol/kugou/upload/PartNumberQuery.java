/*
 * Asks the upload server which part of a multipart upload has already arrived, and writes the
 * answer back into the same UploadFileResponse. queryPartNumber builds a GET request from the
 * task's host, upload domain and upload id. It sends the request through NetworkClient and then
 * parses the kept body into part number and total length. Request exceptions and server-side
 * failures are turned into error codes of type 4 by UploadResponseHandler, and both are reported
 * to APM. The task passed in is always the one returned, with its state and codes changed.
 */
package com.zaltatro.ktv.android.protocol.kugou.upload;

import android.text.TextUtils;

import com.zaltatro.android.musiccloud.net.request.CloudRequestPackage;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.env.CommonEnv;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.statistics.error.NetErrorCodeUtil;
import com.zaltatro.common.useraccount.utils.VersionUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class PartNumberQuery {

	/**
	 * 查询分片已上传到哪一个段
	 * 
	 * @param task
	 *            文件上传任务
	 */
	public UploadFileResponse queryPartNumber(UploadFileResponse task) {
		// The request keeps the task because its Host header and URL are read from the task's host
		// and upload domain at send time.
		PartNumberRequest request = new PartNumberRequest(task.getSourcePath(), task);

		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("bucket", "ksongaud");
		params.put("filename", task.getFileName());
		params.put("upload_id", task.getUploadId());
		// The bucket name and is_audio 0 are fixed values; the other parameters come from the task
		// and the current user and app version.
		params.put("is_audio", 0);
		params.put("userid", CommonEnv.getUserId());
		params.put("version", VersionUtils.getVersion(KGCommonApplication.getContext()));

		request.setParams(params);

		PartNumberResponse response = new PartNumberResponse();

		try {
			NetworkClient.getInstance().request(request, response);
			// The body was saved by setContext during the request, and parsing here fills in
			// state, part number and total length on the task.
			response.parseQueryResponse(task);
		} catch (Exception e) {
			e.printStackTrace();
			// On any request exception the task gets state 0 and an error code built from the
			// exception with error type 4. For example, network error 1000005 becomes 411000005.
			task.setState(0);
			// 错误上报
			response.reportUploadError(request, response, e, 81, this.getClass().getName());
			task.setErrorCode(response.computeErrorCode(e, 4));
			int statusErrorCode = NetErrorCodeUtil.getErrorCode(e);
			// For exception code 1000031, the reported status is replaced by the HTTP status when
			// one was recorded (above 0).
			if (statusErrorCode == 1000031 && response.getResponseCode() > 0) {
				statusErrorCode = response.getResponseCode();
			}
			response.reportUploadStats(4, statusErrorCode, task.getErrorCode(), request.getUrl(), params);
			return task;
		}

		// A parsed reply that did not report status 1 but did give a positive error code gets the
		// fallback form. For example, error_code 5 becomes 2000005 after wrapping and 42000005
		// with the type prefix.
		if (task.getState() != 1 && task.getErrorCode() > 0) {
			int errorCode = response.computeFallbackCode(task.getErrorCode(), 4);
			task.setErrorCode(errorCode);

			response.reportUploadStats(4, task.getStatusCode(), task.getErrorCode(), request.getUrl(), params);
		}
		return task;
	}

	private class PartNumberRequest extends CloudRequestPackage {

		private UploadFileResponse task;
		public PartNumberRequest(String path, UploadFileResponse task) {
			super(path);
			this.task = task;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return null;
		}

		@Override
		public Header[] getHttpHeaders() {
			List<CloudRequestPackage.RequestHeader> headers = new ArrayList<CloudRequestPackage.RequestHeader>();
			headers.add(new CloudRequestPackage.RequestHeader("Host", task.getHost()));
			// The Authorization value comes from the authorization field inherited from
			// CloudRequestPackage, and the Host header uses the host taken from the token
			// response.
			headers.add(new CloudRequestPackage.RequestHeader("Authorization", authorization));
			return headers.toArray(new Header[headers.size()]);
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getUrl() {
			// The upload domain is the external_host that UploadTokenProtocol stored, so the token
			// request must have filled the task first.
			return task.getUploadDomain() + "/multipart/query/partnumber";
		}

	}

	private class PartNumberResponse extends UploadResponseHandler<UploadFileResponse> {
		@Override
		public void getResponseData(Object response) {
			UploadFileResponse task = (UploadFileResponse) response;
			parseQueryResponse(task);
		}

		public void parseQueryResponse(UploadFileResponse task) {
			// An empty body leaves the task's state and codes exactly as they were before the
			// query.
			if (!TextUtils.isEmpty(responseBody)) {
				try {
					JSONObject json = new JSONObject(responseBody);
					int status = json.optInt("status");
					// With status 1, a missing partnumber or total_length reads as 0 because
					// optInt and optLong default to 0.
					if (status == 1) {
						task.setState(status);
						JSONObject dataObject = json.optJSONObject("data");
						if (dataObject != null) {
							int partNum = dataObject.optInt("partnumber");
							task.setPartNumber(partNum);

							long totalLength = dataObject.optLong("total_length");
							task.setTotalLength(totalLength);
						}
					} else {
						// Any other status is copied into the task, and error_code becomes both
						// its error code and its status code.
						task.setState(status);
						int errorCode = json.optInt("error_code");
						task.setErrorCode(errorCode);
						task.setStatusCode(task.getErrorCode());
					}
				} catch (Exception e) {
					// Unparseable JSON gives state -2 and error 10, which the caller's fallback
					// step turns into 42000010.
					task.setState(-2);
					// 服务返回异常
					task.setErrorCode(10);
					// 服务返回异常对应的状态码
					task.setStatusCode(task.getErrorCode());
					e.printStackTrace();
				}
			}
		}

	}
}
