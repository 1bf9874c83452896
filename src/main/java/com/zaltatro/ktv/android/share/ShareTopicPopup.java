/*
 * Shows a dimmed popup with a list of share topics, placed just below the last line of text in an
 * input field, and reports the chosen topic through EventBus. setViewStub must be called before
 * the first show, because show inflates the stub on first use and reuses the same views
 * afterwards. Each show positions the anchor and border drawable and then starts a topic request.
 * A sequence counter makes only the newest request's callback change the list. Clicking an item
 * posts a TopicSelectedEvent and hides the popup, and clicking the popup root also hides it.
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

import com.zaltatro.common.skinpro.engine.SkinManager;
import com.zaltatro.common.skinpro.keys.SkinBackgroundKey;
import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.utils.SkinColorUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.topic.ShareTopic;
import com.zaltatro.dto.sing.topic.ShareTopicList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.topic.TopicProtocol;
import com.zaltatro.ktv.android.share.adapter.TopicAdapter;
import com.zaltatro.ktv.android.share.event.TopicSelectedEvent;
import com.zaltatro.ktv.android.share.widget.ShareBorderDrawable;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 分享界面话题列表
 */
public class ShareTopicPopup extends KtvBaseDelegate implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Inflated once, on the first show call; a null stub at that point fails the inflate.
     */
    private ViewStub viewStub;
    private View popupView;
    private View anchorView;
    private View dimView;
    private ListView listView;
    private TopicAdapter topicAdapter;

    /**
     * Reused buffer for getLocationInWindow, so positioning does not allocate an array each time.
     */
    private int[] location = new int[2];

    /**
     * Last list from a successful response, which onItemClick indexes by clicked position.
     */
    private List<ShareTopic> topics;
    private ShareBorderDrawable borderDrawable;
    /**
     * Incremented per request; each callback compares its captured value against it.
     */
    private int requestSeq;

    public ShareTopicPopup(KtvBaseFragment fragment) {
        super(fragment);
        int color = SkinManager.getInstance().getBackgroundColor(SkinBackgroundKey.DIALOG_PANEL_BACKGROUND_COLOR);
        // The border colour is fixed when the drawable is built, so a skin change needs a new
        // drawable.
        borderDrawable = new ShareBorderDrawable(activity, activity.getResources(), color);
    }

    public void setViewStub(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public void show(EditText inputView, CharSequence topicInfo) {
        // Returns before the text is laid out, because positioning reads line bottoms from the
        // layout.
        if (inputView == null || inputView.getLayout() == null) {
            return;
        }
        if (popupView == null) {
            popupView = viewStub.inflate();
            popupView.setOnClickListener(this);

            topicAdapter = new TopicAdapter(activity);
            anchorView = popupView.findViewById(R.id.ktv_share_topic_list_anchor);
            dimView = popupView.findViewById(R.id.ktv_share_topic_list_root);
            View backView = anchorView.findViewById(R.id.ktv_share_topic_back);
            listView = (ListView) popupView.findViewById(R.id.ktv_share_topic_list);
            listView.setAdapter(topicAdapter);
            // The ListView shows backView only while the adapter is empty, so it starts hidden
            // here.
            listView.setEmptyView(backView);
            listView.setOnItemClickListener(this);

            backView.setVisibility(View.GONE);
        }

        int color = SkinManager.getInstance().getColor(SkinColorKeys.CHAT_WINDOW_OVERLAY_COLOR);
        // The overlay colour is applied at 30% alpha for the dim layer.
        int dimColor = SkinColorUtils.applyAlpha(color, 0.3f);
        dimView.setBackgroundColor(dimColor);

        updateLayout(inputView);
        popupView.setBackgroundDrawable(borderDrawable);
        popupView.setVisibility(View.VISIBLE);

        requestTopics(normalizeTopic(topicInfo));
    }

    /**
     * Removes one leading '#': "#music" becomes "music" and "##a" becomes "#a"; null or empty text
     * gives "".
     */
    private String normalizeTopic(CharSequence topicInfo) {
        String name;
        if (TextUtils.isEmpty(topicInfo)) {
            name = "";
        } else {
            name = topicInfo.toString();
            if (name.startsWith("#")) {
                name = name.substring(1);
            }
        }
        return name;
    }

    /**
     * The top margin is the last line's bottom plus the field's window y plus 10dp twice. With a
     * bottom of 60px, y of 200 and 10dp of 20px, height is 280 + 20 = 300. With no lines, only y
     * and the padding count.
     */
    private void updateLayout(EditText inputView) {
        Layout layout = inputView.getLayout();

        int layoutHeight = 0;
        if (layout.getLineCount() > 0) {
            int textLineHeight = layout.getLineBottom(layout.getLineCount() - 1);
            int paddingTop = textLineHeight;
            layoutHeight = paddingTop;
        }

        inputView.getLocationInWindow(location);
        int y = location[1];
        int topMargin = layoutHeight + y + ScreenUtils.dip2px(activity, 10.0F);

        int height = topMargin + ScreenUtils.dip2px(activity, 10.0F);
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
        // Without existing params, full-width params 200dp tall are created so the margin can
        // still be set.
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(activity, 200.0F));
        }
        params.topMargin = height;

        anchorView.setLayoutParams(params);

        // Keeps the drawn border aligned with the anchor's new top edge.
        borderDrawable.setTopOffset(height);
    }

    private void requestTopics(String topicInfo) {
        // Only the latest request's results are applied, even if the popup has been hidden since
        // the request.
        final int seq = ++requestSeq;
        new TopicProtocol(activity).request(topicInfo, new TopicProtocol.Callback() {
            @Override
            public void success(Object result) {
                if (seq != requestSeq) {
                    return;
                }
                onTopicsLoaded((ShareTopicList) result);
            }

            public void onTopicsLoaded(ShareTopicList response) {
                // A null response empties the list instead of keeping stale topics.
                if (response == null) {
                    clearTopics();
                } else {
                    // Adapter and field get the same list, so click positions map to the rows
                    // shown.
                    topics = response.getTalkList();
                    topicAdapter.setList(topics);
                }
            }

            @Override
            public void fail(int what, String errMsg, ProtocolError protocolError) {
                // A failed newest request clears the list; failures of older requests are ignored.
                if (seq != requestSeq) {
                    return;
                }
                clearTopics();
            }
        });
    }

    private void clearTopics() {
        // The adapter exists only after the first show has inflated the views.
        if (topicAdapter != null) {
            topicAdapter.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Registered on the popup root, so a click on it dismisses the popup.
        hide();
    }

    public void hide() {
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Only a popup that is shown gets its drawable rebuilt here.
        if (popupView != null && popupView.isShown()) {
            // 主题切换, 需要重设背景色
            int color = SkinManager.getInstance().getBackgroundColor(
                    SkinBackgroundKey.DIALOG_PANEL_BACKGROUND_COLOR);
            // A new drawable is created because the old one keeps the colour it was built with;
            // its top offset is taken from the anchor's current top margin.
            borderDrawable = new ShareBorderDrawable(activity, activity.getResources(), color);
            // Reuses the anchor's current top margin rather than recomputing it from the input
            // field.
            borderDrawable.setTopOffset(
                    ((ViewGroup.MarginLayoutParams) anchorView.getLayoutParams()).topMargin);
            popupView.setBackgroundDrawable(borderDrawable);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the loaded list, or with no list, are ignored.
        if (!CollectionUtils.isEmpty(topics) && position < topics.size()) {
            ShareTopic topic = topics.get(position);
            if (topic != null) {
                // The event carries the topic's id and title, and the popup closes after a valid
                // pick.
                EventBus.getDefault().post(new TopicSelectedEvent(topic.getTalkId(), topic.getTitle()));
                hide();
            }
        }
    }

}
