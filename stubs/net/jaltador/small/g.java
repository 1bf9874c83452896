// Stand-in for the host app's plug-in list of its plug-in loader (the host app is not part of this project).
package net.jaltador.small;

/** Plug-in ids and the entry class each plug-in is loaded by. */
public class g {
	/** The karaoke module. */
	public static final int d = 1;
	/** The karaoke module's second-level pages (the module carries them: its KtvSecondTarget). */
	public static final int w = 2;

	private g() {
	}

	/** The class a plug-in is recognised by, or null for an unknown id. */
	public static String entryClass(int plugin) {
		switch (plugin) {
			case d:
				return "com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl";
			case w:
				return "com.zaltatro.ktv.framework.common.KtvSecondTarget";
			default:
				return null;
		}
	}
}
