/*
 * Shows a floating ad's picture in a title-less dialog with a transparent window, so only the
 * picture is visible. A tap on the picture or outside it closes the dialog. The caller binds the
 * ad with setFloatAd and the picture with setImage, then checks canShow before showing, because
 * canShow needs both.
 */
package com.zaltatro.ktv.android.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zaltatro.dto.sing.main.KtvFloatAd;

/**
 * A floating ad: its picture over the screen; a tap on the picture or outside it closes it.
 */
public class FloatAdDialog extends Dialog {

	private final Context context;
	private final ImageView imageView;
	private KtvFloatAd floatAd;

	public FloatAdDialog(Context context) {
		super(context);
		this.context = context;
		// The no-title feature has to be requested before setContentView below, because Android
		// rejects feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The transparent background replaces the default dialog frame, so only the picture itself
		// appears.
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setCanceledOnTouchOutside(true);
	}

	public void setFloatAd(KtvFloatAd floatAd) {
		this.floatAd = floatAd;
	}

	public KtvFloatAd getFloatAd() {
		return floatAd;
	}

	public void setImage(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	/** Only over a live activity, and only with an ad and its picture. */
	public boolean canShow() {
		if (floatAd == null || imageView.getDrawable() == null) {
			return false;
		}
		// A context that is not an activity always passes here, while an activity passes only
		// while it is not finishing.
		return !(context instanceof Activity) || !((Activity) context).isFinishing();
	}
}
