package com.zaltatro.ktv.android.common.icon.tag.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The small tags drawn after a song's name: "HQ" for a high-quality accompaniment (flagged HQ, or
 * a bit rate at or above the given one), "打分" for a song with a pitch line (scored singing) and
 * "合唱" for a chorus. A row keeps one drawable in its title's tag and binds it again on reuse.
 */
public class SongTagDrawable extends Drawable {

	private static final int COLOR_HQ = 0xFFFF9B2F;
	private static final int COLOR_SCORE = 0xFF2FBF71;
	private static final int COLOR_CHORUS = 0xFF3D9BFF;

	private final List<String> tags = new ArrayList<String>();
	private final List<Integer> colors = new ArrayList<Integer>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF frame = new RectF();
	private float density = 1f;
	private int width;
	private int height;

	public SongTagDrawable() {
		framePaint.setStyle(Paint.Style.STROKE);
	}

	/** Tags of a song of the song lists. */
	public void update(Context context, Song song, int bitrate, boolean showQuality, boolean showScore) {
		tags.clear();
		colors.clear();
		if (song != null) {
			addTags(song.getIsHQ(), song.getBitRate(), song.getHasPitch(), bitrate, showQuality, showScore);
		}
		measure(context);
	}

	/** Tags of a song of the record and cover pages. */
	public void bind(Context context, SongInfo song, int bitrate, boolean showQuality, boolean showScore) {
		tags.clear();
		colors.clear();
		if (song != null) {
			addTags(song.getIsHQ(), song.getBitRate(), song.getHasPitch(), bitrate, showQuality, showScore);
		}
		measure(context);
	}

	public void bind(Context context, SongInfo song, int bitrate, boolean showQuality) {
		bind(context, song, bitrate, showQuality, true);
	}

	/** Tags of a chorus: the chorus tag, then quality and score. */
	public void bind(Context context, ChorusOpus opus, int bitrate) {
		tags.clear();
		colors.clear();
		if (opus != null) {
			add("合唱", COLOR_CHORUS);
			addTags(opus.getIsHQ(), opus.getBitRate(), opus.getHasPitch(), bitrate, true, true);
		}
		measure(context);
	}

	private void addTags(int isHQ, int songBitrate, int hasPitch, int bitrate, boolean showQuality, boolean showScore) {
		if (showQuality && (isHQ == 1 || (bitrate > 0 && songBitrate >= bitrate))) {
			add("HQ", COLOR_HQ);
		}
		if (showScore && hasPitch == 1) {
			add("打分", COLOR_SCORE);
		}
	}

	private void add(String tag, int color) {
		tags.add(tag);
		colors.add(color);
	}

	/** The tags shown now, in order. */
	public List<String> getTags() {
		return new ArrayList<String>(tags);
	}

	private float gap() {
		return 4 * density;
	}

	private float padding() {
		return 3 * density;
	}

	private void measure(Context context) {
		if (context != null) {
			density = context.getResources().getDisplayMetrics().density;
		}
		textPaint.setTextSize(10 * density);
		framePaint.setStrokeWidth(Math.max(1f, density / 2));
		float w = 0;
		for (String tag : tags) {
			w += gap() + textPaint.measureText(tag) + 2 * padding();
		}
		width = (int) Math.ceil(w);
		height = tags.isEmpty() ? 0 : (int) Math.ceil(14 * density);
		setBounds(0, 0, width, height);
		invalidateSelf();
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public void draw(Canvas canvas) {
		float x = getBounds().left;
		float top = getBounds().top;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = top + (height - fm.bottom - fm.top) / 2;
		for (int i = 0; i < tags.size(); i++) {
			String tag = tags.get(i);
			int color = colors.get(i);
			x += gap();
			float w = textPaint.measureText(tag) + 2 * padding();
			frame.set(x, top + framePaint.getStrokeWidth(), x + w, top + height - framePaint.getStrokeWidth());
			framePaint.setColor(color);
			canvas.drawRoundRect(frame, 2 * density, 2 * density, framePaint);
			textPaint.setColor(color);
			canvas.drawText(tag, x + padding(), baseline, textPaint);
			x += w;
		}
	}

	@Override
	public void setAlpha(int alpha) {
		textPaint.setAlpha(alpha);
		framePaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		textPaint.setColorFilter(colorFilter);
		framePaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
