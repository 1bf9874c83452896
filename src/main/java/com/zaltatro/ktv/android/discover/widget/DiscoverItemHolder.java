/*
 * Looks up up to four child views of a list item by the ids given to the constructor and keeps
 * them for later binding. Each setter writes text, an icon, visibility or a click handler, and
 * does nothing when its view was not found, so layouts that lack some of these ids can still be
 * bound.
 */
package com.zaltatro.ktv.android.discover.widget;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;

public class DiscoverItemHolder {

    private View container;

    private ImageViewCompat iconView;

    private TextView titleView;

    private TextView messageView;

    /**
     * The ids come in the order container, message, title, icon, which differs from the field
     * order. A view of the wrong type under an id makes its cast throw ClassCastException here.
     */
    public DiscoverItemHolder(View currentView, int container, int messageViewId,
            int titleViewId,
            int iconViewId) {
        this.container = currentView.findViewById(container);
        this.titleView = (TextView) currentView.findViewById(titleViewId);
        this.messageView = (TextView) currentView.findViewById(messageViewId);
        this.iconView = (ImageViewCompat) currentView.findViewById(iconViewId);
    }

    public View getContainer() {
        return container;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public ImageViewCompat getIconView() {
        return iconView;
    }

    /**
     * Hiding uses GONE, so the container takes no layout space. The message view is hidden on
     * every call, even when showing, so callers who want it must make it visible again, for
     * example through getMessageView. When the container is null, the message view is left
     * untouched.
     */
    public void setContainerVisible(boolean visible) {
        if(null == container) {
            return;
        }

        if(visible) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
        if(null != messageView) {
            messageView.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        if(null == messageView) {
            return;
        }

        messageView.setText(message);
    }

    public void setTitle(String title) {
        if(null == titleView) {
            return;
        }

        titleView.setText(title);
    }

    public void setIconResource(int resourceId) {
        if(null == iconView) {
            return;
        }

        this.iconView.setImageResource(resourceId);
    }

    public void setContainerClickListener(View.OnClickListener onClickListener) {
        if(null == container) {
            return;
        }
        container.setOnClickListener(onClickListener);
    }
}
