// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

/** The images and texts put into a movie's named slots. */
public class SVGADynamicEntity {
	public final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	public final Map<String, CharSequence> texts = new HashMap<String, CharSequence>();

	public void setDynamicImage(Bitmap bitmap, String key) {
		images.put(key, bitmap);
	}

	public void setDynamicText(String text, TextPaint paint, String key) {
		texts.put(key, text);
	}

	public void setDynamicText(StaticLayout layout, String key) {
		texts.put(key, layout == null ? null : layout.getText());
	}
}
