/*
 * Holds a list of OpusPhotoBean entries, each wrapping one image URL string that can be read and
 * replaced; the outer list itself can only be read here.
 */
package com.zaltatro.dto.sing.player;

import java.util.List;

public class GetOpusPhotoList {
	private List<GetOpusPhotoList.OpusPhotoBean> opusPhotoList;

	public List<GetOpusPhotoList.OpusPhotoBean> getOpusPhotoList() {
		return opusPhotoList;
	}

	/**
	 * One photo shown while an opus plays.
	 */
	public static class OpusPhotoBean {
		private String imgUrl;

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}
}
