// Stand-in for the host app's com.zaltatro.android.common.entity.MV (the host app is not part of this project).
package com.zaltatro.android.common.entity;

public class MV {
	public static final int FORMAT = 1;

	public MV(java.lang.String text) {
	}

	private java.lang.Object hash;

	public void setHash(java.lang.Object obj) {
		this.hash = obj;
	}

	public void setQuality(com.zaltatro.common.entity.MvConstants mvConstants) {
		if (mvConstants != null) {
			currentQuality = mvConstants;
		}
	}

	public java.lang.String getUrl(java.lang.Object obj) {
		return "";
	}

	private com.zaltatro.common.entity.MvConstants currentQuality = com.zaltatro.common.entity.MvConstants.QUALITY_MEDIUM;

	/** The quality the MV plays in (the one set last, medium at first). */
	public com.zaltatro.common.entity.MvConstants getCurrentQuality() {
		return currentQuality;
	}

	public void setPlayReady(boolean flag) {
	}

	public void setPlayPath(java.lang.String text) {
	}

	public void setSourceType(java.lang.Object obj) {
	}

	/** Whether the MV file is cached on the device (null: not known yet). */
	public Boolean isCached() {
		return Boolean.FALSE;
	}

	public com.zaltatro.common.entity.MvConstants getQuality() {
		return getCurrentQuality();
	}

	public java.lang.Object getHash() {
		return hash;
	}

	public java.lang.Object getThirdParty() {
		return null;
	}

	public long getFileSize() {
		return 0L;
	}

	public void setSourceType(int value) {
	}
}
