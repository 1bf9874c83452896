/*
 * Gives panel views a single source of colours and text styles. The static methods delegate to a
 * ThemeColors implementation chosen once, when the class is initialised: LightTheme when
 * useLightTheme is true, DarkTheme otherwise. Each theme returns fixed colours or reads them from
 * SkinManager, styles TextViews and ImageViews in place, and builds a three-layer LayerDrawable
 * for progress bars. Callers pass the views in, and the theme changes them directly.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;

/** 主题（包含用色与样式）辅助类*/
public class ThemeHelper {
	/**
	 * Contract that each theme fills in. It covers colours, in-place styling of TextView and
	 * ImageView, and building a progress drawable.
	 */
	static interface ThemeColors {
		int getAccentColor();
		void applyTitleStyle(final TextView textView);
		void applySelectedStyle(final TextView textView);
		int getSubTextColor();
		int getProgressColor();
		int getDividerColor();
		void applyIconTint(final ImageView imageView);
		Drawable createProgressDrawable(final Context context);
        int getTextColor();
        int getBackgroundColor();
        int getHighlightColor();
	}

	/**
	 * A boxed Boolean that the static block below unboxes once, when the class loads.
	 */
	static final Boolean useLightTheme = true;

	/**
	 * Shared by every static method. It is set only in the static block, so the theme cannot
	 * change while the process runs.
	 */
	static ThemeColors theme;

	static {
		if (useLightTheme) {
			theme = new LightTheme();

		} else {
			theme = new DarkTheme();
		}
	}

    public static int getAccentColor() {
		return theme.getAccentColor();
	}

	/**
	 * Unlike applySubtitleStyle, this passes the view straight to the theme, which styles it
	 * without a null check.
	 */
	public static void applyTitleStyle(final TextView textView) {
		theme.applyTitleStyle(textView);
	}

	public static void applySelectedStyle(final TextView textView) {
		theme.applySelectedStyle(textView);
	}

	public static int getSubTextColor() {
		return theme.getSubTextColor();
	}

	public static int getProgressColor() {
		return theme.getProgressColor();
	}

	public static int getDividerColor() {
		return theme.getDividerColor();
	}

	public static void applyIconTint(final ImageView imageView) {
		theme.applyIconTint(imageView);
	}

	/** Colour of small icons on the panels (the accent colour). */
	public static int getIconColor() {
		// Same value as getAccentColor, so icons follow the accent of the active theme.
		return theme.getAccentColor();
	}

	/**
	 * The only style method that accepts null, in which case it does nothing. It sets colour only
	 * and leaves bold alone.
	 */
	public static void applySubtitleStyle(final TextView textView) {
		if (textView != null) {
			textView.setTextColor(theme.getSubTextColor());
		}
	}

	/** Background colour of the floating panels. */
	public static int getPanelColor() {
		// Same value as getBackgroundColor. In LightTheme it is read from the skin on every call.
		return theme.getBackgroundColor();
	}

	public static Drawable createProgressDrawable(final Context context) {
		return theme.createProgressDrawable(context);
	}

	public static int getTextColor() {
		return theme.getTextColor();
	}
	
	public static int getBackgroundColor() {
		return theme.getBackgroundColor();
	}
	
	public static int getHighlightColor() {
		return theme.getHighlightColor();
	}

	/**
	 * Titles are plain white, selected text takes the accent colour, and the background follows
	 * the current skin.
	 */
	static class LightTheme implements ThemeColors {

		@Override
		public int getAccentColor() {
			return Color.parseColor("#FFE032");
		}

		@Override
		public void applyTitleStyle(final TextView textView) {
			// Fake bold is turned off explicitly, so a view styled bold before goes back to
			// regular weight.
			textView.getPaint().setFakeBoldText(false);
			textView.setTextColor(Color.WHITE);
		}

		@Override
		public void applySelectedStyle(final TextView textView) {
			textView.getPaint().setFakeBoldText(false);
			textView.setTextColor(getAccentColor());
		}

		@Override
		public int getSubTextColor() {
            return Color.WHITE;
		}

		@Override
		public int getProgressColor() {
			return Color.parseColor("#1A74B4");
		}

		@Override
		public int getDividerColor() {
            return Color.parseColor("#E6504943");
		}

		@Override
		public void applyIconTint(final ImageView imageView) {
			// The icon is tinted with SRC_ATOP, which recolours its opaque pixels and keeps its
			// transparency. The background is recoloured only when it is a GradientDrawable.
			final Drawable iconDrawable = imageView.getDrawable();
			if (iconDrawable != null) {
				iconDrawable.setColorFilter(Color.parseColor("#535353"), PorterDuff.Mode.SRC_ATOP);
			}
			final Drawable background = imageView.getBackground();
			if (background != null && background instanceof GradientDrawable) {
				final GradientDrawable drawable = (GradientDrawable)background;
				drawable.setColor(getAccentColor());
			}
		}

		@Override
		public Drawable createProgressDrawable(final Context context) {
			final ColorDrawable solid = new ColorDrawable(Color.parseColor("#99FFFFFF"));
			final ColorDrawable bg = new ColorDrawable(Color.parseColor("#26ffffff"));

			// Each ClipDrawable shows a share of its width, starting from the left, that follows
			// its level. A progress bar sets that level from its values.
			final ClipDrawable secondProgress = new ClipDrawable(solid, Gravity.LEFT,
					ClipDrawable.HORIZONTAL);
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setColor(Color.parseColor("#20FFFFFF"));
			final ClipDrawable progress = new ClipDrawable(gradientDrawable, Gravity.LEFT,
					ClipDrawable.HORIZONTAL);

			// LayerDrawable draws in array order, so the background is drawn first and the layer
			// at index 2 is drawn on top.
			final Drawable[] progresDrawables = new Drawable[3];
			progresDrawables[0] = bg;
			progresDrawables[1] = progress;
			progresDrawables[2] = secondProgress;
			final LayerDrawable layerDrawable = new LayerDrawable(progresDrawables);
			// A progress bar finds its layers by these ids. The ClipDrawable held in progress
			// answers to secondaryProgress, and the one held in secondProgress answers to
			// progress.
			layerDrawable.setId(0, android.R.id.background);
			layerDrawable.setId(1, android.R.id.secondaryProgress);
			layerDrawable.setId(2, android.R.id.progress);

			return layerDrawable;
		}

		@Override
		public int getBackgroundColor() {
			// Read from SkinManager on every call, so the colour follows the current skin rather
			// than a fixed value.
			return SkinManager.getInstance().getColor(SkinColorKeys2.BACKGROUND);
		}

		@Override
		public int getTextColor() {
			return Color.parseColor("#3B393F");
		}

		@Override
		public int getHighlightColor() {
			return Color.parseColor("#FFE032");
		}
	}

	/**
	 * Titles and selected text are drawn in fake bold. Icons are left untouched, and the
	 * background colour is fixed.
	 */
	static class DarkTheme implements ThemeColors {

		@Override
		public int getAccentColor() {
			return Color.parseColor("#FB5050");
		}

		@Override
		public void applyTitleStyle(final TextView textView) {
			textView.getPaint().setFakeBoldText(true);
			textView.setTextColor(Color.parseColor("#2E2E2E"));
		}

		@Override
		public void applySelectedStyle(final TextView textView) {
			textView.getPaint().setFakeBoldText(true);
			textView.setTextColor(getAccentColor());
		}

		@Override
		public int getSubTextColor() {
			return Color.parseColor("#666666");
		}

		@Override
		public int getProgressColor() {
			return Color.parseColor("#FB5050");
		}

		@Override
		public int getDividerColor() {
            return Color.parseColor("#E6504943");
		}

		@Override
		public void applyIconTint(final ImageView imageView) {
		}

		@Override
		public Drawable createProgressDrawable(final Context context) {
            // The fill of the topmost layer is read from the skin each time the drawable is
            // created; the other layers use fixed colours.
            int color = SkinManager.getInstance().getColor(SkinColorKeys2.PROGRESS);
            final ColorDrawable solid = new ColorDrawable(color);
            final ColorDrawable bg = new ColorDrawable(Color.parseColor("#1Affffff"));

			final ClipDrawable secondProgress = new ClipDrawable(solid, Gravity.LEFT,
					ClipDrawable.HORIZONTAL);
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setColor(Color.parseColor("#20FFFFFF"));
			final ClipDrawable progress = new ClipDrawable(gradientDrawable, Gravity.LEFT,
					ClipDrawable.HORIZONTAL);

			final Drawable[] progresDrawables = new Drawable[3];
			progresDrawables[0] = bg;
			progresDrawables[1] = progress;
			progresDrawables[2] = secondProgress;
			final LayerDrawable layerDrawable = new LayerDrawable(progresDrawables);
			layerDrawable.setId(0, android.R.id.background);
			layerDrawable.setId(1, android.R.id.secondaryProgress);
			layerDrawable.setId(2, android.R.id.progress);

			return layerDrawable;
		}

		@Override
		public int getBackgroundColor() {
			return Color.parseColor("#FF282035");
		}

		@Override
		public int getTextColor() {
			return Color.parseColor("#3C3946");
		}
		
		@Override
		public int getHighlightColor() {
			return Color.parseColor("#FB5050");
		}
	}
	
}
