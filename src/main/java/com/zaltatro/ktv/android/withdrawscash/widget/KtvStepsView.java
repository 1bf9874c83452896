/*
 * Shows step progress in two rows: a KtvStepsViewIndicator on top and a row of equally wide labels
 * below. The setters return this so they can be chained; setLabels fixes the indicator's step
 * count, and build() then makes one label per entry and puts the indicator at currentStep. After
 * build, setCurrentStep moves the progress and redraws.
 */
package com.zaltatro.ktv.android.withdrawscash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The progress of the withdraw safety steps: a line of step marks (the indicator) over the steps'
 * labels. It is set up with the chained setters and build(); setCurrentStep moves the progress.
 */
public class KtvStepsView extends LinearLayout {
	private final KtvStepsViewIndicator indicator;
	private final LinearLayout labelsLayout;
	private String[] labels = new String[0];
	private int labelColor;
	private int currentStep;

	public KtvStepsView(Context context) {
		this(context, null);
	}

	public KtvStepsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		indicator = new KtvStepsViewIndicator(context, null);
		addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		labelsLayout = new LinearLayout(context);
		labelsLayout.setOrientation(HORIZONTAL);
		addView(labelsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public KtvStepsView setLabels(String[] labels) {
		// A null array becomes an empty one, so build and the step count never see null; the step
		// count is the label count.
		this.labels = labels == null ? new String[0] : labels;
		indicator.setStepNum(this.labels.length);
		return this;
	}

	public String[] getLabels() {
		return labels;
	}

	/** Marks the step as reached (selected) or not. */
	public KtvStepsView setStepSelected(int step, boolean selected) {
		// Passing false changes nothing; true records the step and hands it to the indicator, and
		// build later uses it as the starting step.
		if (selected) {
			currentStep = step;
			indicator.setCurrentStep(step, false);
		}
		return this;
	}

	public KtvStepsView setStepDrawable(int drawableRes) {
		indicator.setStepCompletedIcon(drawableRes);
		return this;
	}

	public KtvStepsView setLineWidth(int width) {
		indicator.setBarLineHeight(width);
		return this;
	}

	public KtvStepsView setProgressColor(int color) {
		indicator.setProgressColor(color);
		return this;
	}

	public KtvStepsView setLabelColor(int color) {
		this.labelColor = color;
		return this;
	}

	public KtvStepsView setLineColor(int color) {
		indicator.setBarColor(color);
		return this;
	}

	/** Lays out the labels under the step marks. */
	public void build() {
		// Old labels are removed first, so calling build again does not repeat them.
		labelsLayout.removeAllViews();
		for (String label : labels) {
			TextView text = new TextView(getContext());
			text.setText(label);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// A color of 0 is taken as unset and leaves the TextView's default color.
			if (labelColor != 0) {
				text.setTextColor(labelColor);
			}
			labelsLayout.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		indicator.setCurrentStepImmediately(currentStep);
	}

	public void setCurrentStep(int step) {
		// currentStep is kept in step with the indicator so getCurrentStep and a later build agree
		// with what is shown.
		currentStep = step;
		indicator.setCurrentStep(step, true);
		indicator.invalidate();
	}

	public int getCurrentStep() {
		return currentStep;
	}
}
