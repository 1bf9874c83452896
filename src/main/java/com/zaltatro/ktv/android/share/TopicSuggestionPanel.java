/*
 * Drops down a topic-suggestion list beneath an EditText while the user types a topic. show
 * inflates the ViewStub on first use, places the panel just below the text's last line, tints a
 * mask, and starts a search with the typed text minus a leading '#'. Search results fill the
 * adapter. Tapping a row posts a TopicSelectedEvent on EventBus and hides the panel, and tapping
 * the container also hides it. The background drawable is shared between show and onSkinChanged,
 * which rebuilds it at the panel's current top margin.
 */
package com.zaltatro.ktv.android.share;

import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.topic.ShareTopic;
import com.zaltatro.dto.sing.topic.ShareTopicList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.topic.ShareTopicListProtocol;
import com.zaltatro.ktv.android.share.adapter.ShareTopicAdapter;
import com.zaltatro.ktv.android.share.event.TopicSelectedEvent;
import com.zaltatro.ktv.android.share.widget.TintedBackgroundDrawable;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 话题列表面板
 */
public class TopicSuggestionPanel extends BaseDelegate implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	// 面板相关的
	private ViewStub mViewStub;
	private View mContainer;
	private View mPanel;
	private View mBackground;
	/**
	 * Reused buffer for getLocationInWindow, so positioning needs no new array on each call.
	 */
	private int[] mLocation = new int[2];
	private List<ShareTopic> mTopics;

	// List相关的
	private ListView mListView;
	private ShareTopicAdapter adapter;

	private TintedBackgroundDrawable mBackgroundDrawable;
	/**
	 * Incremented for each search; the callbacks compare their own copy against it to drop stale
	 * answers.
	 */
	private int mRequestSeq;

	public TopicSuggestionPanel(KtvBaseFragment fragment) {
		super(fragment);

		mBackgroundDrawable = new TintedBackgroundDrawable(this.fragment, this.fragment.getResources(),
				SkinManager.getInstance().getSkinColor(SkinColorKeys.BACKGROUND));
	}

	/**
	 * Must be called before the first show, which inflates this stub.
	 */
	public void setViewStub(ViewStub viewStub) {
		mViewStub = viewStub;
	}

	public void show(EditText editText, CharSequence editTextCont) {
		// Without a laid-out text there is no line geometry to position against, so nothing
		// happens.
		if (editText != null && editText.getLayout() != null) {
			// One-time setup; later calls reuse the inflated views, the adapter and the listeners.
			if (mContainer == null) {
				mContainer = mViewStub.inflate();
				mContainer.setOnClickListener(this);
				adapter = new ShareTopicAdapter(activity);

				mPanel = mContainer.findViewById(ResourceIds.ViewIds.topic_panel);
				mBackground = mContainer.findViewById(ResourceIds.ViewIds.topic_panel_mask);
				View emptyView = mPanel.findViewById(ResourceIds.ViewIds.topic_empty_view);
				mListView = (ListView) mContainer.findViewById(ResourceIds.ViewIds.topic_list_view);
				mListView.setAdapter(adapter);
				mListView.setEmptyView(emptyView);
				mListView.setOnItemClickListener(this);
				// Starts hidden; the ListView then toggles it as the adapter's item count changes.
				emptyView.setVisibility(View.GONE);
			}

			// The mask colour is read on every show, at 30% alpha, so a skin change between shows
			// takes effect.
			mBackground.setBackgroundColor(ColorUtils.applyAlpha(SkinManager.getInstance().getColor(SkinColorKeys2.MASK), 0.3f));

			updatePosition(editText);

			mContainer.setBackgroundDrawable(mBackgroundDrawable);
			mContainer.setVisibility(View.VISIBLE);
			loadTopics(normalizeTopic(editTextCont));
		}
	}

	/**
	 * For "#music" the keyword is "music". Only one leading '#' is removed, so "##a" gives "#a".
	 * Null or empty input gives "".
	 */
	private String normalizeTopic(CharSequence editTextCont) {
		String topic;

		if (TextUtils.isEmpty(editTextCont)) {
			topic = "";
		} else {
			topic = editTextCont.toString();
			if (topic.startsWith("#")) {
				topic = topic.substring(1);
			}
		}

		return topic;
	}

	private void updatePosition(EditText editText) {
		Layout layout = editText.getLayout();

		int textHeight = 0;
		if (layout.getLineCount() > 0) {
			textHeight = layout.getLineBottom(layout.getLineCount() - 1);
		}

		editText.getLocationInWindow(mLocation);

		// Example: the text sits at window y 300 and its two lines end at 80 px; with two 10 dp
		// gaps (30 px each at density 3), the offset is 300 + 80 + 60 = 440.
		int offset = mLocation[1] + textHeight + DisplayUtils.dip2px(activity, 10.0f) + DisplayUtils.dip2px(activity, 10.0f);

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPanel.getLayoutParams();
		// When the panel has no params yet, a full-width, 200 dp tall FrameLayout params object is
		// created.
		if (layoutParams == null) {
			layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtils.dip2px(activity, 200.0f));
		}

		layoutParams.topMargin = offset;
		mPanel.setLayoutParams(layoutParams);

		// The background gets the same offset as the panel's top margin so the two stay aligned.
		mBackgroundDrawable.setTopOffset(offset);
	}

	/**
	 * Every call starts a new request; only the latest request's answer is applied. A null entity
	 * or an error empties the list. mTopics keeps the last list so item clicks can map positions
	 * back to topics.
	 */
	private void loadTopics(String keyword) {
		// The pre-incremented value is this request's id. Example: after two shows seq is 2, so a
		// late answer to request 1 sees 1 != 2 and is ignored.
		final int seq = ++mRequestSeq;
		ShareTopicListProtocol protocol = new ShareTopicListProtocol(activity);
		protocol.searchShareTopics(keyword, new ShareTopicListProtocol.ShareTopicListCallback() {
			@Override
			public void onSuccess(ShareTopicList entity) {
				if (seq != mRequestSeq) {
					return;
				}
				if (entity == null) {
					clearTopics();
				} else {
					mTopics = entity.getTalkList();
					adapter.setList(mTopics);
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage, ProtocolError error) {
				if (seq != mRequestSeq) {
					return;
				}
				clearTopics();
			}
		});
	}

	private void clearTopics() {
		// The adapter exists only after the first show has inflated the panel.
		if (adapter != null) {
			adapter.clear();
		}
	}

	@Override
	public void onClick(View view) {
		hide();
	}

	public void hide() {
		if (mContainer != null) {
			mContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSkinChanged() {
		super.onSkinChanged();

		// Only a panel on screen is rebuilt; a hidden one keeps the old drawable.
		if (mContainer != null && mContainer.isShown()) {
			// 背景重新创建
			mBackgroundDrawable = new TintedBackgroundDrawable(fragment, fragment.getResources(),
					SkinManager.getInstance().getSkinColor(SkinColorKeys.BACKGROUND));
			// The offset is read back from the panel's margin, which updatePosition set on the
			// last show.
			mBackgroundDrawable.setTopOffset(((ViewGroup.MarginLayoutParams) mPanel.getLayoutParams()).topMargin);
			mContainer.setBackgroundDrawable(mBackgroundDrawable);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Clicks are ignored when the list is empty or the position falls outside it.
		if (!CollectionUtils.isEmpty(mTopics) && position < mTopics.size()) {
			ShareTopic topic = mTopics.get(position);
			if (topic != null) {
				EventBus.getDefault().post(
						new TopicSelectedEvent(
								topic.getTalkId(),
								topic.getTitle()));
				hide();
			}
		}
	}
}
