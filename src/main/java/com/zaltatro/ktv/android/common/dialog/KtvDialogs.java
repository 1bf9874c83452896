/*
 * Static factories for alert, choice, list and loading dialogs. Most public methods pass their
 * arguments to create, which turns each non-empty text into a title, message or button of an
 * AlertDialog. The result then goes to the private show, which shows it unless the context is a
 * finishing Activity. The Fragment forms first turn the fragment into its activity through of, and
 * the create forms stop before showing. The list, option and view dialogs set up their own builder
 * but also end in show. Each method returns its dialog, shown or not.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

/**
 * The module's alert, confirm and loading dialogs. The first button is the positive one, the
 * second the negative one; a button without text is left out, and a null listener just closes the
 * dialog. The show forms show the dialog (not over a finishing activity) and return it; the create
 * forms only build it.
 */
public class KtvDialogs {

	/** Builds a dialog; title and message may be empty. */
	public static AlertDialog create(Context context, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		// Each part is skipped when its text is null or empty. So create(ctx, null, "msg", "OK",
		// l, "", null) gives a dialog with no title and one positive button.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		// A button with text but a null listener still closes the dialog on click, because
		// AlertDialog dismisses after any of its buttons.
		if (!TextUtils.isEmpty(positive)) {
			builder.setPositiveButton(positive, positiveListener);
		}
		if (!TextUtils.isEmpty(negative)) {
			builder.setNegativeButton(negative, negativeListener);
		}
		return builder.create();
	}

	/**
	 * Generic so the caller keeps the concrete type, ProgressDialog or AlertDialog. Over a
	 * finishing Activity the dialog is returned unshown; a context that is not an Activity always
	 * gets show called.
	 */
	private static <D extends Dialog> D show(Context context, D dialog) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return dialog;
		}
		dialog.show();
		return dialog;
	}

	/**
	 * Null when the fragment is null or not attached to an activity, and that null is passed on to
	 * the Context forms unchanged.
	 */
	private static Context of(Fragment fragment) {
		return fragment == null ? null : fragment.getActivity();
	}

	/**
	 * Resource id 0 or a null context gives an empty message instead of a lookup.
	 */
	private static CharSequence text(Context context, int resId) {
		return resId == 0 || context == null ? "" : context.getString(resId);
	}

	// ---- loading ----

	public static ProgressDialog createLoadingDialog(Context context, CharSequence message) {
		// Back closes the loading dialog but a tap outside does not; a null message becomes empty
		// text.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message == null ? "" : message);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static ProgressDialog createLoadingDialog(Context context, int messageResId) {
		// The id goes through text, so 0 gives an empty message.
		return createLoadingDialog(context, text(context, messageResId));
	}

	/**
	 * The same loading dialog under another name; it keeps ProgressDialog's default spinner style.
	 */
	public static ProgressDialog createProgressDialog(Context context, int messageResId) {
		return createLoadingDialog(context, messageResId);
	}

	/**
	 * Builds, then shows; showLoading and showProgressDialog below make the same call.
	 */
	public static ProgressDialog showLoadingDialog(Context context, CharSequence message) {
		return show(context, createLoadingDialog(context, message));
	}

	public static ProgressDialog showLoading(Context context, CharSequence message) {
		return showLoadingDialog(context, message);
	}

	public static ProgressDialog showProgressDialog(Context context, CharSequence message) {
		return showLoadingDialog(context, message);
	}

	/**
	 * With no listener, the button only closes the tip.
	 */
	public static AlertDialog showTipDialog(Context context, CharSequence message) {
		return show(context, create(context, null, message, "确定", null, null, null));
	}

	/**
	 * The seven-argument show, showConfirm, showConfirmDialog, showDialog, showMessageDialog,
	 * showTitleDialog, showTwoButtonDialog and showChoiceDialog forms all build the same way; only
	 * their names differ.
	 */
	public static AlertDialog show(Context context, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, title, message, positive, positiveListener, negative, negativeListener));
	}

	/**
	 * The six-argument forms pass a null title, which create leaves out. The six-argument
	 * showMessageDialog is the one form that can differ; see there.
	 */
	public static AlertDialog show(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, null, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showConfirm(Context context, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, title, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showConfirm(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, null, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, title, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showConfirmDialog(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, null, message, positive, positiveListener, negative, negativeListener));
	}

	/**
	 * Three choices: the listener hears which = 0 for the first and 1 for the middle one; the last
	 * goes to cancelListener.
	 */
	public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
			CharSequence first, CharSequence middle, CharSequence last,
			final DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {
		// The first text goes on the positive button, and its clicks are reported as which = 0
		// instead of the platform's positive code. With a null listener the button gets no
		// listener and just closes.
		AlertDialog dialog = create(context, title, message, first, listener == null ? null : new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				listener.onClick(d, 0);
			}
		}, last, cancelListener);
		// The middle button is the neutral one and exists only for non-empty text. It is added
		// after create, which knows only two buttons, and it reports which = 1.
		if (!TextUtils.isEmpty(middle)) {
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, middle, listener == null ? null : new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					listener.onClick(d, 1);
				}
			});
		}
		// For example, with first "Save", middle "Discard" and last "Cancel", tapping Discard
		// calls listener with 1. Tapping Cancel calls cancelListener with the platform's negative
		// code.
		return show(context, dialog);
	}

	public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, title, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showDialog(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, null, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showMessageDialog(Context context, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, title, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showMessageDialog(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		// With no negative text and no negative listener, the arguments shift: message becomes the
		// title, positive the body, and the OK button gets positiveListener. So (ctx, "Tip",
		// "Saved", l, "", null) shows title Tip, body Saved and one button.
		if (TextUtils.isEmpty(negative) && negativeListener == null) {
			// (title, message, listener, "", null), as the record page's tips call it: one "OK" button
			return show(context, create(context, message, positive, "确定", positiveListener, null, null));
		}
		// Otherwise this builds like the other six-argument forms.
		return show(context, create(context, null, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showTitleDialog(Context context, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, title, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showTitleDialog(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, null, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showTwoButtonDialog(Context context, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, title, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showTwoButtonDialog(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, null, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showChoiceDialog(Context context, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, title, message, positive, positiveListener, negative, negativeListener));
	}

	public static AlertDialog showChoiceDialog(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return show(context, create(context, null, message, positive, positiveListener, negative, negativeListener));
	}

	/**
	 * Two choices with one listener: which is 0 for the first button and 1 for the second.
	 */
	public static AlertDialog showChoiceDialog(Context context, CharSequence title, CharSequence message,
			CharSequence first, CharSequence second, final DialogInterface.OnClickListener listener) {
		// Both wrappers report a fixed index, 0 for the first (positive) button and 1 for the
		// second (negative), instead of the platform's button codes. With no listener they dismiss
		// the dialog themselves.
		DialogInterface.OnClickListener firstListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onClick(dialog, 0);
				} else {
					dialog.dismiss();
				}
			}
		};
		DialogInterface.OnClickListener secondListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onClick(dialog, 1);
				} else {
					dialog.dismiss();
				}
			}
		};
		return show(context, create(context, title, message, first, firstListener, second, secondListener));
	}

	/**
	 * Built only; the caller decides when to show it.
	 */
	public static AlertDialog createConfirmDialog(Context context, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return create(context, title, message, positive, positiveListener, negative, negativeListener);
	}

	public static AlertDialog createConfirmDialog(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return create(context, null, message, positive, positiveListener, negative, negativeListener);
	}

	/** A message with one "OK" button. */
	public static AlertDialog showConfirmDialog(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
		// This and the six one-button forms after it (showMessageDialog, showMessage,
		// showOneButtonDialog, showAlert, showAlertDialog, showTipDialog) are identical: no title
		// and an OK button with the given listener.
		return show(context, create(context, null, message, "确定", listener, null, null));
	}

	/** A message with one "OK" button. */
	public static AlertDialog showMessageDialog(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
		return show(context, create(context, null, message, "确定", listener, null, null));
	}

	/** A message with one "OK" button. */
	public static AlertDialog showMessage(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
		return show(context, create(context, null, message, "确定", listener, null, null));
	}

	/** A message with one "OK" button. */
	public static AlertDialog showOneButtonDialog(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
		return show(context, create(context, null, message, "确定", listener, null, null));
	}

	/** A message with one "OK" button. */
	public static AlertDialog showAlert(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
		return show(context, create(context, null, message, "确定", listener, null, null));
	}

	/** A message with one "OK" button. */
	public static AlertDialog showAlertDialog(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
		return show(context, create(context, null, message, "确定", listener, null, null));
	}

	/** A message with one "OK" button. */
	public static AlertDialog showTipDialog(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
		return show(context, create(context, null, message, "确定", listener, null, null));
	}

	public static AlertDialog showConfirmDialog(Fragment fragment, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		// The Fragment forms resolve the activity through of and call the Context form of the same
		// name. A detached fragment therefore reaches create with a null context.
		return showConfirmDialog(of(fragment), title, message, positive, positiveListener, negative, negativeListener);
	}

	public static AlertDialog showConfirmDialog(Fragment fragment, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return showConfirmDialog(of(fragment), message, positive, positiveListener, negative, negativeListener);
	}

	public static AlertDialog showTwoButtonDialog(Fragment fragment, CharSequence title, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return showTwoButtonDialog(of(fragment), title, message, positive, positiveListener, negative, negativeListener);
	}

	public static AlertDialog showTwoButtonDialog(Fragment fragment, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return showTwoButtonDialog(of(fragment), message, positive, positiveListener, negative, negativeListener);
	}

	public static AlertDialog showConfirmDialog(Fragment fragment, CharSequence message, DialogInterface.OnClickListener listener) {
		return showConfirmDialog(of(fragment), message, listener);
	}

	public static AlertDialog showMessageDialog(Fragment fragment, CharSequence message, DialogInterface.OnClickListener listener) {
		return showMessageDialog(of(fragment), message, listener);
	}

	/** A list of options; a tap reaches the listener's onOptionClick, a cancel its onNegativeClick. */
	public static AlertDialog showOptionDialog(Context context, CharSequence title, final String[] options,
			final com.zaltatro.common.dialog8.DialogListener listener) {
		// This builder has no buttons, so the only ways out are an item tap or a cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before the listener runs. A dismiss does not fire the
				// cancel listener below, so an item tap never also reports onNegativeClick.
				dialog.dismiss();
				if (listener != null) {
					// which is the tapped row's index into options, so options[which] is the text
					// that row shows.
					listener.onOptionClick(new com.zaltatro.common.dialog8.DialogOption(which, options[which]));
				}
			}
		});
		// Back or a tap outside cancels the dialog and reports onNegativeClick; with a null
		// listener, cancelling just closes it.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onNegativeClick();
				}
			}
		});
		// Goes through show like the rest, so over a finishing activity the list is returned
		// unshown.
		return show(context, builder.create());
	}

	/** A dialog showing the views one under another, with an optional button. */
	public static Dialog showViewDialog(Context context, CharSequence title, CharSequence buttonText,
			DialogInterface.OnClickListener listener, android.view.View[] views) {
		// Views are stacked top to bottom in array order. None may already have a parent, since
		// addView throws for a view that has one.
		android.widget.LinearLayout content = new android.widget.LinearLayout(context);
		content.setOrientation(android.widget.LinearLayout.VERTICAL);
		if (views != null) {
			for (android.view.View view : views) {
				if (view != null) {
					content.addView(view);
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// Without button text there is no button, and the dialog closes only by being cancelled.
		if (!TextUtils.isEmpty(buttonText)) {
			builder.setPositiveButton(buttonText, listener);
		}
		return show(context, builder.create());
	}

	// ---- list ----

	/** The options as a list dialog; views given are shown above the list. */
	public static AlertDialog showOptionDialog(Context context, CharSequence title, String[] options,
			com.zaltatro.common.dialog8.DialogListener listener, android.view.View... headerViews) {
		// A call that passes no header views matches the four-argument showOptionDialog first,
		// since Java tries varargs overloads last. Only calls that pass views reach this one.
		return showListDialog(context, title, options, listener, headerViews);
	}

	public static AlertDialog showOptionsDialog(Context context, CharSequence title, String[] options,
			com.zaltatro.common.dialog8.DialogListener listener, android.view.View... headerViews) {
		// Same as showOptionDialog with views; the String[] options are passed on as a
		// CharSequence[].
		return showListDialog(context, title, options, listener, headerViews);
	}

	/**
	 * A list of options under an optional title; a tap reports the option (its index and text) and
	 * closes the dialog, a cancel reports the negative click. Views given are shown above the list.
	 */
	public static AlertDialog showListDialog(Context context, CharSequence title, final CharSequence[] options,
			final com.zaltatro.common.dialog8.DialogListener listener, android.view.View... headerViews) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// With header views the title is built by hand. setCustomTitle replaces the plain title,
		// so the title text is added again as the first header row, followed by the non-null
		// views.
		if (headerViews != null && headerViews.length > 0) {
			android.widget.LinearLayout header = new android.widget.LinearLayout(context);
			header.setOrientation(android.widget.LinearLayout.VERTICAL);
			if (!TextUtils.isEmpty(title)) {
				// the views take the title's place: the title goes above them
				android.widget.TextView titleView = new android.widget.TextView(context);
				titleView.setText(title);
				header.addView(titleView);
			}
			for (android.view.View v : headerViews) {
				if (v != null) {
					header.addView(v);
				}
			}
			builder.setCustomTitle(header);
		}
		// A null options array becomes an empty list, so there is no row and the click handler,
		// which reads options[which], never runs.
		builder.setItems(options == null ? new CharSequence[0] : options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onOptionClick(new com.zaltatro.common.dialog8.DialogOption(which, options[which]));
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onNegativeClick();
				}
			}
		});
		return show(context, builder.create());
	}
}
