/*
 * Builds a hidden sign-in tip (image, text and sign-in button) in code and attaches it to the
 * given page root. The page fills in the image and text through the setters and switches the tip
 * on and off with setVisibility.
 */
package com.zaltatro.ktv.android.common.delegate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.LoginHelper;

/**
 * The "sign in to see this" tip of a page whose content needs an account: an image, a text and a
 * sign-in button, laid over the page's root view. Hidden until the page shows it.
 */
public class ModuleLoginDelegate extends BaseDelegate {

	private final LinearLayout tipLayout;
	private final ImageView tipImage;
	private final TextView tipText;

	public ModuleLoginDelegate(KtvBaseFragment fragment, View root) {
		super(fragment);
		Context ctx = root.getContext();
		// Pixels per dp. At density 2.0 the 12 and 16 dp margins become 24 and 32 px, and the
		// button is 320 px wide. The int cast drops fractions, so 12 dp at 1.75 gives 21 px.
		float density = ctx.getResources().getDisplayMetrics().density;
		tipLayout = new LinearLayout(ctx);
		tipLayout.setOrientation(LinearLayout.VERTICAL);
		tipLayout.setGravity(Gravity.CENTER);
		// A clickable tip consumes taps, so touches on it do not fall through to the page views
		// beneath.
		tipLayout.setClickable(true);
		tipImage = new ImageView(ctx);
		tipLayout.addView(tipImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tipText = new TextView(ctx);
		tipText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = (int) (12 * density);
		tipLayout.addView(tipText, textParams);
		Button loginButton = new Button(ctx);
		loginButton.setText("登录");
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (160 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = (int) (16 * density);
		tipLayout.addView(loginButton, buttonParams);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginHelper.startLogin(v.getContext());
			}
		});
		tipLayout.setVisibility(View.GONE);
		// Frame and relative roots get the tip added last and full size, so it is drawn over the
		// page. Any other ViewGroup gets it at index 0. A root that is not a ViewGroup gets no
		// tip, and the setters then change views that are never on screen.
		if (root instanceof FrameLayout || root instanceof android.widget.RelativeLayout) {
			((ViewGroup) root).addView(tipLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (root instanceof ViewGroup) {
			// A linear root stacks the tip under the page's views; it still fills the rest.
			((ViewGroup) root).addView(tipLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setTipImage(int drawableRes) {
		tipImage.setImageResource(drawableRes);
	}

	public void setTipText(String text) {
		tipText.setText(text);
	}

	public void setVisibility(int visibility) {
		tipLayout.setVisibility(visibility);
	}

	/**
	 * Reads only the tip's own flag, so it can be true while the root itself is hidden.
	 */
	public boolean isShown() {
		return tipLayout.getVisibility() == View.VISIBLE;
	}
}
