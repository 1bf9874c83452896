package com.zaltatro.ktv.android.live.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span over a name in the chat list. A tag span hands the clicked view (whose tag holds
 * the player) to {@link ChatMenuListener#onTagClicked}; a name span to
 * {@link ChatMenuListener#onNameClick}. The name keeps the text's colour and gets no underline.
 */
public class ChatMenu extends ClickableSpan {

	public interface ChatMenuListener {
		default void onTagClicked(View view) {
		}

		default void onNameClick(View view) {
		}
	}

	private final boolean byTag;
	private ChatMenuListener listener;

	public ChatMenu(boolean byTag) {
		this.byTag = byTag;
	}

	public void setMenuListener(ChatMenuListener listener) {
		this.listener = listener;
	}

	public void setChatMenuListener(ChatMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		if (listener == null) {
			return;
		}
		if (byTag) {
			listener.onTagClicked(view);
		} else {
			listener.onNameClick(view);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
