/*
 * Holds the root, title, subtitle and icon views of one card, each looked up by id in a parent
 * view, and updates them through setters that tolerate null views. Any id that finds no view
 * leaves its field null, and the matching setter then does nothing.
 */
package com.zaltatro.ktv.android.discover.widget;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;

public class CardViewHolder {
    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageViewCompat iconView;

    /**
     * The ids arrive in the order root, subtitle, title, icon, so the subtitle id comes before the
     * title id.
     */
    public CardViewHolder(View parent, int rootId, int subtitleId, int titleId, int iconId) {
        rootView = parent.findViewById(rootId);
        titleView = (TextView) parent.findViewById(titleId);
        subtitleView = (TextView) parent.findViewById(subtitleId);
        iconView = (ImageViewCompat) parent.findViewById(iconId);
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public ImageViewCompat getIconView() {
        return iconView;
    }

    public void setVisible(boolean visible) {
        if (rootView != null) {
            if (visible) {
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
            }
            // The subtitle is hidden on every call, whether the card is being shown or hidden, so
            // calling this after a subtitle was made visible hides it again.
            if (subtitleView != null) {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    public void setSubtitle(String text) {
        if (subtitleView != null) {
            subtitleView.setText(text);
        }
    }

    public void setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setIconResource(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    public void setItemClickListener(View.OnClickListener listener) {
        if (rootView != null) {
            rootView.setOnClickListener(listener);
        }
    }
}
