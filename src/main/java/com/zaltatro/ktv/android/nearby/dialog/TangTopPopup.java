/*
 * Popup that offers one action on a feed entry: pin it, or unpin it when the entry's isTop is 1.
 * Tapping the action sends a request through TangOpusTopProtocol and closes the popup at once. The
 * reply comes later through the protocol callback. That callback clears the in-flight flag and, on
 * success with a non-null response, passes the action and response to the listener set by
 * setTopChangeListener. On failure it shows a toast that tells a missing network apart from a
 * failed request.
 */
package com.zaltatro.ktv.android.nearby.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.dto.sing.nearby.TangOpusTopStatusResponse;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.TangOpusTopProtocol;
import com.zaltatro.ktv.android.protocol.nearby.TangOpusTopProtocol.TangOpusTopCallback;
import com.zaltatro.ktv.helper.click.ClickGuard;

/**
 * 动态置顶
 *
 */
public class TangTopPopup extends PopupWindow implements OnClickListener {

    private Context context;
    /**
     * entity is the entry being pinned or unpinned. feedEntity is only read for its id and insert
     * time, and only when it is itself pinned.
     */
    private NearbyDynamicEntity entity;
    private TextView topActionText;
    private View dismissArea;

    /**
     * True while a request is in flight. requestTop returns at once while it is set, and both
     * callbacks reset it.
     */
    private boolean requesting = false;
    private TopStatusListener topChangeListener;
    private NearbyDynamicEntity feedEntity;

    public TangTopPopup(Context context, NearbyDynamicEntity entity, NearbyDynamicEntity feedEntity) {
        super(context);
        this.context = context;
        this.entity = entity;
        this.feedEntity = feedEntity;
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.dz, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable is what lets a touch outside close
        // a PopupWindow on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        bindViews(contentView);
        bindListeners();
    }

    private void bindViews(View contentView) {
        contentView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.on));
        dismissArea = contentView.findViewById(R.id.vh);
        topActionText = (TextView) contentView.findViewById(R.id.vi);
        // Uses the same isTop == 1 test as onClick, so the label shown matches the action that a
        // tap will send. A null entity shows the pin label.
        if (entity != null && entity.getIsTop() == 1) {
        	topActionText.setText(context.getString(R.string.i7));
        } else {
        	topActionText.setText(context.getString(R.string.i9));
        }
    }

    private void bindListeners() {
        topActionText.setOnClickListener(this);
        dismissArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.vh:
            // Tapping the dismiss area only closes the popup.
            dismiss();
            break;
        case R.id.vi:
            // A tap that ClickGuard reports as too fast is ignored completely: no request is sent
            // and the popup stays open.
            if (!ClickGuard.isFastClick()) {
                if (entity != null && entity.getIsTop() == 1) {
                    // 取消置顶
                	requestTop(entity, 0, feedEntity);
                } else {
                    // 置顶
                    requestTop(entity, 1, feedEntity);
                }
                // Dismissing does not cancel the request. Its callback still runs afterwards and
                // may still notify the listener.
                dismiss();
            }
            break;
        default:
            break;
        }
    }

    private void requestTop(final NearbyDynamicEntity entity, final int type, NearbyDynamicEntity currentFeed) {
        // With no entity or no group, nothing is sent and the in-flight flag stays false.
        if (requesting || entity == null || entity.getTang() == null) {
            return;
        }
        requesting = true;
        long feedId = 0;
        String insertTime = null;
        // Sends the current feed entry's id and insert time only if that entry is pinned. For
        // example, a pinned entry with id 42 sends 42 and its time. An unpinned or null entry
        // sends 0 and null.
        if (currentFeed != null && currentFeed.getIsTop() == 1) {
            feedId = currentFeed.getFeedId();
            insertTime = currentFeed.getInsertTime();
        }
        // Sends the group id, the id and insert time of the entry acted on, the action type (1 for
        // pin, 0 for unpin), and then the current pinned entry's id and time.
        new TangOpusTopProtocol(context).setTangOpusTop(entity.getTang().getTangId(),
                entity.getFeedId(), entity.getInsertTime(), type, feedId, insertTime,
                new TangOpusTopCallback() {

            @Override
            public void onSuccess(final TangOpusTopStatusResponse response) {
                requesting = false;
                // A null listener or a null response turns a success into no visible change.
                if (topChangeListener != null && response != null) {
                    topChangeListener.onTopStatusChanged(type, response);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                requesting = false;
                // The network check runs when the failure arrives, not when the request was sent.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "似乎没有网络哦");
                } else {
                    // Type 1 shows the pin-failure text. Any other type shows the unpin-failure
                    // text.
                    ToastUtils.showToast(context, type == 1 ? "置顶失败，请重试" : "取消置顶失败，请重试");
                }
            }
        });
    }

    public void setTopChangeListener(TopStatusListener topChangeListener) {
        this.topChangeListener = topChangeListener;
    }

    /**
     * 置顶/取消置顶结果回调
     *
     */
    public interface TopStatusListener {
        /**
         * action is the type that was sent, 1 to pin and 0 to unpin. response is the non-null
         * server reply.
         */
        void onTopStatusChanged(int action, TangOpusTopStatusResponse response);
    }
}
