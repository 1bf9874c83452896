package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A confirmation with a "don't ask again" box, coloured and iconed by the caller.
 */
public class CheckableConfirmDialog extends ChoiceDialog {

    /**
     * checked is the box state when a button was tapped; action is 0 for close and 1 for confirm.
     */
    public interface OnResultListener {
        void onResult(boolean checked, int action);
    }

    public CheckableConfirmDialog(Context context) {
        super(context);
    }

    public void setListener(final OnResultListener listener) {
        if (listener == null) {
            setChoiceListener(null);
            return;
        }
        setChoiceListener(new ChoiceListener() {
            @Override
            public void onResult(boolean selected, int choice) {
                listener.onResult(selected, choice);
            }
        });
    }

    /**
     * Shows the dialog on the given colour with the icon (a bitmap resource; others keep the
     * layout's icon at its size), the confirm button text and an optional line below.
     */
    public void showWithText(int bgColor, int iconResId, CharSequence buttonText, CharSequence message) {
        Bitmap icon = null;
        if (iconResId != 0) {
            icon = BitmapFactory.decodeResource(getContext().getResources(), iconResId);
        }
        int width = icon != null ? icon.getWidth() : 0;
        int height = icon != null ? icon.getHeight() : 0;
        setContent(bgColor, icon, buttonText, message, width, height);
    }
}
