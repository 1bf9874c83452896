// Stand-in for the host app's plug-in loader (the host app is not part of this project).
package net.jaltador.small.a;

import android.content.Context;


import java.util.HashSet;
import java.util.Set;

/**
 * Loads a plug-in's classes by name from the class loader the module runs in. A plug-in counts as
 * loaded once its entry class resolves.
 */
public class f {
	/** Details of the last failed load: the plug-in, the class loader and the entry class. */
	public static String f = "";
	public static String g = "";
	public static String h = "";

	private static f instance;

	private final Context context;
	private final Set<Integer> loaded = new HashSet<>();

	private f(Context context) {
		this.context = context;
	}

	public static synchronized f a(Context context) {
		if (instance == null) {
			instance = new f(context != null ? context.getApplicationContext() : null);
		}
		return instance;
	}

	/** Whether the plug-in's classes are loaded already (loads nothing). */
	public synchronized boolean a(int plugin) {
		return loaded.contains(plugin);
	}

	/** Loads the plug-in's classes; true when its entry class resolves. */
	public synchronized boolean b(int plugin) {
		if (loaded.contains(plugin)) {
			return true;
		}
		String entry = net.jaltador.small.g.entryClass(plugin);
		ClassLoader loader = context != null && context.getClassLoader() != null ? context.getClassLoader() : f.class.getClassLoader();
		if (entry == null) {
			f = String.valueOf(plugin);
			g = String.valueOf(loader);
			h = "";
			return false;
		}
		try {
			Class.forName(entry, false, loader);
			loaded.add(plugin);
			return true;
		} catch (ClassNotFoundException | LinkageError e) {
			f = String.valueOf(plugin);
			g = String.valueOf(loader);
			h = entry;
			return false;
		}
	}

	/** Makes sure the plug-in is loaded and answers whether it is ready to use. */
	public boolean c(int plugin) {
		return b(plugin);
	}
}
