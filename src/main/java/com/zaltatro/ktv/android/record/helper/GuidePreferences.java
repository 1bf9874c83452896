/*
 * Caches two guide flags that are read from ConfigManager when the object is created, using true
 * when a key is unset. Each mark or clear call writes the new value to storage before it updates
 * the field, so the getters and storage agree for this instance.
 */
package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

public class GuidePreferences {
	/**
	 * Read only once per instance, so a later write made by another instance is not seen through
	 * this object.
	 */
	private boolean chorusGuideShown = ConfigManager.getBoolean(KtvIntent.CHORUS_GUIDE_KEY, true);
	private boolean lyricGuideShown = ConfigManager.getBoolean(KtvIntent.LYRIC_GUIDE_KEY, true);

	public GuidePreferences() {

	}

	public void markLyricGuideShown() {
		ConfigManager.putBoolean(KtvIntent.LYRIC_GUIDE_KEY, true);
		lyricGuideShown = true;
	}

	public void clearLyricGuideShown() {
		ConfigManager.putBoolean(KtvIntent.LYRIC_GUIDE_KEY, false);
		lyricGuideShown = false;
	}

	public void markChorusGuideShown() {
		ConfigManager.putBoolean(KtvIntent.CHORUS_GUIDE_KEY, true);
		chorusGuideShown = true;
	}

	public void clearChorusGuideShown() {
		ConfigManager.putBoolean(KtvIntent.CHORUS_GUIDE_KEY, false);
		chorusGuideShown = false;
	}

	public boolean isChorusGuideShown() {
		return chorusGuideShown;
	}

	public boolean isLyricGuideShown() {
		return lyricGuideShown;
	}
}
