// Stand-in for a class of the old WeChat share SDK, which no registry serves (the SDK is not part of this project).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** A message to share: a media object with a title, a description and a thumbnail. */
public class WXMediaMessage {
	/** What a message can carry. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public byte[] thumbData;
	public String title;
	public String description;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** Keeps the bitmap as JPEG bytes. */
	public void setThumbImage(Bitmap bitmap) {
		if (bitmap == null) {
			thumbData = null;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
