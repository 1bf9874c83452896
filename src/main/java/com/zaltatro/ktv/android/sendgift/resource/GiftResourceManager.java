package com.zaltatro.ktv.android.sendgift.resource;

/**
 * The big gift resources as the live room asks for them; the work is done by
 * {@link com.zaltatro.ktv.android.sendgift.help.GiftResourceManager}.
 */
public class GiftResourceManager {
	private static final GiftResourceManager INSTANCE = new GiftResourceManager();

	public static GiftResourceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Loads the big gift list (and the packs it needs) for the given screen type.
	 */
	public void requestSync(boolean show, int screenType) {
		com.zaltatro.ktv.android.sendgift.help.GiftResourceManager.getInstance().requestLoad(show, screenType);
	}
}
