/*
 * Full-screen popup that inflates an overlay layout and closes itself when the overlay view is
 * tapped. It takes focus, accepts touches outside its content, and is shown at the top-left of the
 * window that owns the anchor view.
 */
package com.zaltatro.ktv.android.record.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zaltatro.ktv.R;

public class OverlayPopup extends PopupWindow implements View.OnClickListener {

    private Context context;

    private View contentView;


    public OverlayPopup(Context context) {
        super(context);

        this.context = context;
        // Inflated with a null parent, so layout params from the XML root are not applied. The
        // window size is set just below instead.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.ktv_record_overlay_popup,null);
        setContentView(contentView);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);

        // A non-null background is what lets PopupWindow react to touches outside its content on
        // older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        // Focusable, so the popup receives key events and the back key dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        setInputMethodMode(INPUT_METHOD_NEEDED);

        bindClickListeners();
    }

    private void bindClickListeners() {
        // Only this view dismisses the popup on click. Other views in the layout need listeners of
        // their own.
        contentView.findViewById(R.id.overlay_popup).setOnClickListener(this);
    }

    public void showAtAnchor(View anchor){
        // The anchor only supplies the window token. The popup is placed at offset 0,0 with no
        // gravity, whatever the anchor's position.
        showAtLocation(anchor,Gravity.NO_GRAVITY,0,0);
    }


    @Override
    public void onClick(View view) {
        //点击后收起遮罩
        dismiss();
    }
}
