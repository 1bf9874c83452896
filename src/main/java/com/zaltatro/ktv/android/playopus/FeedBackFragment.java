/*
 * Report screen that lets the user pick one reason, type a description and contact details, and
 * send them to one of four report requests. onViewCreated reads the arguments that fix reportCate
 * and the target ids. initViews then shows the option rows that category uses and checks the first
 * reason. bindListeners wires the rows, the 140-character limit on the description and the submit
 * button. onClick keeps reasonType and the checkmarks in step, and submitReport picks the request
 * by reportCate, showing a loading state that each of its callbacks hides before it toasts a
 * result or closes the screen.
 */
package com.zaltatro.ktv.android.playopus;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.live.protocol.ReportLiveRoomProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.chat.ReportProtocol;
import com.zaltatro.ktv.android.protocol.opus.OpusReportProtocol;
import com.zaltatro.ktv.android.protocol.player.AlbumReportRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class FeedBackFragment extends KtvBaseTitleFragment implements
		OnClickListener {

	private EditText contentEdit;
	private EditText contactEdit;
	private Button submitButton;
	private TextView wordCount;

	/**
	 * Each row maps to a fixed code in onClick: reasonOne sends 1, reasonTwo 2, reasonThree 3, and
	 * so on up to reasonEight sending 8, even though reasonFour is looked up before reasonThree in
	 * initViews. Only one row shows a checkmark at a time.
	 */
	private SkinTextWithDrawable reasonOne;
	private SkinTextWithDrawable reasonTwo;
	private SkinTextWithDrawable reasonThree;
	private SkinTextWithDrawable reasonFour;
	private SkinTextWithDrawable reasonFive;

	/**
	 * Reset to unchecked in initViews only when reportCate is 1, the case where optionsLayout is
	 * made visible.
	 */
	private SkinTextWithDrawable reasonSix;
	private SkinTextWithDrawable reasonSeven;

	/** 选项父布局 */
	private View optionsLayout;
	/** 提示布局 */
	private View hintLayout;
	/** 分割线布局 */
	private View hintView;
	/** 其他选项 */
	private SkinTextWithDrawable reasonEight;

	/**
	 * Target of a category 1 report; 0 means it was not passed, and onViewCreated then closes the
	 * screen.
	 */
	private long opusId = 0;

	/** 举报的类型。1-类型是歌曲试听 2-类型为专辑 */
	private int reportCate = 1;

	/** 专辑Id */
	private long albumId;
	/** 专辑地址 */
	private String albumUrl;
	/** 上传时间 */
	private long uploadTime;
	/** 拥有者Id */
	private int ownerId;

	/** 播放端 ID */
	private int playerId;
	/** 目标用户ID */
	private int targetId;
	/**
	 * Sent with playerId and targetId for a category 3 report; a value of 0 closes the screen in
	 * onViewCreated.
	 */
	private long comparisonValue;

	/** 直播房间ID */
	private int roomId;
	/** 举报接口的类型 不能为空 */
	private int reasonType = -1;

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int resId = R.layout.cz;
		return inflater.inflate(resId, container, false);

	}

	/**
	 * Set from the fromType argument only when that key is present, otherwise it stays 0. A value
	 * of 1 hides optionsLayout and shows hintLayout and hintView in initViews.
	 */
	private int fromType;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		Bundle bundle = getArguments();

		// Defaults to 1 when absent. The category decides which id must be non-zero below and
		// which request submitReport sends: 1 needs opusId, 2 albumId, 3 comparisonValue, and 4
		// uses roomId with no id check.
		reportCate = bundle.getInt("report_cate", 1);
		if (bundle != null && bundle.containsKey("fromType")) {
			fromType = bundle.getInt("fromType");
		}
		albumId = bundle.getLong("albumId", 0);
		albumUrl = bundle.getString("albumUrl");
		uploadTime = bundle.getLong("uploadTime");
		ownerId = bundle.getInt("onwerId");

		playerId = bundle.getInt("playerId");
		targetId = bundle.getInt("targetId");
		comparisonValue = bundle.getInt("comparisonvalue");
		roomId = bundle.getInt("ROOM_ID");

		opusId = bundle.getLong("PLAY_OPUS_ID_KEY", 0);

		// A category whose target id is 0 is closed through finish(true); category 4 and any other
		// value are not checked here.
		if (reportCate == 1 && opusId == 0) {// 试听举报,但播放id为null
			finish(true);
		} else if ((reportCate == 2 && albumId == 0)) { // 专辑举报,但专辑id为null
			finish(true);
		} else if (reportCate == 3 && comparisonValue == 0) {
			finish(true);

		}

		// initViews must run before bindListeners, because bindListeners dereferences the views
		// that initViews looks up.
		initViews(view);

		bindListeners(view);

	}

	private void initViews(View containerView) {

		// The title delegate is set up before getTitleBar is read and given its title.
		setupTitleBar();

		getTitleBar().setTitle("举报");
		getTitleBar().refresh();

		contentEdit = (EditText) containerView.findViewById(R.id.qw);
		contactEdit = (EditText) containerView.findViewById(R.id.qx);
		submitButton = (Button) containerView.findViewById(R.id.r0);
		wordCount = (TextView) containerView.findViewById(R.id.qv);
		reasonOne = (SkinTextWithDrawable) containerView
				.findViewById(R.id.qk);

		reasonTwo = (SkinTextWithDrawable) containerView
				.findViewById(R.id.ql);

		reasonFour = (SkinTextWithDrawable) containerView
				.findViewById(R.id.qm);

		reasonThree = (SkinTextWithDrawable) containerView
				.findViewById(R.id.qn);

		reasonFive = (SkinTextWithDrawable) containerView
				.findViewById(R.id.qt);

		optionsLayout = containerView.findViewById(R.id.qo);

		reasonSix = (SkinTextWithDrawable) containerView
				.findViewById(R.id.qp);

		reasonSeven = (SkinTextWithDrawable) containerView
				.findViewById(R.id.qq);

		hintView = containerView.findViewById(R.id.qy);// 分隔线
		hintLayout = containerView.findViewById(R.id.qr);// 提示布局

		reasonEight = (SkinTextWithDrawable) containerView
				.findViewById(R.id.qs);

		// 默认选中第1项
		reasonType = 1;
		// reasonType starts at -1 and is set to 1 here together with reasonOne's checkmark.
		// onClick only ever assigns 1 to 8, so the submit check on reasonType < 0 does not trip
		// once this has run.
		setOptionChecked(reasonOne, true);
		setOptionChecked(reasonTwo, false);
		setOptionChecked(reasonFour, false);
		setOptionChecked(reasonThree, false);
		setOptionChecked(reasonFive, false);

		// This runs before the fromType check, so fromType 1 hides optionsLayout even when the
		// category is 1.
		if (reportCate == 1) {
			optionsLayout.setVisibility(View.VISIBLE);
			setOptionChecked(reasonSix, false);
			setOptionChecked(reasonSeven, false);
		}

		if (fromType == 1) {
			optionsLayout.setVisibility(View.GONE);

			hintLayout.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.VISIBLE);

			setOptionChecked(reasonEight, false);
		}

	}

	/**
	 * 默认隐藏软键盘，键盘弹出时平移页面
	 */
	@Override
	public void onInitSoftInputMode() {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private void bindListeners(View view) {

		// All eight reason rows and the three views below go to onClick. The three extra views
		// match no branch there, so a tap on them only hides the keyboard.
		reasonThree.setOnClickListener(this);
		reasonTwo.setOnClickListener(this);
		reasonFour.setOnClickListener(this);
		reasonFive.setOnClickListener(this);
		reasonOne.setOnClickListener(this);
		reasonSix.setOnClickListener(this);
		reasonSeven.setOnClickListener(this);
		reasonEight.setOnClickListener(this);

		view.findViewById(R.id.qu).setOnClickListener(this);// 遮罩
		view.findViewById(R.id.az).setOnClickListener(this);// 返回
		view.findViewById(R.id.qj).setOnClickListener(this);// 标题栏

		// Uses ClickDebounceListener's onThrottledClick hook rather than this fragment's onClick.
		submitButton.setOnClickListener(new ClickDebounceListener() {
			@Override
			public void onThrottledClick(View v) {
				DisplayUtils.hideSoftInput(context);

				if (reasonType < 0) {
					ToastUtils.show(context, "请选择反馈类型");
					return;
				}

				String content = contentEdit.getText().toString().trim();

				// An empty description is rejected only for category 4; the other categories may
				// send an empty string. Both texts are trimmed first, so input made only of
				// whitespace counts as empty.
				if (TextUtils.isEmpty(content) && 4 == reportCate) {
					ToastUtils.show(context, "请填写反馈信息");
					return;
				}

				String contactInfo = contactEdit.getText().toString().trim();

				submitReport(content, reasonType, contactInfo);

			};
		});
		// Only the contact field gets this listener, so the keyboard follows focus for that field
		// alone.
		OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					DisplayUtils.hideSoftInputFrom(context, v);
				} else {
					DisplayUtils.showSoftInputFor(context, v);
				}
			}
		};
		contactEdit.setOnFocusChangeListener(onFocusChangeListener);

		// Caps the description at 140 characters by deleting the characters just before the cursor
		// after each change that goes past the limit.
		contentEdit.addTextChangedListener(new TextWatcher() {
			// charSequence holds the sequence passed to beforeTextChanged, which runs before
			// afterTextChanged for the same edit.
			private CharSequence charSequence;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				charSequence = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = contentEdit.getSelectionStart();
				selectionEnd = contentEdit.getSelectionEnd();
				// The counter first shows the raw length and is overwritten with 140 when the text
				// goes over the limit.
				wordCount.setText(String.valueOf(s.length()));
				if (charSequence.length() > 140 || s.length() > 140) {
					Toast.makeText(getActivity(), "最多只能输入140个字符",
							Toast.LENGTH_SHORT).show();
					wordCount.setText(String.valueOf(140));
					// Removes the characters past 140 ending at the cursor, for example a paste to
					// 141 characters with the cursor at 141 drops character 141. A cursor before
					// the excess would give a negative index here.
					int overflow = Math.max(1, s.length() - 140);
					// Kept before the delete: the delete and setText fire this watcher again, and
					// those passes overwrite the selection fields.
					int cursor = selectionStart - overflow;
					s.delete(cursor, selectionEnd);
					// The trimmed Editable is written back, and setSelection then puts the cursor
					// where the removed characters began.
					contentEdit.setText(s);
					contentEdit.setSelection(cursor);
				}
			}
		});
	}

	/**
	 * Each branch's callback hides the loading shown here, closes the screen only on a true
	 * result, and toasts the server message on failure. Categories 1 and 4 also log a statistics
	 * event with 1 from onSuccess and 0 from onFail. Category 4 closes with finish() instead of
	 * finish(true).
	 */
	private void submitReport(String content, int reasonType,
			String contactInfo) {

		showLoading("请稍后...");

		if (1 == reportCate) {// 举报试听
			OpusReportProtocol opusFeedback = new OpusReportProtocol(context);
			opusFeedback.report(opusId, content, reasonType, contactInfo,
					new OpusReportProtocol.Callback() {

						@Override
						public void onSuccess(Boolean res) {
							KtvStatistics.onEvent(context,
									"ktv_click_trylisten_report", "1");
							if (DebugLog.DEBUG) {
								DebugLog.log("feedback success");
							}
							// A false result shows the failure and the screen stays for a retry.
							hideLoading();
							if (res) {
								showSuccessToast();
								finish(true);
							} else {
								ToastUtils.show(context, "举报失败，请重试");
							}
						}

						@Override
						public void onFail(int code, String msg, ProtocolError error) {
							KtvStatistics.onEvent(context,
									"ktv_click_trylisten_report", "0");

							if (DebugLog.DEBUG) {
								DebugLog.log("feedback fail:" + msg);
							}
							hideLoading();
							ToastUtils.show(context, msg);

						}
					});
		} else if (2 == reportCate) {// 举报专辑

			AlbumReportRequest albumFeedback = new AlbumReportRequest(context);

			// Album reports also send albumUrl, uploadTime and ownerId, taken from the arguments.
			albumFeedback.reportAlbum(albumId, albumUrl, uploadTime, ownerId,
					content, reasonType, contactInfo,
					new AlbumReportRequest.Callback() {

						@Override
						public void onSuccess(Boolean res) {

							if (DebugLog.DEBUG) {
								DebugLog.log("album feedback success");
							}
							hideLoading();
							if (res) {
								showSuccessToast();
								finish(true);
							} else {
								ToastUtils.show(context, "举报失败，请重试");
							}
						}

						@Override
						public void onFail(int code, String msg, ProtocolError error) {

							if (DebugLog.DEBUG) {
								DebugLog.log("album feedback fail:" + msg);
							}
							hideLoading();
							ToastUtils.show(context, msg);

						}
					});

		} else if (3 == reportCate) {// 举报聊天

			ReportProtocol reportProtocol = new ReportProtocol(context);

			// Here contactInfo comes before content, the reverse of the order the other three
			// requests take.
			reportProtocol.report(playerId, targetId, comparisonValue,
					reasonType, contactInfo, content, new ReportProtocol.Callback() {

						@Override
						public void onSuccess(Boolean res) {
							if (DebugLog.DEBUG) {
								DebugLog.log("chat feedback success");
							}
							hideLoading();
							if (res) {
								showSuccessToast();
								finish(true);
							} else {
								ToastUtils.show(context, "举报失败，请重试");
							}

						}

						@Override
						public void onFail(int code, String msg, ProtocolError error) {

							if (DebugLog.DEBUG) {
								DebugLog.log("chat feedback fail:" + msg);
							}
							hideLoading();
							ToastUtils.show(context, msg);
						}
					});
		} else if (4 == reportCate) {// 直播

			ReportLiveRoomProtocol protocol = new ReportLiveRoomProtocol(
					context);
			protocol.request(roomId, content, reasonType, contactInfo,
					new ReportLiveRoomProtocol.Callback() {

						@Override
						public void onSuccess(Boolean res) {
							KtvStatistics.onEvent(context,
									"ktv_live_listener_report_ok", "1");

							if (DebugLog.DEBUG) {
								DebugLog.log("feedback success");
							}
							hideLoading();
							if (res) {
								showSuccessToast();
								finish();
							} else {
								ToastUtils.show(context, "举报失败，请重试");
							}
						}

						@Override
						public void onFail(int code, String msg, ProtocolError error) {
							KtvStatistics.onEvent(context,
									"ktv_live_listener_report_ok", "0");

							if (DebugLog.DEBUG) {
								DebugLog.log("feedback fail:" + msg);
							}
							hideLoading();
							ToastUtils.show(context, msg);

						}
					});

		} else {
			// Any other category sends nothing and only logs an error in debug builds.
			if (DebugLog.DEBUG) {
				DebugLog.logError("举报类型错误");
			}
		}

	}

	/**
	 * Each reason row stores its own code in reasonType and makes its checkmark the only one shown
	 * by clearing the other seven rows. Views not matched here change no state, but they still
	 * close the keyboard at the end.
	 */
	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.qk) {

			reasonType = 1;
			setOptionChecked(reasonOne, true);
			setOptionChecked(reasonTwo, false);
			setOptionChecked(reasonFour, false);
			setOptionChecked(reasonThree, false);
			setOptionChecked(reasonFive, false);

			setOptionChecked(reasonSix, false);
			setOptionChecked(reasonSeven, false);
			setOptionChecked(reasonEight, false);
		} else if (view.getId() == R.id.ql) {

			reasonType = 2;
			setOptionChecked(reasonOne, false);
			setOptionChecked(reasonTwo, true);
			setOptionChecked(reasonFour, false);
			setOptionChecked(reasonThree, false);
			setOptionChecked(reasonFive, false);

			setOptionChecked(reasonSix, false);
			setOptionChecked(reasonSeven, false);
			setOptionChecked(reasonEight, false);
		} else if (view.getId() == R.id.qm) {

			reasonType = 4;
			setOptionChecked(reasonOne, false);
			setOptionChecked(reasonTwo, false);
			setOptionChecked(reasonFour, true);
			setOptionChecked(reasonThree, false);
			setOptionChecked(reasonFive, false);

			setOptionChecked(reasonSix, false);
			setOptionChecked(reasonSeven, false);
			setOptionChecked(reasonEight, false);
		} else if (view.getId() == R.id.qn) {

			reasonType = 3;
			setOptionChecked(reasonOne, false);
			setOptionChecked(reasonTwo, false);
			setOptionChecked(reasonFour, false);
			setOptionChecked(reasonThree, true);
			setOptionChecked(reasonFive, false);

			setOptionChecked(reasonSix, false);
			setOptionChecked(reasonSeven, false);
			setOptionChecked(reasonEight, false);

		} else if (view.getId() == R.id.qt) {
			reasonType = 5;
			setOptionChecked(reasonOne, false);
			setOptionChecked(reasonTwo, false);
			setOptionChecked(reasonFour, false);
			setOptionChecked(reasonThree, false);
			setOptionChecked(reasonFive, true);

			setOptionChecked(reasonSix, false);
			setOptionChecked(reasonSeven, false);
			setOptionChecked(reasonEight, false);

		} else if (view.getId() == R.id.qp) {
			reasonType = 6;
			setOptionChecked(reasonOne, false);
			setOptionChecked(reasonTwo, false);
			setOptionChecked(reasonFour, false);
			setOptionChecked(reasonThree, false);
			setOptionChecked(reasonFive, false);

			setOptionChecked(reasonSix, true);
			setOptionChecked(reasonSeven, false);
			setOptionChecked(reasonEight, false);

		} else if (view.getId() == R.id.qq) {
			reasonType = 7;
			setOptionChecked(reasonOne, false);
			setOptionChecked(reasonTwo, false);
			setOptionChecked(reasonFour, false);
			setOptionChecked(reasonThree, false);
			setOptionChecked(reasonFive, false);

			setOptionChecked(reasonSix, false);
			setOptionChecked(reasonSeven, true);
			setOptionChecked(reasonEight, false);

		} else if (view.getId() == R.id.qs) {
			reasonType = 8;
			setOptionChecked(reasonOne, false);
			setOptionChecked(reasonTwo, false);
			setOptionChecked(reasonFour, false);
			setOptionChecked(reasonThree, false);
			setOptionChecked(reasonFive, false);

			setOptionChecked(reasonSix, false);
			setOptionChecked(reasonSeven, false);
			setOptionChecked(reasonEight, true);

		}

		DisplayUtils.hideSoftInput(context);

	}

	/**
	 * A checked row gets the checkmark drawable at its minimum size on its right side, tinted with
	 * the skin's highlight color. setCompoundDrawables draws with the bounds already set on a
	 * drawable, so setBounds has to come first. Unchecking removes every compound drawable on the
	 * view, on all four sides.
	 */
	private void setOptionChecked(SkinTextWithDrawable view, boolean isChecked) {
		if (isChecked) {
			Drawable drawable = getResources().getDrawable(R.drawable.lr);

			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			SkinManager skinResources = SkinManager.getInstance();

			int lrc = skinResources.getColor(SkinColorKeys.HIGHLIGHT);
			drawable.setColorFilter(skinResources.getColorFilter(lrc));
			view.setCompoundDrawables(null, null, drawable, null);
		} else {
			view.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void onDestroyView() {
		// Hides the keyboard before the base class tears the view down.
		DisplayUtils.hideSoftInput(context);
		super.onDestroyView();
	}

	private void showSuccessToast() {

		// Shows an icon toast with the success text. Each success branch calls it right before
		// closing the screen.
		com.zaltatro.common.toast.IconToast.makeText(context, R.drawable.ni, "举报成功", 0)
				.show();
	}

	/** Puts the screen's title bar into its view. */
	private void setupTitleBar() {
		initTitleDelegate();
	}
}
