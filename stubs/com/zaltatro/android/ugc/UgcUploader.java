// Stand-in for the host app's com.zaltatro.android.ugc.UgcUploader (the host app is not part of this project).
package com.zaltatro.android.ugc;

public class UgcUploader {
	public static void upload(com.zaltatro.android.ugc.upload.entity.UploadEntity uploadEntity, java.lang.Object obj) {
	}

	public interface UploadCallback {
	}
}
