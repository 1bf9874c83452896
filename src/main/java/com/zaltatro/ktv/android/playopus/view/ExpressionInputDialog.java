/*
 * A comment input dialog that adds a row of exclusive expressions under the text field. When views
 * are bound, the row is filled from KtvExclusiveExpressionUtil's config and marked locked or
 * unlocked, optionally ending with an extra blank item; without config the row is hidden. Tapping
 * an item selects it when unlocked, or opens a reusable ExpressionGuideDialog when locked. Sending
 * formats the typed text and appends a code for the selected expression before handing it to the
 * callback.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.helper.KtvExclusiveExpressionUtil;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.main.entity.KtvExpressionInfo;
import com.zaltatro.ktv.android.playopus.adapter.ExpressionAdapter;
import com.zaltatro.ktv.delegate.CommentInputListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class ExpressionInputDialog extends CommentInputDialog {

	/**
	 * 当前选择的表情View
	 */
	private View selectedView;
	/**
	 * 表情列表
	 */
	private LinearListView expressionList;
	/**
	 * 表情列表Adapter
	 */
	private ExpressionAdapter adapter;
	/**
	 * 当前选择的表情在表情列表中的位置
	 */
	private int selectedPosition = -1;

	public ExpressionInputDialog(Activity activity,
			CommentInputListener callback, boolean isSingle) {
		super(activity, callback, isSingle);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(ResourceIds.LayoutIds.expression_input_dialog, null);
	}

	@Override
	public void bindViews(View root) {
		super.bindViews(root);
		bindEmoticonPager(root);
		bindListeners();
	}

	@Override
	protected void onDismiss() {
		super.onDismiss();
	}

	@Override
	public void onClick(View v) {
		// Send is handled here so the expression code can be appended; every other id goes to the
		// base dialog.
		if (v.getId() == ResourceIds.ViewIds.comment_send) {
			sendComment(v);
		} else {
			super.onClick(v);
		}
	}
	
	private ExpressionGuideDialog guideDialog;

	/**
	 * 加载表情数据
	 * @param root
	 */
	private void bindEmoticonPager(View root) {
		expressionList = root.findViewById(ResourceIds.ViewIds.expression_list);
		adapter = new ExpressionAdapter(activity);

		expressionList.setAdapter(adapter);
		if (DebugLog.isDebug()) {
			DebugLog.log("KTVExclusiveExpressionInputDialog", " KtvExclusiveExpressionUtil.getConfigInfo()：" + KtvExclusiveExpressionUtil.getConfigInfo());
		}
		if (KtvExclusiveExpressionUtil.getConfigInfo() != null) {
			List<KtvExpressionInfo> emojis = KtvExclusiveExpressionUtil.getConfigInfo()
					.getEmojiList();
			if (DebugLog.isDebug()) {
				DebugLog.log("KTVExclusiveExpressionInputDialog", " KtvExclusiveExpressionUtil.getEmojiList()：" + emojis);
			}
			// isUnlocked returning true means the row is shown unlocked; both states log the same
			// event name, with value 2 marking the unlocked case.
			boolean showLockedWindow = KtvExclusiveExpressionUtil
					.isUnlocked(mContext);
			if(showLockedWindow){
				KtvStatistics.onEventWithValue(activity, "Ktv_zhuanshu_comment","2");
				adapter.setLocked(false);
			}else{
				KtvStatistics.onEvent(activity, "Ktv_zhuanshu_comment");
				adapter.setLocked(true);
			}
			adapter.setShowMore(KtvExclusiveExpressionUtil.isShowMoreItem());
			adapter.setList(emojis);
			// The extra item is an empty KtvExpressionInfo placed after the emojis, so its
			// position is at or past the emoji count, which is how clicks on it are told apart.
			if (KtvExclusiveExpressionUtil.isShowMoreItem()) {
				List<KtvExpressionInfo> additionList = new ArrayList<>();
				KtvExpressionInfo expressionInfo = new KtvExpressionInfo();
				additionList.add(expressionInfo);
				adapter.addData(additionList);
			}

		} else {
			expressionList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		expressionList
				.setOnItemClickListener(new LinearListView.OnItemClickListener() {
					@Override
					public void onItemClick(LinearListView parent, View view,
											int position, long id) {
						// Ignores the trailing extra item: with 8 emojis, the extra sits at
						// position 8, and 8 >= 8 returns.
						if (KtvExclusiveExpressionUtil.isShowMoreItem() && position >= KtvExclusiveExpressionUtil.getEmojiCount()) {
							return;
						}
						// Lock state is read again on every tap rather than taken from the
						// adapter, so it follows the util's current answer, not the state set when
						// binding.
						boolean showLockedWindow = KtvExclusiveExpressionUtil
								.isUnlocked(mContext);
						if (showLockedWindow) {
							KtvStatistics.onEvent(activity, "Ktv_zhuanshu_comment_unlocked");
							selectItem(view, position);
						} else {
							KtvStatistics.onEvent(activity, "Ktv_zhuanshu_comment_lock");
							showEmojiPanel();
						}

					}
				});
	}
	
	/**
	 * 展示解锁引导弹窗
	 */
	private void showEmojiPanel(){
		if (guideDialog == null) {
			guideDialog = new ExpressionGuideDialog(mContext);
		}
		// A showing guide is dismissed first, then its text is refreshed and it is shown again, so
		// one instance is reused across taps.
		if (guideDialog.isShowing()) {
			guideDialog.dismiss();
		}
		
		guideDialog.updateButtonText();
		guideDialog.show();
	}

	/**
	 * 选择某个item
	 * @param view
	 * @param position
	 */
	private void selectItem(View view, int position) {

		if (adapter != null) {
			adapter.setSelectedPosition(position);
		}
		// The previous view is cleared before the new one is stored; on the first pick
		// selectedView is null and setItemSelected skips it.
		setItemSelected(selectedView, false);
		this.selectedView = view;
		this.selectedPosition = position;
		setItemSelected(selectedView, true);
	}

	/**
	 * 设置选中状态
	 * @param view
	 * @param selected
	 */
	private void setItemSelected(View view, boolean selected) {
		if (view != null) {
			View child = view.findViewById(ResourceIds.ViewIds.expression_item_selector);
			if (child != null) {
				child.setSelected(selected);
			}
		}
	}

	/**
	 * 发送评论
	 * @param v
	 */
	private void sendComment(View v) {
		String content = KtvExclusiveExpressionUtil.formatCommentText(inputField
				.getText().toString().trim(), 2);
		if (selectedPosition >= 0) {
			// The selection becomes a new line holding the position plus 600 in brackets; for
			// example, position 3 appends a line break and [603].
			content += "\n[{0}]".replace("{0}",
					"" + (selectedPosition + 600));
		}
		if (callback != null) {
			callback.onSend(v, content);
		}
	}
}
