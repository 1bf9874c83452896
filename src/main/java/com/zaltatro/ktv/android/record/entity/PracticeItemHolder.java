/*
 * Groups the views of one practice list item so callers can reach its background, divider, title,
 * icon and foreground effect through fields.
 */
package com.zaltatro.ktv.android.record.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.record.view.KtvEffectImageView;

public class PracticeItemHolder {

    public View rootView;
    public KtvEffectImageView backgroundEffect;
    public View divider;
    public TextView titleView;
    public ImageView iconView;

    public KtvEffectImageView foregroundEffect;

    /**
     * Leaves every field null for the caller to fill.
     */
    public PracticeItemHolder() {
    }

    /**
     * Children are looked up inside rootView using fixed resource ids. If rootId is not found,
     * every field stays null and nothing is styled, and iconView is never set by this constructor.
     */
    public PracticeItemHolder(View parent, int rootId, int backgroundId, String title) {
        rootView = parent.findViewById(rootId);
        if (rootView != null) {
            backgroundEffect = (KtvEffectImageView) rootView.findViewById(KtvResources.ViewResourceIds.practiceItemBackground);
            divider = rootView.findViewById(KtvResources.ViewResourceIds.practiceItemDivider);
            titleView = (TextView) rootView.findViewById(KtvResources.ViewResourceIds.practiceItemTitle);
            foregroundEffect = (KtvEffectImageView) rootView.findViewById(KtvResources.ViewResourceIds.practiceItemForeground);
            backgroundEffect.setBackgroundResource(backgroundId);
            titleView.setText(title);
        }
    }

    /**
     * Every view is looked up directly in parent with the caller's ids, without checking for null
     * and without scoping the lookups to rootView.
     */
    public PracticeItemHolder(View parent, int rootId, int backgroundId, int dividerId, int titleId, int iconId,
            int indicatorId) {
        rootView = parent.findViewById(rootId);
        backgroundEffect = (KtvEffectImageView) parent.findViewById(backgroundId);
        divider = parent.findViewById(dividerId);
        titleView = (TextView) parent.findViewById(titleId);
        iconView = (ImageView) parent.findViewById(iconId);
        foregroundEffect = (KtvEffectImageView) parent.findViewById(indicatorId);
    }
}
