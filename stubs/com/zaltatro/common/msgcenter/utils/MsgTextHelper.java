// Stand-in for the host app's com.zaltatro.common.msgcenter.utils.MsgTextHelper (the host app is not part of this project).
package com.zaltatro.common.msgcenter.utils;

public class MsgTextHelper {
	/** The message's content as shown: its markup (if any) read as HTML. */
	public static java.lang.CharSequence buildText(java.lang.Object obj, android.widget.TextView textView, java.lang.String text) {
		return com.zaltatro.common.msgcenter.util.MessageTextParser.parse(obj, textView, text);
	}
}
