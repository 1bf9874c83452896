/*
 * Caches the child views of one record item so callers reach them through fields instead of
 * repeated lookups. Both view-taking constructors find their views under a given root. The
 * four-argument form finds them inside a container and also sets the effect background and the
 * label text.
 */
package com.zaltatro.ktv.android.record.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.view.KtvEffectImageView;

public class RecordItemHolder {
    public View container;
    public KtvEffectImageView effectImage;
    public View badgeView;
    public TextView label;
    public ImageView icon;
    public KtvEffectImageView highlightImage;

    public RecordItemHolder() {
    }

    /**
     * Looks each id up directly under the root view, so an id that is not found leaves its field
     * null. A view of a different type makes its cast throw.
     */
    public RecordItemHolder(View view, int container, int effectImage, int badgeView, int label, int icon, int highlightImage) {
        this.container = view.findViewById(container);
        this.effectImage = (KtvEffectImageView) view.findViewById(effectImage);
        this.badgeView = view.findViewById(badgeView);
        this.label = (TextView) view.findViewById(label);
        this.icon = (ImageView) view.findViewById(icon);
        this.highlightImage = (KtvEffectImageView) view.findViewById(highlightImage);
    }

    public RecordItemHolder(View view, int containerResId, int effectImageBgResId, String label) {
        this.container = view.findViewById(containerResId);
        // Without the container every field stays null and no lookup or setup runs.
        if (this.container == null) return;
        this.effectImage = (KtvEffectImageView) this.container.findViewById(R.id.record_item_effect_image);
        this.badgeView = this.container.findViewById(R.id.record_item_badge);
        this.label = (TextView) this.container.findViewById(R.id.record_item_label);
        this.highlightImage = (KtvEffectImageView) this.container.findViewById(R.id.record_item_highlight_image);

        // This assumes the effect image and label ids exist inside the container, since neither is
        // null-checked before use.
        this.effectImage.setBackgroundResource(effectImageBgResId);
        this.label.setText(label);
    }
}
