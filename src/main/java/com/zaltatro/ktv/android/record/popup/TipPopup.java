/*
 * Full-screen tip popup whose message view both shows text and closes the popup when tapped. The
 * text comes from the layout, from a hint string chosen at construction, from a state code in
 * setMessageByState, or from free text in setMessage. On every dismissal, an optional
 * DismissCallback receives the content view.
 */
package com.zaltatro.ktv.android.record.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.R;

public class TipPopup extends PopupWindow implements View.OnClickListener {
    private Context context;

    private View contentView;

    private TextView messageText;
    /**
     * Fixed at construction; when true, init replaces the layout's default text with the hint
     * string.
     */
    private boolean showHint;
    private DismissCallback dismissListener;
    public TipPopup(Context context){
        // Defaults to no hint, so the message keeps whatever text the layout defines.
        this(context,false);
    }

    public TipPopup(Context context,boolean showHint) {
        super(context);

        this.context = context;
        this.showHint = showHint;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.m4, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);

        init();
    }

    private void init() {
        messageText = (TextView)contentView.findViewById(R.id.b89);

        if (showHint) {
            // Only the hint case sets text here; otherwise the text stays as inflated until a
            // setter is called.
            messageText.setText(R.string.vq);
        }

        // The message view is the close target, so tapping the text dismisses the popup.
        messageText.setOnClickListener(this);

        // The field is read at dismiss time, not captured here, so a callback set after
        // construction still receives the event.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                  dismissListener.onDismissed(contentView);
                }
            }
        });
    }

    /**
     * Maps state codes to strings: 1 and 2 both give y1, 3 gives y8, and any other value, such as
     * 0 or 4, leaves the current text unchanged.
     */
    public void setMessageByState(int state) {
        // Looks the view up again, though init has already stored the same view in messageText.
        messageText = (TextView)contentView.findViewById(R.id.b89);
        if ( state == 1|| state == 2) {
            messageText.setText(context.getString(R.string.y1));
        }else if ( state == 3) {
            messageText.setText(context.getString(R.string.y8));
        }
    }

    public void setMessage(String message) {
        messageText = (TextView)contentView.findViewById(R.id.b89);
        // Overrides any hint or state text set earlier, and the last setter call wins.
        messageText.setText(message);
    }

    public void showAt(View parent) {
        // Places the window at the parent window's origin, where its MATCH_PARENT size fills the
        // window.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setDismissListener(DismissCallback dismissListener) {
        // Passing null turns off the notification, because the dismiss handler checks for null.
        this.dismissListener = dismissListener;
    }

    /**
     * Receives the popup's root content view after each dismissal, whether by the message tap,
     * back, or an outside touch.
     */
    public static interface DismissCallback {
        void onDismissed(View contentView);
    }

}
