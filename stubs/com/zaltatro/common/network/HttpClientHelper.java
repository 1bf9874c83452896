// Stand-in for the host app's com.zaltatro.common.network.HttpClientHelper (the host app is not part of this project).
package com.zaltatro.common.network;

public class HttpClientHelper {
	public interface ResponseListener {
		void reportException(com.zaltatro.android.musiccloud.protocol.upload.UploadRequestPackage uploadRequestPackage, java.lang.Object obj, java.lang.Exception exception, int value, java.lang.String text);
	}
}
