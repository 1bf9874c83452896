/*
 * Gives the recording screens one static place for colors, text styles and a progress background.
 * A single ThemeStyle is picked in the static initializer from useDefaultTheme, and every static
 * method forwards to it. DefaultTheme uses fixed colors with white titles and icons. SkinTheme
 * takes its progress fill color from SkinManager's primary skin color and leaves image tints
 * alone. Both backgrounds are two-layer drawables whose ids let a progress bar find its track and
 * fill.
 */
package com.zaltatro.ktv.android.record.helper;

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

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;

public class RecordTheme {
    // 是否使用默认的主题色
    static final Boolean useDefaultTheme = true;
    static ThemeStyle theme;

    static {
        if (useDefaultTheme) {
            theme = new DefaultTheme();
        } else {
            theme = new SkinTheme();
        }
    }

    public static void applyTitleStyle(TextView view) {
        theme.applyTitleStyle(view);
    }

    public static void applyBodyStyle(TextView view) {
        theme.applyBodyStyle(view);
    }

    public static int getAccentColor() {
        return theme.getAccentColor();
    }

    public static int getTextColor() {
        return theme.getTextColor();
    }

    public static int getPrimaryColor() {
        return theme.getPrimaryColor();
    }

    public static int getSecondaryTextColor() {
        return theme.getSecondaryTextColor();
    }

    public static int getMaskColor() {
        return theme.getMaskColor();
    }

    public static void applyImageTint(ImageView view) {
        theme.applyImageTint(view);
    }

    /**
     * Button styling is the same as image tinting.
     */
    public static void applyButtonStyle(ImageView view) {
        applyImageTint(view);
    }

    public static Drawable getBackgroundDrawable(Context context) {
        return theme.createBackground(context);
    }

    /**
     * Contract for one color set; each getter returns a packed ARGB int from Color.parseColor or a
     * Color constant.
     */
    interface ThemeStyle {
        int getPrimaryColor();

        void applyTitleStyle(TextView view);

        int getSecondaryTextColor();

        void applyBodyStyle(TextView view);

        int getAccentColor();

        int getTextColor();

        int getMaskColor();

        Drawable createBackground(Context context);

        void applyImageTint(ImageView view);

    }

    static class SkinTheme implements ThemeStyle {
        public int getPrimaryColor() {
            return Color.parseColor("#FB5050");
        }

        @Override
        public void applyTitleStyle(TextView view) {
            // Fake bold draws thicker strokes on the paint without needing a bold typeface.
            view.getPaint().setFakeBoldText(true);
            view.setTextColor(Color.parseColor("#2E2E2E"));
        }

        @Override
        public int getSecondaryTextColor() {
            return Color.parseColor("#666666");
        }

        @Override
        public void applyBodyStyle(TextView view) {
            view.getPaint().setFakeBoldText(true);
            view.setTextColor(Color.BLACK);
        }

        @Override
        public int getAccentColor() {
            return Color.parseColor("#FB5050");
        }

        @Override
        public int getMaskColor() {
            return Color.parseColor("#E6504943"); // 90%透明度
        }

        @Override
        public int getTextColor() {
            return Color.parseColor("#3C3946");
        }

        @Override
        public Drawable createBackground(Context context) {
            // The current skin's primary color is read on each call, so a new background reflects
            // the active skin.
            int foregroundColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
            ColorDrawable colorProgress = new ColorDrawable(foregroundColor);
            // The semi-transparent track is the first layer, so the clipped fill is drawn over it.
            ColorDrawable colorSecondaryProgress = new ColorDrawable(Color.parseColor("#1Affffff"));
            // ClipDrawable shows a left-anchored part of its fill in proportion to its level, from
            // 0 to 10000; a progress bar sets that level from its progress.
            ClipDrawable scaleProgressDrawable = new ClipDrawable(colorProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            Drawable[] results = new Drawable[] { colorSecondaryProgress, scaleProgressDrawable };
            LayerDrawable hkLayer = new LayerDrawable(results);
            // android.R.id.background and android.R.id.progress are the layer ids that ProgressBar
            // looks up to find the track and the fill.
            hkLayer.setId(0, android.R.id.background);
            hkLayer.setId(1, android.R.id.progress);
            return hkLayer;
        }

        @Override
        public void applyImageTint(ImageView view) {
        }

    }

    static class DefaultTheme implements ThemeStyle {
        private static final String PRIMARY_COLOR = "#ffe154";
        private static final String COLOR_TEXT = "#3B393F"; // Dark Gray
        private static final String ACCENT_COLOR = "#1A74B4"; // Blue
        private static final String MASK_COLOR = "#E6504943";

        public int getPrimaryColor() {
            return Color.parseColor(PRIMARY_COLOR);
        }

        @Override
        public void applyTitleStyle(TextView view) {
            // Set explicitly because the paint flag otherwise keeps whatever value it had before.
            view.getPaint().setFakeBoldText(false);
            view.setTextColor(Color.WHITE);
        }

        @Override
        public int getSecondaryTextColor() {
            return Color.WHITE;
        }

        @Override
        public void applyBodyStyle(TextView view) {
            view.getPaint().setFakeBoldText(false);
            view.setTextColor(Color.BLACK);
        }

        @Override
        public int getTextColor() {
            return Color.parseColor(COLOR_TEXT);
        }

        @Override
        public int getAccentColor() {
            return Color.parseColor(ACCENT_COLOR);
        }

        @Override
        public int getMaskColor() {
            return Color.parseColor(MASK_COLOR);
        }

        @Override
        public Drawable createBackground(Context context) {
            ColorDrawable colorProgress = new ColorDrawable(Color.parseColor("#99FFFFFF"));
            ColorDrawable colorSecondaryProgress = new ColorDrawable(Color.parseColor("#26ffffff"));
            ClipDrawable scaleProgressDrawable = new ClipDrawable(colorProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            Drawable[] results = new Drawable[] { colorSecondaryProgress, scaleProgressDrawable };
            LayerDrawable hkLayer = new LayerDrawable(results);

            hkLayer.setId(0, android.R.id.background);
            hkLayer.setId(1, android.R.id.progress);

            return hkLayer;
        }

        @Override
        public void applyImageTint(ImageView view) {
            Drawable drawable = view.getDrawable();
            if (drawable != null) {
                // SRC_ATOP keeps the drawable's alpha shape and paints it white.
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }

            Drawable colorBg = view.getBackground();
            // Only GradientDrawable backgrounds are recolored, using a color resource looked up by
            // its numeric id.
            if (colorBg != null && colorBg instanceof GradientDrawable) {
                GradientDrawable drawableBg = (GradientDrawable) colorBg;
                drawableBg.setColor(view.getResources().getColor(2131755866));
            }
        }

    }

}
