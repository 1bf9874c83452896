/*
 * Full-screen guide popup that shows an image and dismisses when the image or either of two other
 * views is tapped. On construction it sizes a top spacer to the status bar height and sets the
 * image's bottom margin from two flags in GuidePreferences. The flags are read once, so a popup
 * built earlier does not follow later preference changes.
 */
package com.zaltatro.ktv.android.record.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.helper.GuidePreferences;

public class GuidePopup extends PopupWindow implements View.OnClickListener {
    private Context context;

    private View contentView;

    private ImageView guideImage;

    /**
     * Source of the two guide-shown flags that choose the image margin in adjustLayout.
     */
    private GuidePreferences screenHelper;
    
    public GuidePopup(Context context) {
        super(context);

        this.context = context;

        screenHelper = new GuidePreferences();

        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.mr, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);

        // initViews has to come first, because adjustLayout reads guideImage, which is still null
        // until initViews assigns it.
        initViews();
        
        adjustLayout();
    }
    
    /**
     * Runs only from the constructor, after the content view is inflated and guideImage is found.
     */
    private void adjustLayout() {
        View view = contentView.findViewById(R.id.bad);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Writes the height straight into the existing params without calling requestLayout. The
        // value is applied because this runs before the popup is shown or measured.
        params.height = DisplayUtils.getStatusBarHeight(context);
        
        // The lyric flag is tested first, so when both flags are set the margin is 97 dp and not
        // 179 dp. Only the case of chorus shown and lyric not shown gives 179.
        if (screenHelper.isLyricGuideShown()) {
            ViewGroup.MarginLayoutParams imgParams = (ViewGroup.MarginLayoutParams) guideImage
                    .getLayoutParams();
            imgParams.bottomMargin = NetworkUtils2.dip2px(context, 97.0F);
            guideImage.requestLayout();
        } else if (screenHelper.isChorusGuideShown()) {
            ViewGroup.MarginLayoutParams imgParams = (ViewGroup.MarginLayoutParams) guideImage
                    .getLayoutParams();
            imgParams.bottomMargin = NetworkUtils2.dip2px(context, 179.0F);
            guideImage.requestLayout();
        } else {
            // When neither flag is set, the margin is the same 97 dp as in the lyric case.
            ViewGroup.MarginLayoutParams imgParams = (ViewGroup.MarginLayoutParams) guideImage
                    .getLayoutParams();
            imgParams.bottomMargin = NetworkUtils2.dip2px(context, 97.0F);
            guideImage.requestLayout();
        }
    }

    /**
     * The image is both stored for adjustLayout and made a dismiss target, so tapping it closes
     * the popup.
     */
    private void initViews() {
        guideImage = (ImageView) contentView.findViewById(R.id.bbo);

        contentView.findViewById(R.id.bbl).setOnClickListener(this);
        contentView.findViewById(R.id.bbm).setOnClickListener(this);
        contentView.findViewById(R.id.bbo).setOnClickListener(this);
    }

    public void showAt(View parent) {
        // Places the window at the parent window's origin, where its MATCH_PARENT size fills the
        // window.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // All three registered views simply close the popup, and the click is not reported
        // anywhere.
        dismiss();
    }
}
