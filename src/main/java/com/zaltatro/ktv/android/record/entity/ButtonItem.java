package com.zaltatro.ktv.android.record.entity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.android.record.view.KtvEffectImageView;

/**
 * The views of one button of the record toolbar. An item made with the empty constructor has a
 * null {@link #rootView} and is skipped by the toolbar's loops.
 */
public class ButtonItem {
    public View rootView;
    /** Pressed layer over the button. */
    public KtvEffectImageView pressLayout;
    /** Indicator under the title, shown while selected. */
    public KtvEffectImageView pressIndicator;
    public TextView titleView;
    public ImageView iconView;
    /** Background shown while the button is selected. */
    public View selectedBackground;

    public ButtonItem() {
    }

    /**
     * A button whose parts have their own ids inside the parent view.
     */
    public ButtonItem(View parent, int rootId, int pressId, int backgroundId, int titleId, int iconId, int highlightId) {
        rootView = parent.findViewById(rootId);
        if (rootView == null) {
            return;
        }
        pressLayout = find(parent, pressId, KtvEffectImageView.class);
        pressIndicator = find(parent, highlightId, KtvEffectImageView.class);
        selectedBackground = parent.findViewById(backgroundId);
        titleView = find(parent, titleId, TextView.class);
        iconView = find(parent, iconId, ImageView.class);
    }

    /**
     * A button inflated from the common item layout: its parts are found by kind, in layout order
     * (first effect image = press layer, second = indicator, first text = title, first other image
     * = icon, first plain view = selected background).
     */
    public ButtonItem(View parent, int rootId, int iconRes, String title) {
        rootView = parent.findViewById(rootId);
        if (rootView == null) {
            return;
        }
        collect(rootView);
        if (titleView != null) {
            titleView.setText(title);
        }
        if (iconView != null) {
            iconView.setImageResource(iconRes);
        }
    }

    private void collect(View view) {
        if (view instanceof KtvEffectImageView) {
            if (pressLayout == null) {
                pressLayout = (KtvEffectImageView) view;
            } else if (pressIndicator == null) {
                pressIndicator = (KtvEffectImageView) view;
            }
        } else if (view instanceof TextView) {
            if (titleView == null) {
                titleView = (TextView) view;
            }
        } else if (view instanceof ImageView) {
            if (iconView == null) {
                iconView = (ImageView) view;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        } else if (view != rootView && selectedBackground == null) {
            selectedBackground = view;
        }
    }

    private static <T> T find(View parent, int id, Class<T> type) {
        View view = parent.findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }
}
