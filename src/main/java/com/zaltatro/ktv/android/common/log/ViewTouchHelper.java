package com.zaltatro.ktv.android.common.log;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Text with touchable parts for list rows.
 */
public class ViewTouchHelper {

	/**
	 * The description led by its topic, "#title# ": the topic is drawn in linkColor and a tap on
	 * it goes to listener. The description text is desc (with its spans) when given, else descr.
	 */
	public static SpannableString buildTalkSpan(String talkTitle, int linkColor, String descr,
			CharSequence desc, final View.OnClickListener listener) {
		String topic = "#" + talkTitle + "# ";
		SpannableStringBuilder sb = new SpannableStringBuilder(topic);
		sb.setSpan(new TopicSpan(linkColor, listener), 0, topic.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (desc != null) {
			sb.append(desc);
		} else if (descr != null) {
			sb.append(descr);
		}
		return new SpannableString(sb);
	}

	private static class TopicSpan extends ClickableSpan {
		private final int color;
		private final View.OnClickListener listener;

		TopicSpan(int color, View.OnClickListener listener) {
			this.color = color;
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			if (listener != null) {
				listener.onClick(widget);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(color);
			ds.setUnderlineText(false);
		}
	}
}
