// Stand-in for the host app's com.zaltatro.common.msgcenter.util.MessageTextParser (the host app is not part of this project).
package com.zaltatro.common.msgcenter.util;

public class MessageTextParser {
	/** The message's content as shown: its markup (if any) read as HTML. */
	public static java.lang.CharSequence parse(java.lang.Object obj, android.widget.TextView textView, java.lang.String text) {
		return text == null ? "" : android.text.Html.fromHtml(text);
	}
}
